/*
 * Hooks boss spawn point handling into the server once, so one shared ticker runs at the end of
 * each server tick and the spawn point listener is registered alongside it.
 */
package com.belnerel.system.spawn;

import com.belnerel.listener.PokemonBossSpawnPointListener;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public final class BossSpawnRuntimeRegistrar {

    private static boolean registered = false;
    private static final PokemonBossSpawnPointTicker TICKER = new PokemonBossSpawnPointTicker();

    private BossSpawnRuntimeRegistrar() {
    }

    public static void register() {
        // Repeat calls return here, so neither the ticker nor the listener is registered twice.
        if (registered) {
            return;
        }

        registered = true;

        ServerTickEvents.END_SERVER_TICK.register(TICKER::onServerTick);
        PokemonBossSpawnPointListener.register();
    }
}
