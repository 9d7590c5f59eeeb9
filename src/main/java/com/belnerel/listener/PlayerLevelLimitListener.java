package com.belnerel.listener;

import com.belnerel.manager.ConfigManager;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;

import kotlin.Unit;

/**
 * With the level limit on, a player's Pokémon that levels up stops at maxPlayerPokemonLevel (one
 * already above it keeps its level and climbs no further).
 */
public class PlayerLevelLimitListener {

    public void register() {
        // The switch and the cap are read on every level-up, so config changes apply at once.
        CobblemonEvents.LEVEL_UP_EVENT.subscribe(Priority.NORMAL, event -> {
            if (ConfigManager.isPlayerLevelLimitEnabled() && event.getPokemon().isPlayerOwned()) {
                int maxLevel = ConfigManager.getMaxPlayerPokemonLevel();
                if (event.getNewLevel() > maxLevel) {
                    event.setNewLevel(Math.max(maxLevel, event.getOldLevel()));
                }
            }
            return Unit.INSTANCE;
        });
    }
}
