// Stand-in for Minecraft's Registry (intermediary class_2378): id <-> value lookup over the entries, iterable.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public interface class_2378<T> extends Iterable<T> {
    /** key: the key of this registry. */
    class_5321<? extends class_2378<T>> method_30517();

    /** get(id): the value, or null (a defaulted registry answers its default). */
    T method_10223(class_2960 id);

    /** getKey(value): the id, or null. */
    class_2960 method_10221(T value);

    boolean method_10250(class_2960 id);

    Set<class_2960> method_10235();

    /** getHolder(key). */
    Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);

    /** register: adds the value under the id and returns it. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        ((class_2370<V>) registry).add(id, value);
        return value;
    }
}
