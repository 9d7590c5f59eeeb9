/*
 * Finds a cave spot near a centre by sampling 72 random columns within 28 blocks on each axis.
 * Each column is scanned downward in steps of two, once with a strict ("ideal") test and once with
 * a looser ("relaxed") test, and the best-scoring position of each kind is kept. The score rewards
 * solid neighbours and open cells, plus certain nearby blocks when the centre's biome is a lush or
 * dripstone cave. Any ideal hit beats any relaxed hit. If sampling finds neither kind, a ring scan
 * over even offsets tries again, and null comes back when nothing qualifies.
 */
package com.belnerel.utils.spawn.finder;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_7924;

/**
 * 洞穴生成位置查找器
 */
public class CaveSpawnFinder {
    
    /**
     * Each attempt picks one of 57 × 57 = 3249 possible columns, and the same column can be picked
     * more than once.
     */
    private static final int MAX_RANDOM_ATTEMPTS = 72;
    private static final int SEARCH_RADIUS = 28;
    /**
     * The downward scan covers at most 96 blocks below its start and stops no lower than 8 blocks
     * above the level's minimum y.
     */
    private static final int MAX_VERTICAL_SCAN = 96;
    private static final int MIN_CAVE_Y = 8;

    public static class_2338 findCaveSpawnPosition(class_1937 level, class_2338 centerPos) {
        // This random source comes from the level, not from the Random that SpawnLocationFinder
        // passes around, so seeding that Random does not fix these samples.
        class_5819 random = level.field_9229;
        // The biome is read once, at the centre, and its path is reused for every candidate, so
        // biome bonuses follow the centre's biome even for columns up to 28 blocks away.
        class_2960 biomeId = level.method_30349().method_30530(class_7924.field_41236)
            .method_10221(level.method_23753(centerPos).comp_349());
        String biomePath = biomeId == null ? "" : biomeId.method_12832();

        class_2338 bestIdeal = null;
        class_2338 bestRelaxed = null;
        int bestIdealScore = Integer.MIN_VALUE;
        int bestRelaxedScore = Integer.MIN_VALUE;

        // Example: if the level returns 70 for the centre's column and the centre is at y 40,
        // startY is min(68, 52) = 52.
        int startY = Math.min(level.method_8598(class_2902.class_2903.field_13203, centerPos).method_10264() - 2, centerPos.method_10264() + 12);
        // With a level minimum of -64 and a startY of 52, the floor is max(-56, -44) = -44. When
        // startY ends below minY, the column scans run zero times.
        int minY = Math.max(level.method_31607() + MIN_CAVE_Y, startY - MAX_VERTICAL_SCAN);

        // Each attempt runs two full column scans, and each one also rescores its winner here.
        for (int attempt = 0; attempt < MAX_RANDOM_ATTEMPTS; attempt++) {
            int x = centerPos.method_10263() + random.method_43048(SEARCH_RADIUS * 2 + 1) - SEARCH_RADIUS;
            int z = centerPos.method_10260() + random.method_43048(SEARCH_RADIUS * 2 + 1) - SEARCH_RADIUS;

            class_2338 ideal = scanColumnForCave(level, x, z, startY, minY, true, biomePath);
            if (ideal != null) {
                int score = scoreCavePosition(level, ideal, biomePath);
                // Strict greater-than keeps the earliest position when scores tie.
                if (score > bestIdealScore) {
                    bestIdealScore = score;
                    bestIdeal = ideal;
                }
            }

            // Every position that passes the ideal test also passes the relaxed test, so this pass
            // finds something in every column where the ideal pass did.
            class_2338 relaxed = scanColumnForCave(level, x, z, startY, minY, false, biomePath);
            if (relaxed != null) {
                int score = scoreCavePosition(level, relaxed, biomePath);
                if (score > bestRelaxedScore) {
                    bestRelaxedScore = score;
                    bestRelaxed = relaxed;
                }
            }
        }

        // This return ignores scores, and the ring scan below runs only when neither kind was
        // found.
        if (bestIdeal != null) {
            return bestIdeal;
        }

        if (bestRelaxed != null) {
            return bestRelaxed;
        }

        // 随机采样失败时，按环形逐圈扫描
        for (int radius = 2; radius <= SEARCH_RADIUS; radius += 2) {
            for (int dx = -radius; dx <= radius; dx += 2) {
                for (int dz = -radius; dz <= radius; dz += 2) {
                    // Interior cells are the borders of smaller rings, so each even-offset cell is
                    // visited once, and the centre column itself is never scanned here.
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) {
                        continue;
                    }
                    int x = centerPos.method_10263() + dx;
                    int z = centerPos.method_10260() + dz;

                    class_2338 ideal = scanColumnForCave(level, x, z, startY, minY, true, biomePath);
                    if (ideal != null) {
                        int score = scoreCavePosition(level, ideal, biomePath);
                        if (score > bestIdealScore) {
                            bestIdealScore = score;
                            bestIdeal = ideal;
                        }
                    }

                    class_2338 relaxed = scanColumnForCave(level, x, z, startY, minY, false, biomePath);
                    if (relaxed != null) {
                        int score = scoreCavePosition(level, relaxed, biomePath);
                        if (score > bestRelaxedScore) {
                            bestRelaxedScore = score;
                            bestRelaxed = relaxed;
                        }
                    }
                }
            }
        }

