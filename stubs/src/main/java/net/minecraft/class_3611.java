// Stand-in for Minecraft's Fluid (intermediary class_3611): a fluid kind with its default fluid state.
package net.minecraft;

public class class_3611 {
    private final class_3610 defaultState = new class_3610(this);

    class_3611() {}

    /** defaultFluidState. */
    public class_3610 method_15785() { return defaultState; }

    /** isSame: the same kind of fluid. */
    public boolean method_15780(class_3611 other) { return other == this; }
}
