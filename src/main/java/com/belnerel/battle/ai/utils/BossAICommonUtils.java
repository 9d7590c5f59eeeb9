package com.belnerel.battle.ai.utils;

import com.cobblemon.mod.common.api.battles.interpreter.BattleContext;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

/**
 * Boss AI 通用工具
 * Common helpers of the boss AI
 */
public class BossAICommonUtils {

    /**
     * 对战中的实际能力值
     * The stat as it stands in battle: the effected Pokémon's stat times its stage multiplier,
     * (2 + n) / 2 when raised and 2 / (2 - n) when lowered; never below 1, since defence divides.
     */
    public static int getEffectiveStat(BattlePokemon pokemon, Stat stat) {
        long raised = pokemon.getContextManager().get(BattleContext.Type.BOOST).stream()
                .filter(context -> context.getId().equals(stat.getShowdownId())).count();
        long lowered = pokemon.getContextManager().get(BattleContext.Type.UNBOOST).stream()
                .filter(context -> context.getId().equals(stat.getShowdownId())).count();
        int stage = (int) Math.max(-6, Math.min(6, raised - lowered));
        double multiplier = stage >= 0 ? (2 + stage) / 2.0 : 2.0 / (2 - stage);
        return Math.max(1, (int) (pokemon.getEffectedPokemon().getStat(stat) * multiplier));
    }
}