        return bestIdeal != null ? bestIdeal : bestRelaxed;
    }

    private static class_2338 scanColumnForCave(class_1937 level, int x, int z, int startY, int minY, boolean ideal, String biomePath) {
        class_2338 bestPos = null;
        int bestScore = Integer.MIN_VALUE;

        // Only every second y from startY is tested, and the column returns its highest-scoring
        // match, not the first one it meets.
        for (int y = startY; y >= minY; y -= 2) {
            class_2338 pos = new class_2338(x, y, z);
            boolean ok = ideal ? isIdealCavePosition(level, pos) : isRelaxedCavePosition(level, pos);
            if (!ok) {
                continue;
            }

            int score = scoreCavePosition(level, pos, biomePath);
            if (score > bestScore) {
                bestScore = score;
                bestPos = pos;
            }
        }

        return bestPos;
    }

    private static boolean isIdealCavePosition(class_1937 level, class_2338 pos) {
        // Needs isPassable on pos and on pos.method_10084(), the solid check on
        // pos.method_10074(), no hazard, and a roof found within 4. It then needs at least 2 of
        // the 5 solid checks and at least 10 of the 27 box cells passable.
        if (!isPassable(level, pos) || !isPassable(level, pos.method_10084())) {
            return false;
        }

        if (!level.method_8320(pos.method_10074()).method_51367()) {
            return false;
        }

        if (hasHazard(level, pos)) {
            return false;
        }

        if (!hasRoofNearby(level, pos, 4)) {
            return false;
        }

        int solidNeighbors = countSolidNeighbors(level, pos);
        int airCount = countAirInBox(level, pos, 1, 1, 1);

        return solidNeighbors >= 2 && airCount >= 10;
    }

    /**
     * Makes the same checks as the ideal test, but with a roof reach of 8 and thresholds of 1
     * solid check and 6 passable cells.
     */
    private static boolean isRelaxedCavePosition(class_1937 level, class_2338 pos) {
        if (!isPassable(level, pos) || !isPassable(level, pos.method_10084())) {
            return false;
        }

        if (!level.method_8320(pos.method_10074()).method_51367()) {
            return false;
        }

        if (hasHazard(level, pos)) {
            return false;
        }

        if (!hasRoofNearby(level, pos, 8)) {
            return false;
        }

        int solidNeighbors = countSolidNeighbors(level, pos);
        int airCount = countAirInBox(level, pos, 1, 1, 1);

        return solidNeighbors >= 1 && airCount >= 6;
    }

    private static boolean isPassable(class_1937 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        // A cell counts as passable only if its fluid check passes and either the state's own
        // check or the check on the shape that state gives for this position passes.
        return level.method_8316(pos).method_15769() && (state.method_26215() || state.method_26220(level, pos).method_1110());
    }

    private static boolean hasHazard(class_1937 level, class_2338 pos) {
        // Scans the 27 cells of the 3×3×3 box, pos included, and any cell matching one of the
        // seven listed block constants rejects the position.
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    class_2338 check = pos.method_10069(x, y, z);
                    class_2680 state = level.method_8320(check);
                    if (state.method_26204() == class_2246.field_10164 || state.method_26204() == class_2246.field_10036
                        || state.method_26204() == class_2246.field_22089 || state.method_26204() == class_2246.field_10092
                        || state.method_26204() == class_2246.field_17350 || state.method_26204() == class_2246.field_23860
                        || state.method_26204() == class_2246.field_28048) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasRoofNearby(class_1937 level, class_2338 pos, int maxUp) {
        for (int i = 1; i <= maxUp; i++) {
            if (level.method_8320(pos.method_10086(i)).method_51367()) {
                return true;
            }
        }
        // If no offset from 1 to maxUp passes the state check, the result falls back to the
        // negation of the level query on pos.method_10084(), so a position can pass with nothing
        // found in that range.
        return !level.method_8311(pos.method_10084());
    }

    private static int countSolidNeighbors(class_1937 level, class_2338 pos) {
        int solid = 0;
        // Makes five separate checks, so the count runs from 0 to 5.
        if (level.method_8320(pos.method_10093(class_2350.field_11043)).method_51367()) solid++;
        if (level.method_8320(pos.method_10093(class_2350.field_11035)).method_51367()) solid++;
        if (level.method_8320(pos.method_10093(class_2350.field_11034)).method_51367()) solid++;
        if (level.method_8320(pos.method_10093(class_2350.field_11039)).method_51367()) solid++;
        if (level.method_8320(pos.method_10074()).method_51367()) solid++;
        return solid;
    }

    private static int countAirInBox(class_1937 level, class_2338 pos, int radiusX, int radiusY, int radiusZ) {
        int air = 0;
        // With the radii of 1 used everywhere here, the box holds 27 cells, pos included, so the
        // count runs from 0 to 27.
        for (int x = -radiusX; x <= radiusX; x++) {
            for (int y = -radiusY; y <= radiusY; y++) {
                for (int z = -radiusZ; z <= radiusZ; z++) {
                    class_2338 check = pos.method_10069(x, y, z);
                    if (isPassable(level, check)) {
                        air++;
                    }
                }
            }
        }
        return air;
    }

    private static int scoreCavePosition(class_1937 level, class_2338 pos, String biomePath) {
        int score = 0;
        // Example: 3 solid checks, 12 passable cells, no feature blocks and y = 30 score 24 + 24 +
        // 0 - 1 = 47.
        score += countSolidNeighbors(level, pos) * 8;
        score += countAirInBox(level, pos, 1, 1, 1) * 2;

        int featureCount = 0;
        for (int x = -3; x <= 3; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -3; z <= 3; z++) {
                    class_2680 state = level.method_8320(pos.method_10069(x, y, z));
                    // Feature blocks are counted in a 7×5×7 box of 245 cells, and "lush_caves" is
                    // tested before "dripstone_caves", so a path containing both uses the lush
                    // list.
                    if (biomePath.contains("lush_caves")) {
                        if (state.method_26204() == class_2246.field_28681 || state.method_26204() == class_2246.field_28685
                            || state.method_26204() == class_2246.field_10460 || state.method_26204() == class_2246.field_28675
                            || state.method_26204() == class_2246.field_28676 || state.method_26204() == class_2246.field_28411
                            || state.method_26204() == class_2246.field_28682 || state.method_26204() == class_2246.field_28684) {
                            featureCount++;
                        }
                    } else if (biomePath.contains("dripstone_caves")) {
                        // field_28048 is also on the hazard list, so it can add score only when it
                        // lies outside the 3×3×3 box around pos.
                        if (state.method_26204() == class_2246.field_28049 || state.method_26204() == class_2246.field_28048
                            || state.method_26204() == class_2246.field_27114) {
                            featureCount++;
                        }
                    }
                }
            }
        }

        score += featureCount * 3;
        // Integer division makes the penalty coarse: y = 19 costs 0, and y = -45 costs 2.
        score -= Math.abs(pos.method_10264()) / 20;
        return score;
    }
}
