// Stand-in for Minecraft's Items (intermediary class_1802): air, an item for each registered block (except air, liquids and fire) and a list of common vanilla items, all in class_7923.field_41178 under their vanilla ids.
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    public static final class_1792 field_8162 = register("air", 64);

    /**
     * name_tag is capped at 16 here, while in Minecraft name tags stack to 64.
     */
    private static final String PLAIN = "diamond emerald gold_ingot iron_ingot copper_ingot netherite_ingot gold_nugget "
            + "iron_nugget coal redstone lapis_lazuli quartz amethyst_shard experience_bottle golden_apple "
            + "enchanted_golden_apple golden_carrot apple bread cooked_beef carrot potato stick string bone "
            + "gunpowder blaze_rod slime_ball arrow nether_star diamond_block emerald_block gold_block iron_block "
            + "name_tag/16 ender_pearl/16 egg/16 snowball/16 totem_of_undying/1 saddle/1 bucket/16 water_bucket/1 "
            + "diamond_sword/1 diamond_pickaxe/1 elytra/1 enchanted_book/1";

    static {
        for (class_2960 id : class_7923.field_41175.method_10235()) {
            class_2248 b = class_7923.field_41175.method_10223(id);
            // Every block item made here stacks to 64, while in Minecraft beds and shulker boxes
            // stack to 1.
            if (b != class_2246.field_10124 && (b.props & class_2248.LIQUID) == 0 && b != class_2246.field_10036 && b != class_2246.field_22089)
                register(id.method_12832(), 64);
        }
        for (String s : PLAIN.split(" ")) {
            int slash = s.indexOf('/');
            register(slash < 0 ? s : s.substring(0, slash), slash < 0 ? 64 : Integer.parseInt(s.substring(slash + 1)));
        }
    }

    private static class_1792 register(String id, int maxCount) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), new class_1792(new class_1792.class_1793().method_7889(maxCount)));
    }
}
