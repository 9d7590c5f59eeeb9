package com.belnerel.patch;

import com.belnerel.data.PokemonBossDefinition;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Phase data of each live boss, keyed by its Pokemon uuid: the base moves and the HP-threshold
 * move phases that the patched sim/pokemon.js reads as phaseData.
 */
public final class BossPhaseRuntimeRegistry {
    // The server thread writes while the Showdown thread may read.
    private static final Map<UUID, PhaseData> PHASE_DATA = new ConcurrentHashMap<>();

    private BossPhaseRuntimeRegistry() {
    }

    public record PhaseData(List<String> baseMoves, List<PokemonBossDefinition.PhaseSkillConfig> phases) {
    }

    public static void register(UUID pokemonUuid, List<String> baseMoves,
                                List<PokemonBossDefinition.PhaseSkillConfig> phaseSkills) {
        PHASE_DATA.put(pokemonUuid, new PhaseData(List.copyOf(baseMoves), List.copyOf(phaseSkills)));
    }

    public static void remove(UUID pokemonUuid) {
        PHASE_DATA.remove(pokemonUuid);
    }
}
