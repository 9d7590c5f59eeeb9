// Stand-in for Cobblemon's BattleFledEvent: a player fled a battle.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public class BattleFledEvent {
    private final PokemonBattle battle;

    public BattleFledEvent(PokemonBattle battle) {
        this.battle = battle;
    }

    public PokemonBattle getBattle() { return battle; }
}
