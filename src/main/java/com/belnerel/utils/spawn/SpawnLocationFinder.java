/*
 * Sends a spawn search to the finder for the requested location type and retries up to four times
 * for each type. The first try uses the given centre and later tries use centres shifted by random
 * horizontal offsets that grow each time. The first non-null position is returned, or null when
 * all four tries fail. Water-surface, underwater and lava searches also pass a radius derived from
 * the clamped search radius, while land, sky and cave searches ignore it. Only the caller's Random
 * drives the offsets.
 */
package com.belnerel.utils.spawn;

import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.utils.spawn.finder.CaveSpawnFinder;
import com.belnerel.utils.spawn.finder.ImprovedWaterSpawnFinder;
import com.belnerel.utils.spawn.finder.LandSpawnFinder;
import com.belnerel.utils.spawn.finder.LavaSurfaceSpawnFinder;
import com.belnerel.utils.spawn.finder.SkySpawnFinder;
import com.belnerel.utils.spawn.finder.UnderwaterSpawnFinder;

import java.util.Random;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

/**
 * 生成位置查找工具类
 */
public class SpawnLocationFinder {

    /**
     * 根据生成位置类型查找合适的生成位置
     */
    public static class_2338 findSpawnPosition(
            class_3218 level,
            class_2338 centerPos,
            PokemonBossDefinition.SpawnLocation locationType,
            int searchRadius,
            Random random) {

        // Keeps the radius within 6..64, so a request of 3 becomes 6 and 100 becomes 64.
        int baseRadius = clampRadius(searchRadius);

        class_2338 result;
        // Any constant not listed falls back to the land search, and a null locationType throws
        // NullPointerException at this switch.
        switch (locationType) {
            case land -> result = tryLand(level, centerPos, random);
            case water_surface -> result = tryWaterSurface(level, centerPos, baseRadius, random);
            case underwater -> result = tryUnderwater(level, centerPos, baseRadius, random);
            case sky -> result = trySky(level, centerPos, random);
            case cave -> result = tryCave(level, centerPos, random);
            case lava -> result = tryLava(level, centerPos, baseRadius, random);
            default -> result = tryLand(level, centerPos, random);
        }

        return result;
    }

    /**
     * The retry centres move by up to 4, 8 and then 12 blocks on each of x and z, so the last try
     * can sit up to 12 blocks off on both axes at once.
     */
    private static class_2338 tryLand(class_3218 level, class_2338 centerPos, Random random) {
        class_2338 pos = LandSpawnFinder.findLandSpawnPosition(level, centerPos);
        if (pos != null) return pos;

        pos = LandSpawnFinder.findLandSpawnPosition(level, offsetCenter(centerPos, 4, random));
        if (pos != null) return pos;

        pos = LandSpawnFinder.findLandSpawnPosition(level, offsetCenter(centerPos, 8, random));
        if (pos != null) return pos;

        return LandSpawnFinder.findLandSpawnPosition(level, offsetCenter(centerPos, 12, random));
    }

    private static class_2338 tryWaterSurface(class_3218 level, class_2338 centerPos, int baseRadius, Random random) {
        // Each retry has its own radius with a floor. A base of 6 gives 6, 14, 6 and 20, and a
        // base of 64 gives 64, 72, 32 and 78, so the third try searches a smaller area around a
        // farther centre.
        int r1 = Math.max(6, baseRadius);
        int r2 = Math.max(8, baseRadius + 8);
        int r3 = Math.max(6, baseRadius / 2);
        int r4 = Math.max(10, baseRadius + 14);

        class_2338 pos = ImprovedWaterSpawnFinder.findWaterSurfacePosition(level, centerPos, r1);
        if (pos != null) return pos;

        pos = ImprovedWaterSpawnFinder.findWaterSurfacePosition(level, offsetCenter(centerPos, 5, random), r2);
        if (pos != null) return pos;

        pos = ImprovedWaterSpawnFinder.findWaterSurfacePosition(level, offsetCenter(centerPos, 9, random), r3);
        if (pos != null) return pos;

        return ImprovedWaterSpawnFinder.findWaterSurfacePosition(level, offsetCenter(centerPos, 14, random), r4);
    }

