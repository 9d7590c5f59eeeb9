// Stand-in for Minecraft's MappedRegistry (intermediary class_2370): a registry kept in insertion order, with tags.
package net.minecraft;

import java.util.*;

/**
 * Entries can be added at any time and get no numeric ids, unlike Minecraft's registry, which is
 * frozen after bootstrap and numbers each entry.
 */
public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) { this.key = key; }

    @SuppressWarnings("unchecked")
    class_6880.class_6883<T> add(class_2960 id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.method_29177());
        class_6880.class_6883<T> ref = new class_6880.class_6883<>(class_5321.method_29179((class_5321<class_2378<T>>) key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return ref;
    }

    /** Puts the entry with this id into the tags, given as ids in the registry's tag space. */
    void tag(class_2960 id, Collection<class_2960> tags) {
        class_6880.class_6883<T> ref = byId.get(id);
        for (class_2960 t : tags) ref.tags.add(class_6862.method_40092(key, t));
    }

    @Override public class_5321<? extends class_2378<T>> method_30517() { return key; }
    @Override public T method_10223(class_2960 id) { class_6880.class_6883<T> r = id == null ? null : byId.get(id); return r == null ? null : r.comp_349(); }
    @Override public class_2960 method_10221(T value) { class_6880.class_6883<T> r = byValue.get(value); return r == null ? null : r.method_40237().method_29177(); }
    @Override public boolean method_10250(class_2960 id) { return byId.containsKey(id); }
    @Override public Set<class_2960> method_10235() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> k) { return Optional.ofNullable(byId.get(k.method_29177())); }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(class_6880::comp_349).iterator(); }
    @Override public String toString() { return "Registry[" + key.method_29177() + "]"; }
}
