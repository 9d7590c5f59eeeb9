// Stand-in for Minecraft's Block (intermediary class_2248): a block kind with simple properties (air, solid, liquid, leaves) and one default state; ids come from class_7923.field_41175.
package net.minecraft;

public class class_2248 implements class_1935 {
    static final int AIR = 1, SOLID = 2, LIQUID = 4, LEAVES = 8;

    final int props;
    private final class_2680 defaultState;

    class_2248(int props) {
        this.props = props;
        this.defaultState = new class_2680(this);
    }

    /** defaultBlockState. */
    public class_2680 method_9564() { return defaultState; }

    /** asItem: the item with the block's id (air for blocks without one). */
    @Override public class_1792 method_8389() { return class_7923.field_41178.method_10223(class_7923.field_41175.method_10221(this)); }

    @Override public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
