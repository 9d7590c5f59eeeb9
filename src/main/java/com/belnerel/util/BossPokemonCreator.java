package com.belnerel.util;

import com.belnerel.data.BossDefinition;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Builds a boss Pokémon from a definition. The level is validated first, then the level is set,
 * and after that the stats, ability, moves, held item and boss marker are applied.
 */
public class BossPokemonCreator {

    /**
     * 使用增强配置创建Boss实体
     *
     * @param definition Boss数据定义
     * @param level      目标等级
     * @param form       指定的形态
     * @param isShiny    是否异色
     * @param random     随机数生成器
     * @return 配置好的Pokemon实例
     */
    public static Pokemon createBossPokemon(BossDefinition definition, int level, String form, boolean isShiny, Random random) {
        // 验证等级范围
        if (!BossValidationUtil.isValidLevel(level)) {
            // Invalid input gives null rather than an exception, so callers must check for null.
            return null; // 返回null而不是抛出异常
        }

        // 验证BossDefinition的有效性
        if (!BossValidationUtil.isValidBossDefinition(definition)) {
            return null; // 返回null而不是抛出异常
        }

        // 创建基础Pokemon实体
        Pokemon pokemon = createBasePokemon(definition, level, form, isShiny);
        if (pokemon == null) {
            return null;
        }

        // 配置Boss特有属性
        configureBossAttributes(pokemon, definition, level, random);

        return pokemon;
    }

    /**
     * 创建基础Pokemon实体
     *
     * @param definition Boss数据定义
     * @param level      目标等级
     * @param form       指定的形态
     * @param isShiny    是否异色
     * @return 基础Pokemon实体
     */
    private static Pokemon createBasePokemon(BossDefinition definition, int level, String form, boolean isShiny) {
        // 使用definition中定义的形态
        String targetForm = definition.form();

        // 创建基础Pokemon
        Pokemon pokemon = createBasicPokemon(definition, level, isShiny);
        if (pokemon == null) {
            return null;
        }

        // 如果有形态，设置形态
        if (targetForm != null && !targetForm.isEmpty() && !targetForm.equals("null")) {
            setPokemonFormUsingAspects(pokemon, targetForm);
        }

        return pokemon;
    }

    /**
     * 创建基础Pokemon
     *
     * @param definition Boss数据定义
     * @param level      目标等级
     * @param isShiny    是否异色
     * @return 基础Pokemon实体
     */
    private static Pokemon createBasicPokemon(BossDefinition definition, int level, boolean isShiny) {
        // 创建Pokemon属性对象
        PokemonProperties properties = new PokemonProperties();
        properties.setSpecies(definition.speciesId().toString());
        // Level 1 to 900 has already been checked. configureBaseStats sets the clamped level again
        // later.
        properties.setLevel(level);
        properties.setShiny(isShiny);

        // 创建Pokemon
        return properties.create();
    }

    /**
     * 使用aspects方法设置Pokemon形态
     *
     * @param pokemon      Pokemon实例
     * @param targetAspect 目标形态标识符
     */
    private static void setPokemonFormUsingAspects(Pokemon pokemon, String targetAspect) {
        if (targetAspect == null || targetAspect.isEmpty()) {
            return;
        }

        // 使用强制aspects来设置形态
        Set<String> aspects = new HashSet<>();
        aspects.add(targetAspect);
        // This replaces any earlier forced aspects with this single one. updateForm must follow so
        // the form picks them up.
        pokemon.setForcedAspects(aspects);
        pokemon.updateForm();
    }

    /**
     * 配置Boss特有的属性
     *
     * @param pokemon    Pokemon实例
     * @param definition Boss数据定义
     * @param level      目标等级
     * @param random     随机数生成器
     */
    private static void configureBossAttributes(Pokemon pokemon, BossDefinition definition, int level, Random random) {
        // 设置名称
        if (definition.displayName() != null && !definition.displayName().isEmpty()) {
            // The entity's name tag comes from getDisplayName, so this nickname is what players
            // see.
            pokemon.setNickname(Component.literal(definition.displayName()));
        }

        // 配置等级、缩放等基础属性
        BossConfig.configureBaseStats(pokemon, level);

        // 从Boss配置中随机选择特性并设置
        String ability = definition.getRandomAbility(random);
        if (ability != null && !ability.isEmpty()) {
            BossConfig.setFixedAbility(pokemon, ability);
        }

        // 从Boss配置中随机选择技能组并设置
        String[] moves = definition.getRandomMoveGroup(random);
        if (moves != null && moves.length > 0) {
            BossConfig.setFixedMoves(pokemon, moves);
        }

        // 从Boss配置中随机选择持有物并设置
        ResourceLocation heldItem = definition.getRandomHeldItem(random);
        if (heldItem != null) {
            BossConfig.setHeldItem(pokemon, heldItem);
        }

        // 添加Boss标记
        boolean actualIsShiny = pokemon.getShiny();
        // The shiny flag is read back from the Pokémon rather than taken from the argument.
        // BossUtils stores only the id.
        BossUtils.addBossFieldWithProperties(pokemon, definition.id().toString(), level, actualIsShiny);
    }
}
