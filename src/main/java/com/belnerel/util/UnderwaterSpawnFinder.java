package com.belnerel.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;

/**
 * Специализированный класс для поиска позиций спавна под водой
 */
public class UnderwaterSpawnFinder {

    // Константы для поиска
    private static final int MAX_WATER_DEPTH = 10; // Максимальная глубина воды от поверхности
    private static final int MIN_WATER_DEPTH = 3; // Минимальная глубина воды от поверхности
    private static final int PREFERRED_DEPTH = 5; // Предпочтительная глубина
    private static final int MAX_SEARCH_ATTEMPTS = 80; // Максимальное количество попыток
    private static final int MAX_SEARCH_RADIUS = 48; // Максимальный радиус поиска

    /**
     * Основной метод поиска подводной позиции для спавна
     */
    public static BlockPos findUnderwaterPosition(Level level, BlockPos centerPos, int searchRadius) {
        // Ограничиваем радиус
        searchRadius = Math.min(searchRadius, MAX_SEARCH_RADIUS);

        // Шаг 1: Поиск идеальной позиции
        BlockPos idealPos = findIdealUnderwaterPosition(level, centerPos, searchRadius);
        // Stages run strictest first: 80 random tries at depth 5, then 40 tries at random depths,
        // then a deterministic ring scan. Null comes back only when all three fail, so callers
        // must handle it.
        if (idealPos != null) {
            return idealPos;
        }

        // Шаг 2: Поиск с более мягкими критериями
        BlockPos relaxedPos = findRelaxedUnderwaterPosition(level, centerPos, searchRadius);
        if (relaxedPos != null) {
            return relaxedPos;
        }

        // Шаг 3: Систематический поиск
        return systematicUnderwaterSearch(level, centerPos, searchRadius);
    }

