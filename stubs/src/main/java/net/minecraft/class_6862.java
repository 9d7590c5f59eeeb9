// Stand-in for Minecraft's TagKey (intermediary class_6862): names a tag of one registry.
package net.minecraft;

public final class class_6862<T> {
    private final class_5321<? extends class_2378<T>> registry;
    private final class_2960 id;

    private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 id) { this.registry = registry; this.id = id; }

    /** create. */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        // Each call makes a new object, unlike the game's interned tag keys, so compare these with
        // equals.
        return new class_6862<>(registry, id);
    }

    @Override public boolean equals(Object o) { return o instanceof class_6862<?> t && t.registry == registry && t.id.equals(id); }
    @Override public int hashCode() { return registry.hashCode() * 31 + id.hashCode(); }
    @Override public String toString() { return "TagKey[" + registry.method_29177() + " / " + id + "]"; }
}
