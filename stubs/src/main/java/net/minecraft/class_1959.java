// Stand-in for Minecraft's Biome (intermediary class_1959): a biome; the vanilla biome ids and their dimension/kind tags form the biome registry (built by registry()).
package net.minecraft;

import java.util.Arrays;

/**
 * Every biome here is a bare object with no climate, effects or generation settings, and its tags
 * come from the fixed table, unlike Minecraft, which loads biomes and their tags from data packs.
 */
public class class_1959 {
    /** "tags: biomes" rows; every biome also gets the is_overworld / is_nether / is_end tag of its dimension. */
    private static final String[] TABLE = {
            "is_overworld: plains sunflower_plains snowy_plains ice_spikes desert swamp mangrove_swamp mushroom_fields "
                    + "stony_shore dripstone_caves lush_caves deep_dark",
            "is_overworld is_forest: forest flower_forest birch_forest old_growth_birch_forest dark_forest",
            "is_overworld is_forest is_mountain: grove",
            "is_overworld is_taiga: taiga snowy_taiga old_growth_pine_taiga old_growth_spruce_taiga",
            "is_overworld is_jungle: jungle sparse_jungle bamboo_jungle",
            "is_overworld is_savanna: savanna savanna_plateau windswept_savanna",
            "is_overworld is_badlands: badlands eroded_badlands wooded_badlands",
            "is_overworld is_hill: windswept_hills windswept_gravelly_hills windswept_forest",
            "is_overworld is_mountain: meadow cherry_grove jagged_peaks frozen_peaks stony_peaks snowy_slopes",
            "is_overworld is_river: river frozen_river",
            "is_overworld is_beach: beach snowy_beach",
            "is_overworld is_ocean: ocean warm_ocean lukewarm_ocean cold_ocean frozen_ocean",
            "is_overworld is_ocean is_deep_ocean: deep_ocean deep_lukewarm_ocean deep_cold_ocean deep_frozen_ocean",
            "is_nether: nether_wastes soul_sand_valley crimson_forest warped_forest basalt_deltas",
            "is_end: the_end end_highlands end_midlands small_end_islands end_barrens",
            ": the_void"};

    static class_2370<class_1959> registry() {
        class_2370<class_1959> r = new class_2370<>(class_7924.field_41236);
        for (String row : TABLE) {
            String[] parts = row.split(":");
            for (String biome : parts[1].trim().split(" ")) {
                class_2960 id = class_2960.method_60656(biome);
                class_2378.method_10230(r, id, new class_1959());
                r.tag(id, Arrays.stream(parts[0].trim().split(" ")).filter(t -> !t.isEmpty()).map(class_2960::method_60656).toList());
            }
        }
        return r;
    }
}
