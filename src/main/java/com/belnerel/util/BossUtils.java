package com.belnerel.util;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.NotNull;

public class BossUtils {

    /**
     * 检查 Pokemon 是否为 Boss
     */
    public static boolean isBoss(@NotNull Pokemon pokemon) {
        // An entry counts as a boss if the "boss" key is present, whatever its value.
        return pokemon.getPersistentData().contains("boss");
    }

    /**
     * 为指定的Pokemon添加Boss字段和额外的属性
     *
     * @param pokemon       Pokemon对象
     * @param bossId        Boss ID
     * @param level         Boss等级
     * @param isShiny       是否为异色
     */
    public static void addBossFieldWithProperties(@NotNull Pokemon pokemon,
                                                  @NotNull String bossId,
                                                  int level,
                                                  boolean isShiny) {
        // 保存到PersistentData中
        CompoundTag nbt = pokemon.getPersistentData();
        // Only the boss id is written. level and isShiny are accepted but not saved.
        nbt.putString("boss", bossId);

        // 将Pokemon对象标记为已更改，以确保更改被保存
        pokemon.onChange(null);
    }
}