    /**
     * Поиск идеальной подводной позиции (строгие критерии)
     */
    private static BlockPos findIdealUnderwaterPosition(Level level, BlockPos centerPos, int searchRadius) {
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            // Случайная позиция в радиусе
            int x = centerPos.getX() + level.random.nextInt(searchRadius * 2) - searchRadius;
            int z = centerPos.getZ() + level.random.nextInt(searchRadius * 2) - searchRadius;

            // Ищем позицию под водой с предпочтительной глубиной
            BlockPos underwaterPos = findWaterPositionAtDepth(level, x, z, PREFERRED_DEPTH);
            if (underwaterPos != null && isValidUnderwaterSpawnPosition(level, underwaterPos)) {
                return underwaterPos;
            }
        }
        return null;
    }

    /**
     * Поиск позиции с более мягкими критериями
     */
    private static BlockPos findRelaxedUnderwaterPosition(Level level, BlockPos centerPos, int searchRadius) {
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS / 2; attempt++) {
            int x = centerPos.getX() + level.random.nextInt(searchRadius * 2) - searchRadius;
            int z = centerPos.getZ() + level.random.nextInt(searchRadius * 2) - searchRadius;

            // Ищем любую подходящую глубину воды
            int targetDepth = MIN_WATER_DEPTH + level.random.nextInt(MAX_WATER_DEPTH - MIN_WATER_DEPTH + 1);
            BlockPos underwaterPos = findWaterPositionAtDepth(level, x, z, targetDepth);

            if (underwaterPos != null && isRelaxedUnderwaterSpawnPosition(level, underwaterPos)) {
                return underwaterPos;
            }
        }
        return null;
    }

    /**
     * Находит позицию под водой на заданной глубине
     */
    private static BlockPos findWaterPositionAtDepth(Level level, int x, int z, int targetDepth) {
        // Находим поверхность воды
        BlockPos waterSurface = findWaterSurface(level, x, z);
        if (waterSurface == null) {
            return null;
        }

        // Теперь спускаемся на нужную глубину
        int targetY = waterSurface.getY() - (targetDepth - 1); // -1 потому что surface уже один уровень

        // Проверяем, что позиция не слишком глубоко
        if (targetY < level.getMinBuildHeight() + 2) {
            targetY = level.getMinBuildHeight() + 2;
        }

        BlockPos targetPos = new BlockPos(x, targetY, z);

        // Проверяем, что на этой позиции есть вода
        if (level.getFluidState(targetPos).getType().isSame(Fluids.WATER)) {
            // Дополнительная проверка: глубина должна быть в пределах нормы
            int actualDepth = calculateWaterDepth(level, waterSurface);
            if (actualDepth >= MIN_WATER_DEPTH && actualDepth <= MAX_WATER_DEPTH) {
                return targetPos;
            }
        }

        return null;
    }

    /**
     * Находит поверхность воды в заданной колонке
     */
    private static BlockPos findWaterSurface(Level level, int x, int z) {
        // Начинаем сверху, но не выше 90
        int startY = Math.min(level.getMaxBuildHeight(), 90);
        // The scan starts at Y 90 at most, so a surface above it is found only through the upward
        // climb below.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, startY, z);

        boolean foundAir = false;

        // Спускаемся до поиска воды
        while (pos.getY() > level.getMinBuildHeight() + 5) {
            if (level.isEmptyBlock(pos)) {
                foundAir = true;
            } else {
                // foundAir is never reset. After any air has been seen higher up, the first water
                // block below a solid layer also counts as a surface.
                if (foundAir && level.getFluidState(pos).getType().isSame(Fluids.WATER)) {
                    return pos.immutable(); // Нашли поверхность воды
                }
                // Если нашли воду без воздуха над ней, поднимаемся вверх до поверхности
                if (level.getFluidState(pos).getType().isSame(Fluids.WATER)) {
                    // Продолжаем поиск поверхности
                    BlockPos.MutableBlockPos surfacePos = pos.mutable();
                    // The scan reached water with no air above it, for example when it started
                    // inside water. This climbs to the topmost contiguous water block.
                    while (surfacePos.getY() < level.getMaxBuildHeight()) {
                        surfacePos.move(0, 1, 0);
                        if (!level.getFluidState(surfacePos).getType().isSame(Fluids.WATER)) {
                            return surfacePos.below().immutable(); // Нашли поверхность
                        }
                    }
                }
            }
            pos.move(0, -1, 0);
        }

        // Columns whose water lies only at or below min build height + 5 yield null.
        return null;
    }

    /**
     * Рассчитывает глубину воды от данной поверхности
     */
    private static int calculateWaterDepth(Level level, BlockPos waterSurface) {
        int depth = 0;
        BlockPos.MutableBlockPos pos = waterSurface.mutable();

        // This counts contiguous water from the surface down and stops before min build height +
        // 1, so the result can understate very deep water.
        while (pos.getY() > level.getMinBuildHeight() + 1 &&
                level.getFluidState(pos).getType().isSame(Fluids.WATER)) {
            depth++;
            pos.move(0, -1, 0);
        }

        return depth;
    }

    /**
     * Проверяет, является ли позиция подходящей для спавна под водой (строгие критерии)
     */
    private static boolean isValidUnderwaterSpawnPosition(Level level, BlockPos pos) {
        // Позиция должна быть в воде
        if (!level.getFluidState(pos).getType().isSame(Fluids.WATER)) {
            return false;
        }

        // Проверяем глубину воды
        BlockPos surface = findWaterSurface(level, pos.getX(), pos.getZ());
        if (surface == null) {
            return false;
        }

        int depth = calculateWaterDepth(level, surface);
        if (depth < MIN_WATER_DEPTH || depth > MAX_WATER_DEPTH) {
            return false;
        }

        // Должно быть достаточно пространства
        return hasEnoughSpace(level, pos, 2);
    }

    /**
     * Проверяет позицию с более мягкими критериями
     */
    private static boolean isRelaxedUnderwaterSpawnPosition(Level level, BlockPos pos) {
        // Позиция должна быть в воде
        if (!level.getFluidState(pos).getType().isSame(Fluids.WATER)) {
            return false;
        }

        // Минимальное пространство
        return hasEnoughSpace(level, pos, 1);
    }

    /**
     * Проверяет, есть ли достаточно места вокруг позиции
     */
    private static boolean hasEnoughSpace(Level level, BlockPos pos, int checkRadius) {
        int solidCount = 0;
        int totalPositions = 0;

        for (int x = -checkRadius; x <= checkRadius; x++) {
            for (int y = -checkRadius; y <= checkRadius; y++) {
                for (int z = -checkRadius; z <= checkRadius; z++) {
                    totalPositions++;
                    BlockPos checkPos = pos.offset(x, y, z);

                    // A non-water centre fails at once, before any neighbour is counted.
                    if (x == 0 && y == 0 && z == 0) {
                        // Центральная позиция должна быть водой
                        if (!level.getFluidState(checkPos).getType().isSame(Fluids.WATER)) {
                            return false;
                        }
                    } else {
                        // Остальные позиции: воздух или вода считаются свободными
                        if (!level.isEmptyBlock(checkPos) &&
                                !level.getFluidState(checkPos).getType().isSame(Fluids.WATER)) {
                            solidCount++;
                        }
                    }
                }
            }
        }

        // Не более 30% твердых блоков
        float solidRatio = (float) solidCount / (totalPositions - 1); // -1 исключаем центр
        return solidRatio <= 0.3f;
    }

    /**
     * Систематический поиск подводной позиции
     */
    private static BlockPos systematicUnderwaterSearch(Level level, BlockPos centerPos, int searchRadius) {
        // Ищем по расширяющимся квадратам от центра
        for (int radius = 1; radius <= searchRadius; radius += 4) {
            for (int x = -radius; x <= radius; x += 4) {
                for (int z = -radius; z <= radius; z += 4) {
                    // Проверяем только границы квадрата
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        int checkX = centerPos.getX() + x;
                        int checkZ = centerPos.getZ() + z;

                        // Пробуем разные глубины
                        for (int depth = MIN_WATER_DEPTH; depth <= MAX_WATER_DEPTH; depth++) {
                            BlockPos underwaterPos = findWaterPositionAtDepth(level, checkX, checkZ, depth);
                            if (underwaterPos != null && isRelaxedUnderwaterSpawnPosition(level, underwaterPos)) {
                                return underwaterPos;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }
}
