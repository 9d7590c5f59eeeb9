package com.belnerel.util;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Static helpers that keep a boss Pokémon's level, size, IVs, EVs, ability, moves and held item
 * within fixed bounds. Every setter returns without doing anything when the Pokémon is null.
 */
public class BossConfig {

    public static final int MIN_LEVEL = 1;
    /**
     * Must stay above MIN_LEVEL because setScaleByLevel divides by their difference.
     */
    public static final int MAX_LEVEL = 900;

    // 巨大化的缩放范围
    public static final float MIN_SCALE = 1.0f;
    /**
     * setScaleByLevel maps MAX_LEVEL to exactly this value.
     */
    public static final float MAX_SCALE = 18.0f;

    // IV相关配置
    public static final int MAX_IV = 31;

    // EV相关配置
    public static final int MAX_EV_TOTAL = 510;// EV总和限制（510）
    public static final int MAX_EV_PER_STAT = 252;// 单项EV限制（252）

    /**
     * This list has a fixed size and only gives the starting order. setRandomMaxEVs shuffles a
     * copy of it.
     */
    public static final List<Stat> ALL_STATS = Arrays.asList(
            Stats.HP, Stats.ATTACK, Stats.DEFENCE,
            Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED
    );

    /**
     * 将输入等级限制在 MIN_LEVEL 到 MAX_LEVEL 之间
     */
    public static int clampLevel(int inputLevel) {
        // Out-of-range input snaps to the nearest bound, for example 0 becomes 1 and 950 becomes
        // 900.
        return Math.max(MIN_LEVEL, Math.min(inputLevel, MAX_LEVEL));
    }

    /**
     * 为 Pokemon 设置等级
     */
    public static void setLevel(Pokemon pokemon, int targetLevel) {
        if (pokemon == null) return;

        // 限制等级范围并设置
        pokemon.setLevel(clampLevel(targetLevel));
    }

    /**
     * 将输入缩放比例限制在 MIN_SCALE 到 MAX_SCALE 之间
     */
    public static float clampScale(float inputScale) {
        return Math.max(MIN_SCALE, Math.min(inputScale, MAX_SCALE));
    }

    /**
     * 为 Pokemon 设置缩放比例
     */
    public static void setScale(Pokemon pokemon, float targetScale) {
        if (pokemon == null) return;

        // 限制缩放范围并设置
        pokemon.setScaleModifier(clampScale(targetScale));
    }

    /**
     * 根据等级设置缩放比例
     * 等级越高，缩放比例越大，体现"巨大化"
     *
     * @param pokemon Pokemon实例
     * @param level   要设置的等级
     */
    public static void setScaleByLevel(Pokemon pokemon, int level) {
        if (pokemon == null) return;

        // 限制等级范围
        int clampedLevel = clampLevel(level);

        // 根据等级计算缩放比例
        // 公式：scale = MIN_SCALE + (level - MIN_LEVEL) * (MAX_SCALE - MIN_SCALE) / (MAX_LEVEL - MIN_LEVEL)
        // 这样等级1对应最小缩放，等级900对应最大缩放
        float levelRatio = (float) (clampedLevel - MIN_LEVEL) / (MAX_LEVEL - MIN_LEVEL);
        // Linear map from level to scale. Level 450 gives 449 / 899 ≈ 0.4994, so the scale is 1 +
        // 0.4994 × 17 ≈ 9.49. Level 1 gives 1.0.
        float scale = MIN_SCALE + levelRatio * (MAX_SCALE - MIN_SCALE);

        // 设置计算出的缩放比例
        setScale(pokemon, scale);
    }

    /**
     * 为Pokemon设置所有IV为最大值（31）
     *
     * @param pokemon Pokemon实例
     */
    public static void setMaxIVs(Pokemon pokemon) {
        if (pokemon == null) {
            return;
        }

        for (Stat stat : ALL_STATS) {
            pokemon.setIV(stat, MAX_IV);
        }
    }

