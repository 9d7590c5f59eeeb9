package com.belnerel.patch;

import com.belnerel.data.PokemonBossDefinition;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom battle stats of each live boss, keyed by its Pokemon uuid, for the stat overrides of the
 * patched sim/pokemon.js.
 */
public final class BossBattleStatsRuntimeRegistry {
    // The server thread writes while the Showdown thread may read.
    private static final Map<UUID, PokemonBossDefinition.CustomBattleStats> BATTLE_STATS = new ConcurrentHashMap<>();

    private BossBattleStatsRuntimeRegistry() {
    }

    public static void register(UUID pokemonUuid, PokemonBossDefinition.CustomBattleStats stats) {
        BATTLE_STATS.put(pokemonUuid, stats);
    }

    public static void remove(UUID pokemonUuid) {
        BATTLE_STATS.remove(pokemonUuid);
    }
}
