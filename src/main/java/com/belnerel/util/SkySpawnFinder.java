package com.belnerel.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/**
 * 寻找天空刷新位置的工具类
 */
public class SkySpawnFinder {

    // 寻找天空位置的最大尝试次数
    private static final int MAX_SEARCH_ATTEMPTS = 30;

    // 寻找天空位置的搜索半径
    private static final int SEARCH_RADIUS = 12;

    // 天空中的最小和最大高度（玩家上方）
    private static final int MIN_HEIGHT_ABOVE_PLAYER = 15;
    private static final int MAX_HEIGHT_ABOVE_PLAYER = 40;

    // 绝对最小高度
    private static final int MIN_SKY_HEIGHT = 80;

    // 所需的最小净空半径
    private static final int REQUIRED_CLEAR_RADIUS = 3;

    /**
     * 寻找一个适合的天空位置来刷新神兽
     *
     * @param level 世界
     * @param centerPos 搜索中心位置（通常是玩家位置）
     * @return 找到的天空位置，如果没找到返回null
     */
    public static BlockPos findSkySpawnPosition(Level level, BlockPos centerPos) {
        List<BlockPos> candidatePositions = new ArrayList<>();
        RandomSource random = level.random;

        int playerY = centerPos.getY();
        // Spawn height runs from 15 to 40 above the player, never below 80 and never within 5 of
        // the build ceiling. A player at Y 64 gives 80 to 104.
        int minHeight = Math.max(playerY + MIN_HEIGHT_ABOVE_PLAYER, MIN_SKY_HEIGHT);
        int maxHeight = Math.min(playerY + MAX_HEIGHT_ABOVE_PLAYER, level.getMaxBuildHeight() - 5);

        // 尝试在天空中找到空位
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            // 在中心位置周围随机选择一个位置
            int x = centerPos.getX() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int z = centerPos.getZ() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            // Requires maxHeight >= minHeight. The bound is the size of the inclusive height
            // range.
            int y = minHeight + random.nextInt(maxHeight - minHeight + 1);

            BlockPos skyPos = new BlockPos(x, y, z);

            // 检查这是否是一个理想的天空位置
            if (isIdealSkyPosition(level, skyPos)) {
                return skyPos;
            }

            // 如果不是理想位置，但是可接受，添加到候选列表
            if (isAcceptableSkyPosition(level, skyPos)) {
                candidatePositions.add(skyPos);
            }
        }

        // 如果找到了候选位置，返回随机选择的一个
        if (!candidatePositions.isEmpty()) {
            // A spot sampled more than once appears more than once in the list and is picked more
            // often.
            return candidatePositions.get(random.nextInt(candidatePositions.size()));
        }

        // 如果找不到理想位置，尝试系统性搜索
        return systematicSkySearch(level, centerPos, minHeight, maxHeight);
    }

    /**
     * 检查位置是否是理想的空天位置（严格条件）
     */
    private static boolean isIdealSkyPosition(Level level, BlockPos pos) {
        // 首先检查基本安全条件
        if (!isSafeSkyPosition(level, pos)) {
            return false;
        }

        // 额外检查：确保有更大的净空区域
        return hasLargeClearSpace(level, pos);
    }

    /**
     * 检查位置是否是可接受的天空位置（宽松条件）
     */
    private static boolean isAcceptableSkyPosition(Level level, BlockPos pos) {
        return isSafeSkyPosition(level, pos);
    }

    /**
     * 检查位置是否对空天神兽安全
     */
    private static boolean isSafeSkyPosition(Level level, BlockPos pos) {
        // 检查一个7×4×7的区域是否都是空气
        for (int x = -REQUIRED_CLEAR_RADIUS; x <= REQUIRED_CLEAR_RADIUS; x++) {
            for (int y = -1; y <= 2; y++) { // 下方1格，上方2格
                for (int z = -REQUIRED_CLEAR_RADIUS; z <= REQUIRED_CLEAR_RADIUS; z++) {
                    BlockPos checkPos = pos.offset(x, y, z);
                    if (!level.isEmptyBlock(checkPos)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * 检查是否有足够大的空间供大型神兽使用
     */
    private static boolean hasLargeClearSpace(Level level, BlockPos pos) {
        // 检查一个5×5×5的区域
        for (int x = -2; x <= 2; x++) {
            // The x/z span lies inside the 7×7 area already checked, and y -1 to 2 is already
            // checked. The only new cells are the 25 at y+3, so ideal differs from acceptable only
            // by that layer.
            for (int y = -1; y <= 3; y++) { // 给更多垂直空间
                for (int z = -2; z <= 2; z++) {
                    BlockPos checkPos = pos.offset(x, y, z);
                    if (!level.isEmptyBlock(checkPos)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * 系统性搜索天空位置
     */
    private static BlockPos systematicSkySearch(Level level, BlockPos centerPos, int minHeight, int maxHeight) {
        RandomSource random = level.random;

        // 从高处开始向下搜索
        for (int y = maxHeight; y >= minHeight; y -= 5) { // 每5格检查一层
            for (int radius = 1; radius <= SEARCH_RADIUS; radius += 3) {
                for (int x = -radius; x <= radius; x += 3) {
                    for (int z = -radius; z <= radius; z += 3) {
                        // 只检查边界位置来提高效率
                        if (Math.abs(x) == radius || Math.abs(z) == radius) {
                            BlockPos skyPos = new BlockPos(
                                    centerPos.getX() + x,
                                    y,
                                    centerPos.getZ() + z
                            );

                            if (isAcceptableSkyPosition(level, skyPos)) {
                                return skyPos;
                            }
                        }
                    }
                }
            }
        }

        return null; // 找不到合适的位置
    }
}
