// Stand-in for Minecraft's Component (intermediary class_2561): chat text; getString() resolves translation keys through the language table (class_2477).
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    /** translatable(key). */
    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }

    /** translatable(key, args): %s / %1$s in the translation are replaced by the arguments. */
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }

    /** literal. */
    static class_5250 method_43470(String text) { return new class_5250(text, null, null); }

    /** copy: a mutable copy with the same content and siblings. */
    class_5250 method_27661();

    @Override String getString();
}
