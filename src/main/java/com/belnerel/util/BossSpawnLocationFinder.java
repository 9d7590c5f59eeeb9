/*
 * Returns a spawn position near a center point by passing the request to the finder that matches
 * the boss's spawn location type.
 */
package com.belnerel.util;

import com.belnerel.data.BossDefinition;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class BossSpawnLocationFinder {

    /**
     * 根据位置类型查找合适的生成位置
     */
    public static BlockPos findSpawnPosition(
            ServerLevel world,
            BlockPos centerPos,
            BossDefinition.SpawnLocationType locationType,
            int waterAreaRadius,
            Random random
    ) {
        // Water-surface, underwater and lava-surface searches also take waterAreaRadius. Land, sky
        // and cave searches use only the world and the center position.
        switch (locationType) {
            case LAND:
                return LandSpawnFinder.findLandSpawnPosition(world, centerPos);
            case WATER_SURFACE:
                return ImprovedWaterSpawnFinder.findWaterSurfacePosition(world, centerPos, waterAreaRadius);
            case UNDERWATER:
                return UnderwaterSpawnFinder.findUnderwaterPosition(world, centerPos, waterAreaRadius);
            case SKY:
                return SkySpawnFinder.findSkySpawnPosition(world, centerPos);
            case CAVE:
                return CaveSpawnFinder.findCaveSpawnPosition(world, centerPos);
            case LAVA_SURFACE:
                return LavaSurfaceSpawnFinder.findLavaSurfacePosition(world, centerPos, waterAreaRadius);
            // A type with no case above gets a land search. A null locationType throws
            // NullPointerException at the switch and never reaches this default.
            default:
                return LandSpawnFinder.findLandSpawnPosition(world, centerPos);
        }
    }
}
