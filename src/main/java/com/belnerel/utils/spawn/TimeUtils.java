/*
 * Sorts the level's time of day into seven spawn periods and checks a boss's spawn rule against
 * the current one. It returns false when the boss or the level is null.
 */
package com.belnerel.utils.spawn;

import com.belnerel.data.PokemonBossDefinition;

import net.minecraft.class_3218;

/**
 * 时间工具类
 */
public class TimeUtils {

    /**
     * 获取当前游戏时间对应的生成时间段
     */
    public static PokemonBossDefinition.SpawnTime getCurrentSpawnTime(class_3218 level) {
        // A day is 24000 ticks long, so the modulo gives the tick within the current day; 30000
        // becomes 6000, which falls in noon.
        long dayTime = level.method_8532() % 24000;
        
        if (dayTime >= 0 && dayTime < 3000) {
            return PokemonBossDefinition.SpawnTime.early_morning;
        } else if (dayTime >= 3000 && dayTime < 6000) {
            return PokemonBossDefinition.SpawnTime.morning;
        } else if (dayTime >= 6000 && dayTime < 12000) {
            // Noon spans 6000 ticks, twice as long as any other period.
            return PokemonBossDefinition.SpawnTime.noon;
        } else if (dayTime >= 12000 && dayTime < 15000) {
            return PokemonBossDefinition.SpawnTime.afternoon;
        } else if (dayTime >= 15000 && dayTime < 18000) {
            return PokemonBossDefinition.SpawnTime.dusk;
        } else if (dayTime >= 18000 && dayTime < 21000) {
            return PokemonBossDefinition.SpawnTime.night;
        } else {
            // After the modulo, only 21000..23999 reaches this branch.
            return PokemonBossDefinition.SpawnTime.midnight;
        }
    }

    /**
     * 检查首领是否在当前时间可用
     */
    public static boolean isBossAvailableAtCurrentTime(
            PokemonBossDefinition boss, class_3218 level) {
        if (boss == null || level == null) {
            return false;
        }
        
        PokemonBossDefinition.SpawnTime currentTime = getCurrentSpawnTime(level);
        return boss.spawnRule().canSpawnAtTime(currentTime);
    }
}