    private static class_2338 tryUnderwater(class_3218 level, class_2338 centerPos, int baseRadius, Random random) {
        // Same scheme as the water-surface search but with higher floors: a base of 6 gives 6, 14,
        // 8 and 20.
        int r1 = Math.max(6, baseRadius);
        int r2 = Math.max(10, baseRadius + 8);
        int r3 = Math.max(8, baseRadius / 2);
        int r4 = Math.max(12, baseRadius + 14);

        class_2338 pos = UnderwaterSpawnFinder.findUnderwaterPosition(level, centerPos, r1);
        if (pos != null) return pos;

        pos = UnderwaterSpawnFinder.findUnderwaterPosition(level, offsetCenter(centerPos, 5, random), r2);
        if (pos != null) return pos;

        pos = UnderwaterSpawnFinder.findUnderwaterPosition(level, offsetCenter(centerPos, 9, random), r3);
        if (pos != null) return pos;

        return UnderwaterSpawnFinder.findUnderwaterPosition(level, offsetCenter(centerPos, 14, random), r4);
    }

    /**
     * Sky retries use the same 0, 4, 8 and 12 offsets as land.
     */
    private static class_2338 trySky(class_3218 level, class_2338 centerPos, Random random) {
        class_2338 pos = SkySpawnFinder.findSkySpawnPosition(level, centerPos);
        if (pos != null) return pos;

        pos = SkySpawnFinder.findSkySpawnPosition(level, offsetCenter(centerPos, 4, random));
        if (pos != null) return pos;

        pos = SkySpawnFinder.findSkySpawnPosition(level, offsetCenter(centerPos, 8, random));
        if (pos != null) return pos;

        return SkySpawnFinder.findSkySpawnPosition(level, offsetCenter(centerPos, 12, random));
    }

    /**
     * Cave retries shift the centre by up to 5, 9 and 14 blocks, and CaveSpawnFinder then samples
     * its own fixed 28-block area around each centre.
     */
    private static class_2338 tryCave(class_3218 level, class_2338 centerPos, Random random) {
        class_2338 pos = CaveSpawnFinder.findCaveSpawnPosition(level, centerPos);
        if (pos != null) return pos;

        pos = CaveSpawnFinder.findCaveSpawnPosition(level, offsetCenter(centerPos, 5, random));
        if (pos != null) return pos;

        pos = CaveSpawnFinder.findCaveSpawnPosition(level, offsetCenter(centerPos, 9, random));
        if (pos != null) return pos;

        return CaveSpawnFinder.findCaveSpawnPosition(level, offsetCenter(centerPos, 14, random));
    }

    private static class_2338 tryLava(class_3218 level, class_2338 centerPos, int baseRadius, Random random) {
        // Same radii and floors as the water-surface search, so a base of 6 gives 6, 14, 6 and 20.
        int r1 = Math.max(6, baseRadius);
        int r2 = Math.max(8, baseRadius + 8);
        int r3 = Math.max(6, baseRadius / 2);
        int r4 = Math.max(10, baseRadius + 14);

        class_2338 pos = LavaSurfaceSpawnFinder.findLavaSurfacePosition(level, centerPos, r1);
        if (pos != null) return pos;

        pos = LavaSurfaceSpawnFinder.findLavaSurfacePosition(level, offsetCenter(centerPos, 5, random), r2);
        if (pos != null) return pos;

        pos = LavaSurfaceSpawnFinder.findLavaSurfacePosition(level, offsetCenter(centerPos, 9, random), r3);
        if (pos != null) return pos;

        return LavaSurfaceSpawnFinder.findLavaSurfacePosition(level, offsetCenter(centerPos, 14, random), r4);
    }

    private static class_2338 offsetCenter(class_2338 centerPos, int maxOffset, Random random) {
        if (maxOffset <= 0) return centerPos;
        // nextInt(2m + 1) - m is uniform over -m..m inclusive, so m = 4 gives one of 9 values from
        // -4 to 4. Only x and z change; y keeps the centre's value.
        int dx = random.nextInt(maxOffset * 2 + 1) - maxOffset;
        int dz = random.nextInt(maxOffset * 2 + 1) - maxOffset;
        return centerPos.method_10069(dx, 0, dz);
    }

    private static int clampRadius(int radius) {
        if (radius < 6) {
            return 6;
        }
        // Radii of 6..64 pass through unchanged.
        return Math.min(radius, 64);
    }
}
