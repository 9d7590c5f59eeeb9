// Stand-in for Minecraft's Brain (intermediary class_4095): an entity's AI memories.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_4095<E extends class_1309> {
    private final Map<Object, Object> memories = new HashMap<>();

    /** clearMemories. */
    public void method_49709() { memories.clear(); }
}
