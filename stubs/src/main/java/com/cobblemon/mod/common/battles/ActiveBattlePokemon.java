// Stand-in for Cobblemon's ActiveBattlePokemon: one active slot of an actor and the battle Pokémon in it.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class ActiveBattlePokemon implements Targetable {
    private final BattleActor actor;
    private BattlePokemon battlePokemon;

    public ActiveBattlePokemon(BattleActor actor, BattlePokemon battlePokemon) {
        this.actor = actor;
        this.battlePokemon = battlePokemon;
    }

    public BattleSide getSide() { return actor.getSide(); }
    public BattlePokemon getBattlePokemon() { return battlePokemon; }
    public void setBattlePokemon(BattlePokemon battlePokemon) { this.battlePokemon = battlePokemon; }

    public boolean isAlive() {
        return battlePokemon != null && battlePokemon.getHealth() > 0;
    }

    @Override
    public String getPNX() {
        return actor.getShowdownId() + (char) ('a' + actor.getActivePokemon().indexOf(this));
    }

    @Override
    public String getActorShowdownId() { return actor.getShowdownId(); }

    @Override
    public String toString() { return getPNX() + ":" + (battlePokemon == null ? "empty" : battlePokemon.getName().getString()); }
}
