// Stand-in for Minecraft's ItemEntity (intermediary class_1542): an item stack lying in the world; it despawns after 6000 ticks.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) { super(type, world); }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        this.stack = stack;
    }

    public class_1799 method_6983() { return stack; }

    @Override public void method_5773() {
        super.method_5773();
        if (stack.method_7960() || field_6012 >= 6000) method_31472();
    }

    /**
     * Only Item and Age are written, while Minecraft also saves Health, PickupDelay and owner
     * data.
     */
    @Override protected void method_5652(class_2487 nbt) {
        nbt.method_10566("Item", stack.save());
        nbt.method_10569("Age", field_6012);
    }

    @Override protected void method_5749(class_2487 nbt) {
        stack = class_1799.load(nbt.method_10562("Item"));
        field_6012 = nbt.method_10550("Age");
    }
}
