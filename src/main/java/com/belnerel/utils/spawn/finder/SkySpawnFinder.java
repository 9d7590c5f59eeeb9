/*
 * Picks a position high above a centre point where every nearby offset passes level.method_22347.
 * It first takes 30 random samples: it returns the first sample that passes the strict check,
 * otherwise a random one among those that passed the lenient check. If no sample passes either
 * check, it falls back to systematicSkySearch, which scans fixed layers from the top down over
 * square rings. It returns null if every search fails.
 */
package com.belnerel.utils.spawn.finder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5819;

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
    public static class_2338 findSkySpawnPosition(class_1937 level, class_2338 centerPos) {
        List<class_2338> candidatePositions = new ArrayList<>();
        // The level's own random source supplies every draw, both the sampled coordinates and the
        // choice among candidates.
        class_5819 random = level.field_9229;

        int playerY = centerPos.method_10264();
        // The height band lies 15 to 40 blocks above the centre, with its floor at 80 or higher
        // and its ceiling 5 below method_31600. For a centre at Y 64, the band starts at 80, since
        // 64 + 15 = 79, and ends at 104 or at the ceiling limit, whichever is lower.
        int minHeight = Math.max(playerY + MIN_HEIGHT_ABOVE_PLAYER, MIN_SKY_HEIGHT);
        int maxHeight = Math.min(playerY + MAX_HEIGHT_ABOVE_PLAYER, level.method_31600() - 5);
        // A centre at Y 39 or lower (or near the ceiling) leaves no height range: no sky spot.
        if (maxHeight < minHeight) {
            return null;
        }

        // 尝试在天空中找到空位
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            // 在中心位置周围随机选择一个位置
            int x = centerPos.method_10263() + random.method_43048(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int z = centerPos.method_10260() + random.method_43048(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int y = minHeight + random.method_43048(maxHeight - minHeight + 1);

            class_2338 skyPos = new class_2338(x, y, z);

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
            // Each candidate has the same chance of being picked, and candidates are used only
            // when no attempt was ideal.
            return candidatePositions.get(random.method_43048(candidatePositions.size()));
        }

        // 如果找不到理想位置，尝试系统性搜索
        return systematicSkySearch(level, centerPos, minHeight, maxHeight);
    }

    /**
     * 检查位置是否是理想的空天位置（严格条件）
     */
    private static boolean isIdealSkyPosition(class_1937 level, class_2338 pos) {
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
    private static boolean isAcceptableSkyPosition(class_1937 level, class_2338 pos) {
        return isSafeSkyPosition(level, pos);
    }

    /**
     * 检查位置是否对空天神兽安全
     */
    private static boolean isSafeSkyPosition(class_1937 level, class_2338 pos) {
        // 检查一个7×4×7的区域是否都是空气
        for (int x = -REQUIRED_CLEAR_RADIUS; x <= REQUIRED_CLEAR_RADIUS; x++) {
            // The region spans x and z offsets from -3 to 3 and y offsets from -1 to 2, giving 196
            // positions. The check stops at the first offset that fails.
            for (int y = -1; y <= 2; y++) { // 下方1格，上方2格
                for (int z = -REQUIRED_CLEAR_RADIUS; z <= REQUIRED_CLEAR_RADIUS; z++) {
                    class_2338 checkPos = pos.method_10069(x, y, z);
                    if (!level.method_22347(checkPos)) {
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
    private static boolean hasLargeClearSpace(class_1937 level, class_2338 pos) {
        // 检查一个5×5×5的区域
        for (int x = -2; x <= 2; x++) {
            // Only the layer at y offset 3 adds anything new, because x and z from -2 to 2 and y
            // from -1 to 2 already lie inside isSafeSkyPosition's region. Ideal therefore means
            // safe plus a clear 5×5 layer three blocks above.
            for (int y = -1; y <= 3; y++) { // 给更多垂直空间
                for (int z = -2; z <= 2; z++) {
                    class_2338 checkPos = pos.method_10069(x, y, z);
                    if (!level.method_22347(checkPos)) {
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
    private static class_2338 systematicSkySearch(class_1937 level, class_2338 centerPos, int minHeight, int maxHeight) {
        // 从高处开始向下搜索
        for (int y = maxHeight; y >= minHeight; y -= 5) { // 每5格检查一层
            // The radii are 0, 3, 6, 9 and 12. Radius 0 tests only the centre column, and radius 3
            // tests the 8 ring points built from x and z in {-3, 0, 3}.
            for (int radius = 0; radius <= SEARCH_RADIUS; radius += 3) {
                for (int x = -radius; x <= radius; x += 3) {
                    for (int z = -radius; z <= radius; z += 3) {
                        // 只检查边界位置来提高效率
                        if (Math.abs(x) == radius || Math.abs(z) == radius) {
                            class_2338 skyPos = new class_2338(
                                    centerPos.method_10263() + x,
                                    y,
                                    centerPos.method_10260() + z
                            );

                            // Only the lenient check is applied, and the first hit wins, so higher
                            // layers and inner rings are preferred.
                            if (isAcceptableSkyPosition(level, skyPos)) {
                                return skyPos;
                            }
                        }
                    }
                }
            }
        }

        // Callers must handle null here, as well as the early null returned for an empty height
        // band.
        return null; // 找不到合适的位置
    }
}
