// Stand-in for Cobblemon's InBattleMove: one move of the acting Pokémon as Showdown offers it (id, pp, target, disabled).
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.moves.Move;

import java.util.List;

public class InBattleMove {
    public String id;
    public String move;
    public int pp;
    public int maxpp;
    public MoveTarget target;
    public boolean disabled;

    public InBattleMove(String id, String move, int pp, int maxpp, MoveTarget target, boolean disabled) {
        this.id = id;
        this.move = move;
        this.pp = pp;
        this.maxpp = maxpp;
        this.target = target;
        this.disabled = disabled;
    }

    public static InBattleMove of(Move move) {
        MoveTarget target = move.getTemplate().getTarget();
        return new InBattleMove(move.getName(), move.getName(), move.getCurrentPp(), move.getMaxPp(),
                target == null ? MoveTarget.normal : target, false);
    }

    public boolean canBeUsed() {
        return pp > 0 && !disabled;
    }

    public List<Targetable> getTargets(ActiveBattlePokemon user) {
        return target.targetList(user);
    }

    @Override
    public String toString() { return id + " " + pp + "/" + maxpp + (disabled ? " disabled" : ""); }
}
