package com.belnerel.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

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
    public static BlockPos findLavaSurfacePosition(Level level, BlockPos centerPos, int searchRadius) {
        // Holds positions that passed only the loose check. The same position can be added twice
        // if it is sampled twice, which raises its chance in the final random pick.
        List<BlockPos> candidatePositions = new ArrayList<>();
        RandomSource random = level.random;

        // 首先尝试找到理想的岩浆表面位置
        int actualSearchRadius = Math.min(searchRadius, SEARCH_RADIUS);

        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            // 在中心位置周围随机选择一个位置
            int x = centerPos.getX() + random.nextInt(actualSearchRadius * 2) - actualSearchRadius;
            int z = centerPos.getZ() + random.nextInt(actualSearchRadius * 2) - actualSearchRadius;

            // 寻找该X,Z坐标的岩浆表面高度
            BlockPos surfacePos = findLavaSurfaceAtXZ(level, x, z);
            if (surfacePos != null) {
                // 检查这是否是理想的表面位置
                if (isIdealLavaPosition(level, surfacePos)) {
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
            return candidatePositions.get(random.nextInt(candidatePositions.size()));
        }

        // 如果找不到理想位置，尝试更系统的搜索
        return systematicLavaSearch(level, centerPos, actualSearchRadius);
    }

    /**
     * 寻找指定X,Z坐标的岩浆表面位置
     */
    private static BlockPos findLavaSurfaceAtXZ(Level level, int x, int z) {
        // 通过高度图获取该坐标的地表高度
        BlockPos surfacePos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));

        // 从地表向下搜索岩浆
        for (int y = surfacePos.getY(); y > level.getMinBuildHeight() + 1; y--) {
            BlockPos checkPos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(checkPos);

            if (state.getBlock() == Blocks.LAVA) {
                // 找到岩浆，检查上方是否是空气
                BlockPos abovePos = checkPos.above();
                if (level.isEmptyBlock(abovePos)) {
                    return abovePos; // 返回岩浆上方的位置
                }
            }
        }

        return null; // 没找到合适的岩浆表面
    }

    /**
     * 检查位置是否是理想的岩浆表面位置（严格条件）
     */
    private static boolean isIdealLavaPosition(Level level, BlockPos pos) {
        // 首先检查基本安全条件
        if (!isSafeLavaPosition(level, pos)) {
            return false;
        }

        // 额外检查：确保附近有岩浆区域
        return hasLargeLavaSurface(level, pos) && hasSafeSurroundings(level, pos);
    }

    /**
     * 检查位置是否是可接受的岩浆表面位置（宽松条件）
     */
    private static boolean isAcceptableLavaPosition(Level level, BlockPos pos) {
        return isSafeLavaPosition(level, pos);
    }

    /**
     * 检查位置是否对岩浆神兽安全
     */
    private static boolean isSafeLavaPosition(Level level, BlockPos pos) {
        // 检查下方是否是岩浆
        BlockPos belowPos = pos.below();
        BlockState belowState = level.getBlockState(belowPos);
        if (belowState.getBlock() != Blocks.LAVA) {
            return false;
        }

        // 检查神兽要生成的位置是空气
        if (!level.isEmptyBlock(pos)) {
            return false;
        }

        // 检查头顶和更高的位置有足够空间
        if (!level.isEmptyBlock(pos.above()) || !level.isEmptyBlock(pos.above(2))) {
            return false;
        }

        // 检查岩浆深度是否合适
        return hasSuitableLavaDepth(level, belowPos);
    }

    /**
     * 检查岩浆深度是否合适
     */
    private static boolean hasSuitableLavaDepth(Level level, BlockPos lavaSurfacePos) {
        int lavaDepth = 0;
        BlockPos checkPos = lavaSurfacePos;

        // 向下检查岩浆深度
        for (int i = 0; i < MAX_LAVA_DEPTH && checkPos.getY() > level.getMinBuildHeight(); i++) {
            BlockState state = level.getBlockState(checkPos);
            if (state.getBlock() == Blocks.LAVA) {
                lavaDepth++;
                checkPos = checkPos.below();
            } else {
                break;
            }
        }

        return lavaDepth >= MIN_LAVA_DEPTH;
    }

    /**
     * 检查是否有足够大的岩浆表面区域
     */
    private static boolean hasLargeLavaSurface(Level level, BlockPos pos) {
        int lavaSurfaceCount = 0;
        int totalPositions = 0;

        // A 5×5 grid of 25 cells one layer below pos, with the centre included.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                totalPositions++;
                BlockPos checkPos = pos.offset(x, -1, z); // 检查下方的岩浆
                BlockState state = level.getBlockState(checkPos);
                if (state.getBlock() == Blocks.LAVA && level.isEmptyBlock(checkPos.above())) {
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
    private static boolean hasSafeSurroundings(Level level, BlockPos pos) {
        // 检查一定半径内没有危险方块
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (x == 0 && z == 0) continue; // 跳过中心位置

                BlockPos checkPos = pos.offset(x, 0, z);
                BlockState state = level.getBlockState(checkPos);

                // 检查是否有危险方块（火焰、岩浆块、营火）
                if (state.getBlock() == Blocks.FIRE ||
                        state.getBlock() == Blocks.MAGMA_BLOCK ||
                        state.getBlock() == Blocks.CAMPFIRE) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 系统性搜索岩浆表面位置
     */
    private static BlockPos systematicLavaSearch(Level level, BlockPos centerPos, int searchRadius) {
        // 从中心向外逐圈扩展搜索
        for (int radius = 1; radius <= searchRadius; radius += 3) {
            for (int x = -radius; x <= radius; x += 3) {
                for (int z = -radius; z <= radius; z += 3) {
                    // 只检查边界位置来提高效率
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        int checkX = centerPos.getX() + x;
                        int checkZ = centerPos.getZ() + z;

                        BlockPos lavaPos = findLavaSurfaceAtXZ(level, checkX, checkZ);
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
    public static BlockPos findUndergroundLavaPosition(Level level, BlockPos centerPos, int searchRadius) {
        // 从中心位置下方10格开始，向下最多搜索50格
        int startY = Math.min(centerPos.getY() - 10, level.getMaxBuildHeight() - 20);
        int minY = Math.max(level.getMinBuildHeight() + 10, startY - 50);

        // Y, X and Z all advance in steps of 2, so only a quarter of the columns and half of the
        // layers are sampled. A lava surface on a skipped layer is not found.
        for (int y = startY; y >= minY; y -= 2) { // 每2格检查一次
            for (int x = -searchRadius; x <= searchRadius; x += 2) {
                for (int z = -searchRadius; z <= searchRadius; z += 2) {
                    BlockPos checkPos = new BlockPos(centerPos.getX() + x, y, centerPos.getZ() + z);

                    if (level.getBlockState(checkPos).getBlock() == Blocks.LAVA) {
                        BlockPos abovePos = checkPos.above();
                        if (level.isEmptyBlock(abovePos)) {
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
    private static boolean isInUndergroundCave(Level level, BlockPos pos) {
        // 检查上方是否有实心方块（表示在地下）
        int solidBlocksAbove = 0;
        // Only the 5 cells directly above are sampled. Any 3 solid ones are enough, so gaps in the
        // ceiling are allowed.
        for (int i = 1; i <= 5; i++) {
            BlockPos above = pos.above(i);
            if (level.getBlockState(above).isSolid()) {
                solidBlocksAbove++;
            }
        }

        // 如果上方有至少3个实心方块，认为是在地下
        return solidBlocksAbove >= 3;
    }
}
