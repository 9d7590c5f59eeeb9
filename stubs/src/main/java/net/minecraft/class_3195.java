// Stand-in for Minecraft's Structure (intermediary class_3195): a structure kind; the vanilla structure ids form the structure registry (built by registry()).
package net.minecraft;

public class class_3195 {
    private static final String IDS = "village_plains village_desert village_savanna village_snowy village_taiga "
            + "pillager_outpost mineshaft mineshaft_mesa mansion jungle_pyramid desert_pyramid igloo shipwreck "
            + "shipwreck_beached swamp_hut stronghold monument ocean_ruin_cold ocean_ruin_warm fortress nether_fossil "
            + "ruined_portal ruined_portal_desert ruined_portal_jungle ruined_portal_swamp ruined_portal_mountain "
            + "ruined_portal_ocean ruined_portal_nether bastion_remnant end_city buried_treasure ancient_city "
            + "trail_ruins trial_chambers";

    static class_2370<class_3195> registry() {
        class_2370<class_3195> r = new class_2370<>(class_7924.field_41246);
        for (String id : IDS.split(" ")) class_2378.method_10230(r, class_2960.method_60656(id), new class_3195());
        return r;
    }
}
