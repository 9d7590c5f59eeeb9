// Stand-in for Minecraft's BlockState (intermediary class_2680): the state of a block in the world; its block's properties answer air/solid/liquid, its fluid and its collision shape.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) { this.block = block; }

    public class_2248 method_26204() { return block; }

    public boolean method_26215() { return (block.props & class_2248.AIR) != 0; }
    public boolean method_51367() { return (block.props & class_2248.SOLID) != 0; }

    /** getFluidState: water and lava blocks hold their still fluid, everything else the empty fluid. */
    public class_3610 method_26227() {
        if (block == class_2246.field_10382) return class_3612.field_15910.method_15785();
        if (block == class_2246.field_10164) return class_3612.field_15908.method_15785();
        return class_3612.field_15906.method_15785();
    }

    /** getCollisionShape: a full cube for solid blocks, empty otherwise. */
    public class_265 method_26220(class_1922 world, class_2338 pos) { return method_51367() ? class_265.FULL : class_265.EMPTY; }

    @Override public String toString() { return block.toString(); }
}
