package com.belnerel.utils.spawn.finder;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3612;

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
    public static class_2338 findUnderwaterPosition(class_1937 level, class_2338 centerPos, int searchRadius) {
        // Ограничиваем радиус
        searchRadius = Math.min(searchRadius, MAX_SEARCH_RADIUS);

        // Шаг 1: Поиск идеальной позиции
        class_2338 idealPos = findIdealUnderwaterPosition(level, centerPos, searchRadius);
        // Stages run strictest first: 80 random tries at depth 5, then 40 tries at random depths,
        // then a deterministic ring scan. Null comes back only when all three fail, so callers
        // must handle it.
        if (idealPos != null) {
            return idealPos;
        }

        // Шаг 2: Поиск с более мягкими критериями
        class_2338 relaxedPos = findRelaxedUnderwaterPosition(level, centerPos, searchRadius);
        if (relaxedPos != null) {
            return relaxedPos;
        }

        // Шаг 3: Систематический поиск
        return systematicUnderwaterSearch(level, centerPos, searchRadius);
    }

    /**
     * Поиск идеальной подводной позиции (строгие критерии)
     */
    private static class_2338 findIdealUnderwaterPosition(class_1937 level, class_2338 centerPos, int searchRadius) {
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            // Случайная позиция в радиусе
            int x = centerPos.method_10263() + level.field_9229.method_43048(searchRadius * 2) - searchRadius;
            int z = centerPos.method_10260() + level.field_9229.method_43048(searchRadius * 2) - searchRadius;

            // Ищем позицию под водой с предпочтительной глубиной
            class_2338 underwaterPos = findWaterPositionAtDepth(level, x, z, PREFERRED_DEPTH);
            if (underwaterPos != null && isValidUnderwaterSpawnPosition(level, underwaterPos)) {
                return underwaterPos;
            }
        }
        return null;
    }

    /**
     * Поиск позиции с более мягкими критериями
     */
    private static class_2338 findRelaxedUnderwaterPosition(class_1937 level, class_2338 centerPos, int searchRadius) {
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS / 2; attempt++) {
            int x = centerPos.method_10263() + level.field_9229.method_43048(searchRadius * 2) - searchRadius;
            int z = centerPos.method_10260() + level.field_9229.method_43048(searchRadius * 2) - searchRadius;

            // Ищем любую подходящую глубину воды
            int targetDepth = MIN_WATER_DEPTH + level.field_9229.method_43048(MAX_WATER_DEPTH - MIN_WATER_DEPTH + 1);
            class_2338 underwaterPos = findWaterPositionAtDepth(level, x, z, targetDepth);

            if (underwaterPos != null && isRelaxedUnderwaterSpawnPosition(level, underwaterPos)) {
                return underwaterPos;
            }
        }
        return null;
    }

    /**
     * Находит позицию под водой на заданной глубине
     */
    private static class_2338 findWaterPositionAtDepth(class_1937 level, int x, int z, int targetDepth) {
        // Находим поверхность воды
        class_2338 waterSurface = findWaterSurface(level, x, z);
        if (waterSurface == null) {
            return null;
        }

        // Теперь спускаемся на нужную глубину
        int targetY = waterSurface.method_10264() - (targetDepth - 1); // -1 потому что surface уже один уровень

        // Проверяем, что позиция не слишком глубоко
        if (targetY < level.method_31607() + 2) {
            targetY = level.method_31607() + 2;
        }

        class_2338 targetPos = new class_2338(x, targetY, z);

        // Проверяем, что на этой позиции есть вода
        if (level.method_8316(targetPos).method_15772().method_15780(class_3612.field_15910)) {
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
    private static class_2338 findWaterSurface(class_1937 level, int x, int z) {
        // Начинаем сверху, но не выше 90
        int startY = Math.min(level.method_31600(), 90);
        // The scan starts at Y 90 at most, so a surface above it is found only through the upward
        // climb below.
        class_2338.class_2339 pos = new class_2338.class_2339(x, startY, z);

        boolean foundAir = false;

        // Спускаемся до поиска воды
        while (pos.method_10264() > level.method_31607() + 5) {
            if (level.method_22347(pos)) {
                foundAir = true;
            } else {
                // foundAir is never reset. After any air has been seen higher up, the first water
                // block below a solid layer also counts as a surface.
                if (foundAir && level.method_8316(pos).method_15772().method_15780(class_3612.field_15910)) {
                    return pos.method_10062(); // Нашли поверхность воды
                }
                // Если нашли воду без воздуха над ней, поднимаемся вверх до поверхности
                if (level.method_8316(pos).method_15772().method_15780(class_3612.field_15910)) {
                    // Продолжаем поиск поверхности
                    class_2338.class_2339 surfacePos = pos.method_25503();
                    // The scan reached water with no air above it, for example when it started
                    // inside water. This climbs to the topmost contiguous water block.
                    while (surfacePos.method_10264() < level.method_31600()) {
                        surfacePos.method_10100(0, 1, 0);
                        if (!level.method_8316(surfacePos).method_15772().method_15780(class_3612.field_15910)) {
                            return surfacePos.method_10074().method_10062(); // Нашли поверхность
                        }
                    }
                }
            }
            pos.method_10100(0, -1, 0);
        }

        // Columns whose water lies only at or below min build height + 5 yield null.
        return null;
    }

    /**
     * Рассчитывает глубину воды от данной поверхности
     */
    private static int calculateWaterDepth(class_1937 level, class_2338 waterSurface) {
        int depth = 0;
        class_2338.class_2339 pos = waterSurface.method_25503();

        // This counts contiguous water from the surface down and stops before min build height +
        // 1, so the result can understate very deep water.
        while (pos.method_10264() > level.method_31607() + 1 &&
                level.method_8316(pos).method_15772().method_15780(class_3612.field_15910)) {
            depth++;
            pos.method_10100(0, -1, 0);
        }

        return depth;
    }

    /**
     * Проверяет, является ли позиция подходящей для спавна под водой (строгие критерии)
     */
    private static boolean isValidUnderwaterSpawnPosition(class_1937 level, class_2338 pos) {
        // Позиция должна быть в воде
        if (!level.method_8316(pos).method_15772().method_15780(class_3612.field_15910)) {
            return false;
        }

        // Проверяем глубину воды
        class_2338 surface = findWaterSurface(level, pos.method_10263(), pos.method_10260());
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
    private static boolean isRelaxedUnderwaterSpawnPosition(class_1937 level, class_2338 pos) {
        // Позиция должна быть в воде
        if (!level.method_8316(pos).method_15772().method_15780(class_3612.field_15910)) {
            return false;
        }

        // Минимальное пространство
        return hasEnoughSpace(level, pos, 1);
    }

    /**
     * Проверяет, есть ли достаточно места вокруг позиции
     */
    private static boolean hasEnoughSpace(class_1937 level, class_2338 pos, int checkRadius) {
        int solidCount = 0;
        int totalPositions = 0;

        for (int x = -checkRadius; x <= checkRadius; x++) {
            for (int y = -checkRadius; y <= checkRadius; y++) {
                for (int z = -checkRadius; z <= checkRadius; z++) {
                    totalPositions++;
                    class_2338 checkPos = pos.method_10069(x, y, z);

                    // A non-water centre fails at once, before any neighbour is counted.
                    if (x == 0 && y == 0 && z == 0) {
                        // Центральная позиция должна быть водой
                        if (!level.method_8316(checkPos).method_15772().method_15780(class_3612.field_15910)) {
                            return false;
                        }
                    } else {
                        // Остальные позиции: воздух или вода считаются свободными
                        if (!level.method_22347(checkPos) &&
                                !level.method_8316(checkPos).method_15772().method_15780(class_3612.field_15910)) {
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
    private static class_2338 systematicUnderwaterSearch(class_1937 level, class_2338 centerPos, int searchRadius) {
        // Ищем по расширяющимся квадратам от центра
        for (int radius = 0; radius <= searchRadius; radius += 4) {
            for (int x = -radius; x <= radius; x += 4) {
                for (int z = -radius; z <= radius; z += 4) {
                    // Проверяем только границы квадрата
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        int checkX = centerPos.method_10263() + x;
                        int checkZ = centerPos.method_10260() + z;

                        // Пробуем разные глубины
                        for (int depth = MIN_WATER_DEPTH; depth <= MAX_WATER_DEPTH; depth++) {
                            class_2338 underwaterPos = findWaterPositionAtDepth(level, checkX, checkZ, depth);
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
