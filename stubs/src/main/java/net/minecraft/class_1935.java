// Stand-in for Minecraft's ItemLike (intermediary class_1935): anything that names an item.
package net.minecraft;

public interface class_1935 {
    /** asItem. */
    class_1792 method_8389();
}
