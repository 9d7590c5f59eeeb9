// Stand-in for Cobblemon's BattleContext: one effect (status, volatile, boost stage, weather, ...) recorded on a battle Pokémon or a battle.
package com.cobblemon.mod.common.api.battles.interpreter;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public interface BattleContext {
    String getId();
    int getTurn();
    Type getType();
    BattlePokemon getOrigin();

    enum Type {
        ITEM, STATUS, VOLATILE, BOOST, UNBOOST, HAZARD, WEATHER, ROOM, SPORT, TERRAIN, GRAVITY, TAILWIND, SCREEN, FAINT, MISC
    }
}
