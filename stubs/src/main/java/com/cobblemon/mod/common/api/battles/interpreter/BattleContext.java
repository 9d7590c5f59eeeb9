// Stand-in for Cobblemon's BattleContext: one effect (status, volatile, boost stage, weather, ...) recorded on a battle Pokémon or a battle.
package com.cobblemon.mod.common.api.battles.interpreter;

public interface BattleContext {
    String getId();

    enum Type {
        ITEM, STATUS, VOLATILE, BOOST, UNBOOST, HAZARD, WEATHER, ROOM, SPORT, TERRAIN, GRAVITY, TAILWIND, SCREEN, FAINT, MISC
    }
}
