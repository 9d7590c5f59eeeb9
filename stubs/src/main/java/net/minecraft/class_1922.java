// Stand-in for Minecraft's BlockGetter (intermediary class_1922): read access to block and fluid states.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    class_3610 method_8316(class_2338 pos);
}
