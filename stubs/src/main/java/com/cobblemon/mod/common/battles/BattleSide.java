// Stand-in for Cobblemon's BattleSide: the actors on one side of a battle and their active Pokémon.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.ArrayList;
import java.util.List;

public class BattleSide {
    private final BattleActor[] actors;
    /** Set when the battle is made (Kotlin lateinit). */
    public PokemonBattle battle;

    public BattleSide(BattleActor... actors) {
        this.actors = actors;
        for (BattleActor actor : actors) {
            actor.setSide(this);
        }
    }

    public BattleActor[] getActors() { return actors; }

    public List<ActiveBattlePokemon> getActivePokemon() {
        List<ActiveBattlePokemon> active = new ArrayList<>();
        for (BattleActor actor : actors) {
            active.addAll(actor.getActivePokemon());
        }
        return active;
    }

    public BattleSide getOppositeSide() {
        return battle.getSide1() == this ? battle.getSide2() : battle.getSide1();
    }
}
