package com.belnerel.battle.ai.utils;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

/**
 * 对战状态记录
 * Battle state records
 *
 * 记录每场对战中每只宝可梦的自定义状态（如太晶化）。
 * Keeps the custom effects (such as Terastallization) of each Pokémon in each battle. A battle's
 * record goes away with the battle.
 */
public class BattleStates {
    private static final Map<PokemonBattle, BattleStates> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static {
        // Subscribed when this class first loads, on a boss AI's first choice, so before the first
        // turn of any boss battle runs.
        CobblemonEvents.TERASTALLIZATION.subscribe(Priority.NORMAL, event -> {
            get(event.getBattle()).getPokemonState(event.getPokemon()).effects.add(BattleEffects.Custom.TERA);
            return Unit.INSTANCE;
        });
    }

    private final Map<UUID, PokemonState> pokemonStates = new ConcurrentHashMap<>();

    public static BattleStates get(PokemonBattle battle) {
        return STATES.computeIfAbsent(battle, key -> new BattleStates());
    }

    public PokemonState getPokemonState(BattlePokemon pokemon) {
        return pokemonStates.computeIfAbsent(pokemon.getUuid(), key -> new PokemonState());
    }

    /**
     * The Pokémon whose types and ability count in battle. No transformed copy is recorded, so
     * this is the effected Pokémon.
     */
    public static Pokemon getTransformationOrEffected(BattlePokemon pokemon) {
        return pokemon.getEffectedPokemon();
    }

    public static class PokemonState {
        private final Set<String> effects = ConcurrentHashMap.newKeySet();

        public boolean has(String effect) {
            return effects.contains(effect);
        }
    }
}
