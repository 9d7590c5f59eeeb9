// Stand-in for Minecraft's Blocks (intermediary class_2246): the blocks the mod and the stand-in world use, registered in class_7923.field_41175 under their vanilla ids.
package net.minecraft;

/**
 * Only the blocks listed here exist, each with a bare property mask instead of Minecraft's block
 * settings such as hardness, sounds and block states.
 */
public final class class_2246 {
    private class_2246() {}

    private static final int A = class_2248.AIR, S = class_2248.SOLID, L = class_2248.LIQUID;

    public static final class_2248 field_10124 = register("air", A);
    public static final class_2248 field_10340 = register("stone", S);
    public static final class_2248 field_10219 = register("grass_block", S);
    public static final class_2248 field_10566 = register("dirt", S);
    public static final class_2248 field_9987 = register("bedrock", S);
    public static final class_2248 field_10382 = register("water", L);
    public static final class_2248 field_10164 = register("lava", L);
    public static final class_2248 field_10102 = register("sand", S);
    public static final class_2248 field_10431 = register("oak_log", S);
    public static final class_2248 field_10503 = register("oak_leaves", S | class_2248.LEAVES);
    public static final class_2248 field_10033 = register("glass", S);
    public static final class_2248 field_10214 = register("tall_grass", 0);
    public static final class_2248 field_10112 = register("fern", 0);
    public static final class_2248 field_10428 = register("dead_bush", 0);
    public static final class_2248 field_10114 = register("soul_sand", S);
    public static final class_2248 field_10515 = register("netherrack", S);
    public static final class_2248 field_10036 = register("fire", 0);
    public static final class_2248 field_22089 = register("soul_fire", 0);
    public static final class_2248 field_10092 = register("magma_block", S);
    public static final class_2248 field_17350 = register("campfire", S);
    public static final class_2248 field_23860 = register("soul_campfire", S);
    public static final class_2248 field_28048 = register("pointed_dripstone", 0);
    public static final class_2248 field_28049 = register("dripstone_block", S);
    public static final class_2248 field_27114 = register("calcite", S);
    public static final class_2248 field_28681 = register("moss_block", S);
    public static final class_2248 field_28685 = register("rooted_dirt", S);
    public static final class_2248 field_10460 = register("clay", S);
    public static final class_2248 field_28675 = register("cave_vines", 0);
    public static final class_2248 field_28676 = register("cave_vines_plant", 0);
    public static final class_2248 field_28411 = register("glow_lichen", 0);
    public static final class_2248 field_28682 = register("big_dripleaf", 0);
    public static final class_2248 field_28684 = register("small_dripleaf", 0);

    private static class_2248 register(String id, int props) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), new class_2248(props));
    }

    static {
        try {
            Class.forName("net.minecraft.class_1802", true, class_2246.class.getClassLoader());  // block items need the blocks
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
