// Stand-in for Minecraft's Item (intermediary class_1792): an item kind with its stack size; ids come from class_7923.field_41178.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;

    public class_1792(class_1792.class_1793 settings) { this.maxCount = settings.maxCount; }

    /** getMaxStackSize. */
    public int method_7882() { return maxCount; }

    /** getDescriptionId: "block.ns.path" for an item named like a block, else "item.ns.path". */
    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        boolean block = class_7923.field_41175.method_10250(id) && !id.method_12832().equals("air");
        return (block ? "block." : "item.") + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    @Override public class_1792 method_8389() { return this; }
    @Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

    /** Stand-in for Item.Properties: only the stack size. */
    public static class class_1793 {
        int maxCount = 64;

        /** stacksTo. */
        public class_1793 method_7889(int maxCount) { this.maxCount = maxCount; return this; }
    }
}