    /**
     * 为Pokemon分配随机的EV，总和为510，每个项目最大252
     *
     * @param pokemon Pokemon实例
     */
    public static void setRandomMaxEVs(Pokemon pokemon) {
        if (pokemon == null) {
            return;
        }

        // 创建一个包含所有属性的列表
        List<Stat> shuffledStats = new ArrayList<>(ALL_STATS);
        // A fresh Random is used on each call, so the EV spread does not follow the Random passed
        // into BossPokemonCreator.
        Collections.shuffle(shuffledStats, new Random());

        // 剩余可用的EV
        int remainingEVs = MAX_EV_TOTAL;

        // 为每个属性分配EV
        for (int i = 0; i < shuffledStats.size(); i++) {
            Stat stat = shuffledStats.get(i);

            // 如果是最后一个属性，分配所有剩余的EV
            int evToAssign;
            // Only the last stat takes the remainder without the per-stat cap. With 510 and 252,
            // the loop gives 252, 252 and 6, then stops before reaching it.
            if (i == shuffledStats.size() - 1) {
                evToAssign = remainingEVs;
            } else {
                // 为当前属性分配EV，不能超过最大限制
                evToAssign = Math.min(MAX_EV_PER_STAT, remainingEVs);
            }

            // 设置EV
            pokemon.setEV(stat, evToAssign);

            // 更新剩余EV
            remainingEVs -= evToAssign;

            // 如果没有剩余EV了，跳出循环
            if (remainingEVs <= 0) {
                // Once the 510 points are spent, the stats not yet visited are left as they were,
                // not set to 0.
                break;
            }
        }
    }

    /**
     * 设置Pokemon的固定特性
     *
     * @param pokemon     Pokemon实例
     * @param abilityName 特性名称
     */
    public static void setFixedAbility(Pokemon pokemon, String abilityName) {
        if (pokemon == null || abilityName == null || abilityName.isBlank()) {
            return;
        }

        // 查找指定名称的特性
        // A name with no matching template leaves the current ability unchanged.
        AbilityTemplate ability = Abilities.get(abilityName);
        if (ability == null) {
            return;
        }

        // 由特性模板创建特性实例并设置
        // Created as forced, so the fixed ability is kept even outside the species' ability pool.
        pokemon.updateAbility(ability.create(true, Priority.NORMAL));
    }

    /**
     * 设置Pokemon的固定技能组
     *
     * @param pokemon   Pokemon实例
     * @param moveNames 技能名称数组
     */
    public static void setFixedMoves(Pokemon pokemon, String[] moveNames) {
        if (pokemon == null || moveNames == null || moveNames.length == 0) {
            return;
        }

        // 获取当前技能集
        MoveSet moveSet = pokemon.getMoveSet();

        // 清空当前技能集
        moveSet.clear();

        // 添加指定的技能
        for (String moveName : moveNames) {
            // 使用 Moves 类从名称获取技能模板，然后创建技能实例
            // The move set was cleared above. Names with no template are skipped, so if no name
            // resolves, the Pokémon ends up with no moves.
            MoveTemplate moveTemplate = Moves.getByName(moveName);
            if (moveTemplate != null) {
                // 从技能模板创建技能实例并添加到技能集中
                Move moveToAdd = new Move(moveTemplate, moveTemplate.getPp(), 0);
                // Each move starts with the full PP from its template.
                moveSet.add(moveToAdd);
            }
        }
    }

    /**
     * 设置Pokemon的持有物
     *
     * @param pokemon      Pokemon实例
     * @param itemIdentity 物品标识符
     */
    public static void setHeldItem(Pokemon pokemon, ResourceLocation itemIdentity) {
        if (pokemon == null || itemIdentity == null) {
            return;
        }

        // 获取物品
        // Unknown ids come back from the registry as air, which would take the held item away.
        Item item = BuiltInRegistries.ITEM.get(itemIdentity);
        if (item != null && item != Items.AIR) {
            pokemon.swapHeldItem(new ItemStack(item), false, false);
        }
    }

    /**
     * 为 Pokemon 设置所有配置（等级、IV、EV、缩放）的便捷方法
     * 注意：特性和技能组不会在此处设置，因为它们需要从Boss配置中随机选择
     *
     * @param pokemon Pokemon实例
     * @param level   要设置的等级
     */
    public static void configureBaseStats(Pokemon pokemon, int level) {
        // Level is set before scale. Both clamp the same input, so the size always matches the
        // level actually applied.
        if (pokemon == null) {
            return;
        }

        // 设置等级
        BossConfig.setLevel(pokemon, level);

        // 根据等级设置缩放比例
        BossConfig.setScaleByLevel(pokemon, level);

        // 设置满IV
        BossConfig.setMaxIVs(pokemon);

        // 设置随机EV分配
        BossConfig.setRandomMaxEVs(pokemon);
    }
}
