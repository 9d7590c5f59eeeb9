// Stand-in for Minecraft's Holder (intermediary class_6880): a value with, for registry entries, its key and tags.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public interface class_6880<T> {
    T comp_349();

    /** is(tag). */
    boolean method_40220(class_6862<T> tag);

    /** direct: a holder with no registry entry behind it. */
    static <T> class_6880<T> method_40223(T value) { return new class_6883<>(null, value); }

    /** Stand-in for Holder.Reference: a registry entry with its key and the tags it is in. */
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;
        final Set<class_6862<T>> tags = new HashSet<>();

        class_6883(class_5321<T> key, T value) { this.key = key; this.value = value; }

        /** registryKey. */
        public class_5321<T> method_40237() { return key; }

        @Override public T comp_349() { return value; }
        @Override public boolean method_40220(class_6862<T> tag) { return tags.contains(tag); }
        @Override public String toString() { return key != null ? "Reference{" + key + "=" + value + "}" : "Direct{" + value + "}"; }
    }
}
