/*
 * Keeps boss-specific phase skills and custom battle stats in two registries keyed by the
 * Pokémon's uuid. Registration first clears both entries, then adds only the parts the random
 * config supplies, while the two clear methods remove both entries for one Pokémon or for each
 * entity's Pokémon.
 */
package com.belnerel.listener.teambattle;

import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.patch.BossBattleStatsRuntimeRegistry;
import com.belnerel.patch.BossPhaseRuntimeRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * BOSS 运行时配置管理服务
 * 负责 BOSS 技能表与数值数据的注册与回收
 */
public class PokemonBossRuntimeDataService {

    /**
     * Created on the first getInstance call and shared by every caller.
     */
    private static PokemonBossRuntimeDataService INSTANCE;

    private PokemonBossRuntimeDataService() {
    }

    public static PokemonBossRuntimeDataService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PokemonBossRuntimeDataService();
        }
        return INSTANCE;
    }

    /**
     * Clears before registering so a new config never mixes with entries left from an earlier one.
     * A null config therefore just clears the old data.
     */
    public void registerPokemonBossRuntimeData(Pokemon pokemon, PokemonBossDefinition.RandomBossConfig randomConfig) {
        clearPokemonBossRuntimeData(pokemon);

        if (pokemon == null || randomConfig == null) {
            return;
        }

        // Copies the config's moves, or uses an empty list when there are none, as the base move
        // set given alongside the phase skills.
        List<String> baseMoves = randomConfig.moves() != null ? new ArrayList<>(randomConfig.moves()) : Collections.emptyList();

        // The phase registry is only written when phase skills exist, so moves alone register
        // nothing there.
        if (randomConfig.phaseSkills() != null && !randomConfig.phaseSkills().isEmpty()) {
            BossPhaseRuntimeRegistry.register(pokemon.getUuid(), baseMoves, randomConfig.phaseSkills());
        }

        if (randomConfig.customBattleStats() != null) {
            BossBattleStatsRuntimeRegistry.register(pokemon.getUuid(), randomConfig.customBattleStats());
        }
    }

    public void clearPokemonBossRuntimeData(Pokemon pokemon) {
        if (pokemon == null) {
            return;
        }
        BossPhaseRuntimeRegistry.remove(pokemon.getUuid());
        BossBattleStatsRuntimeRegistry.remove(pokemon.getUuid());
    }

    /**
     * Skips null entities and entities without a Pokémon, and does nothing for a null or empty
     * list.
     */
    public void clearPokemonBossRuntimeData(List<PokemonEntity> pokemonBossEntities) {
        if (pokemonBossEntities == null || pokemonBossEntities.isEmpty()) {
            return;
        }
        for (PokemonEntity entity : pokemonBossEntities) {
            if (entity != null && entity.getPokemon() != null) {
                UUID uuid = entity.getPokemon().getUuid();
                BossPhaseRuntimeRegistry.remove(uuid);
                BossBattleStatsRuntimeRegistry.remove(uuid);
            }
        }
    }
}
