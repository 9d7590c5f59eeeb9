/*
 * Maps a Pokemon level onto a chance between two bounds by straight-line interpolation, with both
 * bounds held to 0..1 and the level ratio capped at 1.
 */
package com.belnerel.utils.boss;

public final class PenaltyChanceCalculator {
    private PenaltyChanceCalculator() {}

    public static double calculate(int pokemonLevel, double minChance, double maxChance, int levelScale) {
        // A scale of zero or less would divide by zero below, so the clamped minimum is returned
        // instead.
        if (levelScale <= 0) {
            return clamp(minChance, 0.0, 1.0);
        }

        double normalizedMin = clamp(minChance, 0.0, 1.0);
        double normalizedMax = clamp(maxChance, 0.0, 1.0);
        if (normalizedMin > normalizedMax) {
            double temp = normalizedMin;
            normalizedMin = normalizedMax;
            normalizedMax = temp;
        }

        // Level 50 with scale 100, min 0.1 and max 0.5 gives ratio 0.5 and chance 0.3; level 150
        // is capped at ratio 1 and gives 0.5.
        double levelRatio = clamp((double) pokemonLevel / levelScale, 0.0, 1.0);
        return normalizedMin + ((normalizedMax - normalizedMin) * levelRatio);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
