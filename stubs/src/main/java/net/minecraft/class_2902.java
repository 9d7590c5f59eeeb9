// Stand-in for Minecraft's Heightmap (intermediary class_2902): its Types say which blocks count for a column's height; the world computes heights from its stored blocks.
package net.minecraft;

import java.util.function.Predicate;

public final class class_2902 {
    private class_2902() {}

    private static boolean blocksMotion(class_2680 s) { return s.method_51367() || !s.method_26227().method_15769(); }

    /** Stand-in for Heightmap.Types. */
    public enum class_2903 {
        field_13194(s -> !s.method_26215()),     // WORLD_SURFACE_WG
        field_13202(s -> !s.method_26215()),     // WORLD_SURFACE
        field_13195(class_2680::method_51367),   // OCEAN_FLOOR_WG
        field_13200(class_2680::method_51367),   // OCEAN_FLOOR
        field_13197(class_2902::blocksMotion),   // MOTION_BLOCKING
        field_13203(s -> blocksMotion(s) && (s.method_26204().props & class_2248.LEAVES) == 0);   // MOTION_BLOCKING_NO_LEAVES

        private final Predicate<class_2680> counts;

        class_2903(Predicate<class_2680> counts) { this.counts = counts; }

        /** isOpaque: the blocks that count for this heightmap. */
        public Predicate<class_2680> method_16402() { return counts; }
    }
}
