// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item and a count.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this.item = item.method_8389(); this.count = count; }

    public boolean method_7960() { return this == field_8037 || item == class_1802.field_8162 || count <= 0; }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { if (this != field_8037) this.count = count; }
    /** shrink. */
    public void method_7934(int n) { method_7939(count - n); }

    public int method_7914() { return item.method_7882(); }

    /** getHoverName. */
    public class_2561 method_7964() { return class_2561.method_43471(method_7909().method_7876()); }

    /** getDisplayName: the name in square brackets. */
    public class_2561 method_7954() { return class_2561.method_43470("[").method_10852(method_7964()).method_27693("]"); }

    /** Stand-in helper: writes the id and count. */
    public class_2487 save() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
        nbt.method_10569("count", method_7947());
        return nbt;
    }

    /** Stand-in helper: the stack saved by save(); unknown ids read as air. */
    public static class_1799 load(class_2487 nbt) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829(nbt.method_10558("id"))), nbt.method_10550("count"));
    }

    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
