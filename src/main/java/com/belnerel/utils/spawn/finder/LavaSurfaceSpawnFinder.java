/*
 * Picks a spot one block above a lava surface, searching first at random and then by a fixed
 * pattern around a centre position. findLavaSurfacePosition samples random columns, finds the
 * first lava-with-air-above in each, and returns the first spot passing the strict check (safe,
 * wide lava area, no fire, magma or campfire nearby). Failing that, it returns a random loosely
 * safe candidate, and failing that, the first loosely safe spot from a ring scan.
 * findUndergroundLavaPosition is a separate entry that scans layers below the centre for lava
 * under a mostly solid ceiling. All methods are static and only read the world.
 */
package com.belnerel.utils.spawn.finder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_5819;

/**
 * 寻找岩浆表面刷新位置的工具类
 */
public class LavaSurfaceSpawnFinder {

    // 寻找岩浆表面位置的最大尝试次数
    private static final int MAX_SEARCH_ATTEMPTS = 40;

    // 寻找岩浆表面的最大搜索半径
    private static final int SEARCH_RADIUS = 20;

    // 岩浆的最小和最大检查深度（格子）
    private static final int MIN_LAVA_DEPTH = 2;
    private static final int MAX_LAVA_DEPTH = 10;

    // 所需的周围净空半径
    private static final int REQUIRED_CLEAR_RADIUS = 3;

    // 寻找岩浆完整区域的最小搜索区域
    private static final int MIN_LAVA_SURFACE_AREA = 5;

    /**
     * 寻找合适的岩浆表面位置来刷新神兽
     *
     * @param level 世界
     * @param centerPos 搜索中心位置（通常是玩家位置）
     * @param searchRadius 搜索半径
     * @return 找到的岩浆表面位置，如果没找到返回null
     */
    public static class_2338 findLavaSurfacePosition(class_1937 level, class_2338 centerPos, int searchRadius) {
        // Holds positions that passed only the loose check. The same position can be added twice
        // if it is sampled twice, which raises its chance in the final random pick.
        List<class_2338> candidatePositions = new ArrayList<>();
        // Uses the world's own random source, so these picks share its sequence.
        class_5819 random = level.field_9229;

        // 首先尝试找到理想的岩浆表面位置
        int actualSearchRadius = Math.min(searchRadius, SEARCH_RADIUS);

        // The bound passed to method_43048 is twice the capped radius, so searchRadius must be at
        // least 1. With a radius of 20, each offset falls in -20 to 19.
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            // 在中心位置周围随机选择一个位置
            int x = centerPos.method_10263() + random.method_43048(actualSearchRadius * 2) - actualSearchRadius;
            int z = centerPos.method_10260() + random.method_43048(actualSearchRadius * 2) - actualSearchRadius;

            // 寻找该X,Z坐标的岩浆表面高度
            class_2338 surfacePos = findLavaSurfaceAtXZ(level, x, z);
            // A null result means the column had no lava with air directly above it, and the
            // attempt is spent.
            if (surfacePos != null) {
                // 检查这是否是理想的表面位置
                if (isIdealLavaPosition(level, surfacePos)) {
                    // The first ideal spot ends the search at once, so later attempts never run.
                    return surfacePos;
                }

                // 如果不是理想的但可接受，添加到候选列表
                if (isAcceptableLavaPosition(level, surfacePos)) {
                    candidatePositions.add(surfacePos);
                }
            }
        }

        // 如果找到了候选位置，返回随机选择的一个
        if (!candidatePositions.isEmpty()) {
            // This branch only runs when no attempt found an ideal spot.
            return candidatePositions.get(random.method_43048(candidatePositions.size()));
        }

