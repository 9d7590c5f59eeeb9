// Stand-in for Minecraft's ResourceLocation (intermediary class_2960): a validated "namespace:path" id.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_2960 implements Comparable<class_2960> {
    /**
     * A bad id makes this codec throw from the parse function, whereas the game's ResourceLocation
     * codec returns an error result.
     */
    public static final Codec<class_2960> field_25139 = Codec.STRING.xmap(class_2960::method_60654, class_2960::toString);

    private final String namespace, path;

    private class_2960(String namespace, String path) {
        // This stub throws IllegalArgumentException; the game throws ResourceLocationException,
        // which tryParse there catches instead.
        if (!valid(namespace, false) || !valid(path, true))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace or path of location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean valid(String s, boolean slash) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || slash && c == '/')) return false;
        }
        return true;
    }

    /** parse: "ns:path", or "path" in the minecraft namespace; throws on a bad character. */
    public static class_2960 method_60654(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new class_2960("minecraft", id) : new class_2960(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
    }

    /** fromNamespaceAndPath. */
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    /** withDefaultNamespace. */
    public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); }

    /** tryParse: null instead of an exception. */
    public static class_2960 method_12829(String id) {
        try { return method_60654(id); } catch (IllegalArgumentException e) { return null; }
    }

    public String method_12832() { return path; }
    public String method_12836() { return namespace; }

    @Override public boolean equals(Object o) { return o instanceof class_2960 r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(class_2960 o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
