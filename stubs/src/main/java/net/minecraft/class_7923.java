// Stand-in for Minecraft's BuiltInRegistries (intermediary class_7923): the built-in block and item registries, filled by class_2246 (blocks) and class_1802 (items) when this class is first used.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    public static final class_7922<class_2248> field_41175 = new class_7921<>("minecraft:air", class_7924.field_41254);
    public static final class_7922<class_1792> field_41178 = new class_7921<>("minecraft:air", class_7924.field_41197);

    static {
        try {
            Class.forName("net.minecraft.class_2246", true, class_7923.class.getClassLoader());  // blocks, then items
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
