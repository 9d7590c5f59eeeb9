// Stand-in for Cobblemon's MoveTarget: whom a move may be aimed at (constants are Showdown target ids). Every active Pokémon counts as adjacent here.
package com.cobblemon.mod.common.battles;

import java.util.ArrayList;
import java.util.List;

public enum MoveTarget {
    normal, any, adjacentFoe, adjacentAlly, adjacentAllyOrSelf,
    self, all, allAdjacent, allAdjacentFoes, allySide, foeSide, allyTeam, allies, randomNormal, scripted;

    /** The positions the user may choose between, or null when the move has no choice of target. */
    public List<Targetable> targetList(ActiveBattlePokemon user) {
        boolean foes, allies, includeSelf;
        switch (this) {
            case normal, any -> { foes = true; allies = true; includeSelf = false; }
            case adjacentFoe -> { foes = true; allies = false; includeSelf = false; }
            case adjacentAlly -> { foes = false; allies = true; includeSelf = false; }
            case adjacentAllyOrSelf -> { foes = false; allies = true; includeSelf = true; }
            default -> { return null; }
        }
        List<Targetable> targets = new ArrayList<>();
        if (foes) {
            targets.addAll(user.getSide().getOppositeSide().getActivePokemon());
        }
        if (allies) {
            for (ActiveBattlePokemon ally : user.getSide().getActivePokemon()) {
                if (ally != user || includeSelf) {
                    targets.add(ally);
                }
            }
        }
        targets.removeIf(target -> ((ActiveBattlePokemon) target).getBattlePokemon() == null);
        return targets;
    }
}