        // 如果找不到理想位置，尝试更系统的搜索
        return systematicLavaSearch(level, centerPos, actualSearchRadius);
    }

    /**
     * 寻找指定X,Z坐标的岩浆表面位置
     */
    private static class_2338 findLavaSurfaceAtXZ(class_1937 level, int x, int z) {
        // 通过高度图获取该坐标的地表高度
        class_2338 surfacePos = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));

        // 从地表向下搜索岩浆
        for (int y = surfacePos.method_10264(); y > level.method_31607() + 1; y--) {
            // Scans from the heightmap top down to two above the world bottom and stops at the
            // first lava block with air above. Lava covered by any non-air block is passed over,
            // and the scan goes deeper.
            class_2338 checkPos = new class_2338(x, y, z);
            class_2680 state = level.method_8320(checkPos);

            if (state.method_26204() == class_2246.field_10164) {
                // 找到岩浆，检查上方是否是空气
                class_2338 abovePos = checkPos.method_10084();
                if (level.method_22347(abovePos)) {
                    return abovePos; // 返回岩浆上方的位置
                }
            }
        }

        // Reached when every scanned lava block had something other than air above it, or the
        // column has no lava.
        return null; // 没找到合适的岩浆表面
    }

    /**
     * 检查位置是否是理想的岩浆表面位置（严格条件）
     */
    private static boolean isIdealLavaPosition(class_1937 level, class_2338 pos) {
        // 首先检查基本安全条件
        if (!isSafeLavaPosition(level, pos)) {
            // findLavaSurfaceAtXZ already ensures lava below and air at pos. This adds the second
            // air block above, the third at two above, and the depth check.
            return false;
        }

        // 额外检查：确保附近有岩浆区域
        return hasLargeLavaSurface(level, pos) && hasSafeSurroundings(level, pos);
    }

    /**
     * 检查位置是否是可接受的岩浆表面位置（宽松条件）
     */
    private static boolean isAcceptableLavaPosition(class_1937 level, class_2338 pos) {
        // The loose check is the safety check alone, without the area and surroundings tests.
        return isSafeLavaPosition(level, pos);
    }

    /**
     * 检查位置是否对岩浆神兽安全
     */
    private static boolean isSafeLavaPosition(class_1937 level, class_2338 pos) {
        // 检查下方是否是岩浆
        class_2338 belowPos = pos.method_10074();
        class_2680 belowState = level.method_8320(belowPos);
        if (belowState.method_26204() != class_2246.field_10164) {
            return false;
        }

        // 检查神兽要生成的位置是空气
        if (!level.method_22347(pos)) {
            return false;
        }

        // 检查头顶和更高的位置有足够空间
        if (!level.method_22347(pos.method_10084()) || !level.method_22347(pos.method_10086(2))) {
            // Needs three stacked air blocks, pos and the two above it.
            return false;
        }

        // 检查岩浆深度是否合适
        return hasSuitableLavaDepth(level, belowPos);
    }

    /**
     * 检查岩浆深度是否合适
     */
    private static boolean hasSuitableLavaDepth(class_1937 level, class_2338 lavaSurfacePos) {
        // Counts unbroken lava from the surface block down, stopping at the first non-lava block,
        // after MAX_LAVA_DEPTH blocks, or at the world bottom. Lava, lava, then stone gives depth
        // 2, which passes. A single lava layer gives 1 and fails.
        int lavaDepth = 0;
        class_2338 checkPos = lavaSurfacePos;

        // 向下检查岩浆深度
        for (int i = 0; i < MAX_LAVA_DEPTH && checkPos.method_10264() > level.method_31607(); i++) {
            class_2680 state = level.method_8320(checkPos);
            if (state.method_26204() == class_2246.field_10164) {
                lavaDepth++;
                checkPos = checkPos.method_10074();
            } else {
                break;
            }
        }

        return lavaDepth >= MIN_LAVA_DEPTH;
    }

    /**
     * 检查是否有足够大的岩浆表面区域
     */
    private static boolean hasLargeLavaSurface(class_1937 level, class_2338 pos) {
        int lavaSurfaceCount = 0;
        int totalPositions = 0;

        // A 5×5 grid of 25 cells one layer below pos, with the centre included.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                totalPositions++;
                class_2338 checkPos = pos.method_10069(x, -1, z); // 检查下方的岩浆
                class_2680 state = level.method_8320(checkPos);
                // A cell counts only when it is lava with air above. The centre cell always
                // counts, since pos already passed the safety check.
                if (state.method_26204() == class_2246.field_10164 && level.method_22347(checkPos.method_10084())) {
                    lavaSurfaceCount++;
                }
            }
        }

        // 至少需要40%的区域是岩浆表面
        float lavaRatio = (float) lavaSurfaceCount / totalPositions;
        // 0.4 of 25 means at least 10 lava cells with empty space above them.
        return lavaRatio >= 0.4f;
    }

    /**
     * 检查周围环境是否安全
     */
    private static boolean hasSafeSurroundings(class_1937 level, class_2338 pos) {
        // 检查一定半径内没有危险方块
        for (int x = -REQUIRED_CLEAR_RADIUS; x <= REQUIRED_CLEAR_RADIUS; x++) {
            for (int z = -REQUIRED_CLEAR_RADIUS; z <= REQUIRED_CLEAR_RADIUS; z++) {
                // The 7×7 ring at pos's own height holds 48 cells. It is one layer above the lava,
                // so the lava layer itself is not checked here.
                if (x == 0 && z == 0) continue; // 跳过中心位置

                class_2338 checkPos = pos.method_10069(x, 0, z);
                class_2680 state = level.method_8320(checkPos);

                // 检查是否有危险方块（火焰、岩浆块、营火）
                if (state.method_26204() == class_2246.field_10036 ||
                        state.method_26204() == class_2246.field_10092 ||
                        state.method_26204() == class_2246.field_17350) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 系统性搜索岩浆表面位置
     */
    private static class_2338 systematicLavaSearch(class_1937 level, class_2338 centerPos, int searchRadius) {
        // 从中心向外逐圈扩展搜索
        for (int radius = 0; radius <= searchRadius; radius += 3) {
            // Radius goes 0, 3, 6 and so on. With the capped radius 20, the last ring is 18.
            // Radius 0 checks only the centre column.
            for (int x = -radius; x <= radius; x += 3) {
                for (int z = -radius; z <= radius; z += 3) {
                    // 只检查边界位置来提高效率
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        int checkX = centerPos.method_10263() + x;
                        int checkZ = centerPos.method_10260() + z;

                        class_2338 lavaPos = findLavaSurfaceAtXZ(level, checkX, checkZ);
                        // Only the loose check is applied here, so the first safe spot nearest in
                        // ring order is returned even if it is not ideal.
                        if (lavaPos != null && isAcceptableLavaPosition(level, lavaPos)) {
                            return lavaPos;
                        }
                    }
                }
            }
        }

        return null; // 找不到合适的位置
    }

    /**
     * 特别为洞穴环境寻找岩浆表面
     * 这个方法专门用于在地下洞穴中寻找岩浆表面位置
     */
    public static class_2338 findUndergroundLavaPosition(class_1937 level, class_2338 centerPos, int searchRadius) {
        // 从中心位置下方10格开始，向下最多搜索50格
        int startY = Math.min(centerPos.method_10264() - 10, level.method_31600() - 20);
        // For a centre at Y 30 with world bottom -64 and top 320, the scan runs from Y 20 down to
        // Y -30. If startY falls below minY, the loop never runs and null is returned.
        int minY = Math.max(level.method_31607() + 10, startY - 50);

        // Y, X and Z all advance in steps of 2, so only a quarter of the columns and half of the
        // layers are sampled. A lava surface on a skipped layer is not found.
        for (int y = startY; y >= minY; y -= 2) { // 每2格检查一次
            // searchRadius is not capped here, unlike in findLavaSurfacePosition. A radius of 0
            // checks only the centre column.
            for (int x = -searchRadius; x <= searchRadius; x += 2) {
                for (int z = -searchRadius; z <= searchRadius; z += 2) {
                    // The order is top layer first, then lowest x, then lowest z. The hit returned
                    // is therefore the first in this order, which is not always the nearest to the
                    // centre.
                    class_2338 checkPos = new class_2338(centerPos.method_10263() + x, y, centerPos.method_10260() + z);

                    if (level.method_8320(checkPos).method_26204() == class_2246.field_10164) {
                        class_2338 abovePos = checkPos.method_10084();
                        if (level.method_22347(abovePos)) {
                            // 检查这是否是一个洞穴环境
                            if (isInUndergroundCave(level, abovePos)) {
                                return abovePos;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 检查位置是否在地下洞穴中
     */
    private static boolean isInUndergroundCave(class_1937 level, class_2338 pos) {
        // 检查上方是否有实心方块（表示在地下）
        int solidBlocksAbove = 0;
        // Only the 5 cells directly above are sampled. Any 3 solid ones are enough, so gaps in the
        // ceiling are allowed.
        for (int i = 1; i <= 5; i++) {
            // Offsets 1 to 5 above the air block above the lava. With 3 solid blocks counted, the
            // spot is taken as underground.
            class_2338 above = pos.method_10086(i);
            if (level.method_8320(above).method_51367()) {
                solidBlocksAbove++;
            }
        }

        // 如果上方有至少3个实心方块，认为是在地下
        return solidBlocksAbove >= 3;
    }
}
