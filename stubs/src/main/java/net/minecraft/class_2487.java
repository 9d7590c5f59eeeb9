// Stand-in for Minecraft's CompoundTag (intermediary class_2487): a named map of NBT values with typed getters (missing or mistyped keys read as 0, "", false or an empty tag).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    /**
     * Keys keep insertion order here, while Minecraft's CompoundTag uses a HashMap, so key order
     * and write order there follow hashing.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2487() {}

    public Set<String> method_10541() { return entries.keySet(); }
    public boolean method_33133() { return entries.isEmpty(); }
    /**
     * A null value is stored here; Minecraft's put throws IllegalArgumentException for a null
     * value.
     */
    public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); }
    public class_2520 method_10580(String key) { return entries.get(key); }
    public void method_10551(String key) { entries.remove(key); }
    public boolean method_10545(String key) { return entries.containsKey(key); }

    /** getType: the type id of the value, 0 when absent. */
    public byte method_10540(String key) { class_2520 e = entries.get(key); return e == null ? 0 : e.method_10711(); }

    /** contains(key, type); type 99 means any number. */
    public boolean method_10573(String key, int type) {
        byte t = method_10540(key);
        return t == type || (type == 99 && t >= 1 && t <= 6);
    }

    private class_2514 num(String key) { return entries.get(key) instanceof class_2514 n ? n : null; }

    public void method_10556(String key, boolean v) { method_10566(key, class_2481.method_23234(v)); }
    public void method_10569(String key, int v) { method_10566(key, class_2497.method_23247(v)); }
    public void method_10548(String key, float v) { method_10566(key, class_2494.method_23244(v)); }
    public void method_10582(String key, String v) { method_10566(key, class_2519.method_23256(v)); }

    public byte method_10571(String key) { class_2514 n = num(key); return n == null ? 0 : n.method_10698(); }
    public boolean method_10577(String key) { return method_10571(key) != 0; }
    public int method_10550(String key) { class_2514 n = num(key); return n == null ? 0 : n.method_10701(); }
    public float method_10583(String key) { class_2514 n = num(key); return n == null ? 0 : n.method_10700(); }
    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.method_10714() : ""; }
    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }

    /** getList(key, elementType): the list if its elements have that type (or it is empty), else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.method_10601() == type)) return l;
        return new class_2499();
    }

    /** putUUID: stored as an int array of four. */
    public void method_25927(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        method_10566(key, new class_2495(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }
    public boolean method_25928(String key) { return entries.get(key) instanceof class_2495 a && a.method_10588().length == 4; }
    public UUID method_25926(String key) {
        if (!method_25928(key)) throw new IllegalArgumentException("Expected UUID-Tag to be of type 11, but found " + method_10540(key) + ".");
        int[] a = ((class_2495) entries.get(key)).method_10588();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    @Override public byte method_10711() { return 10; }
    /** copy (as a compound). */
    public class_2487 method_10553() { return method_10707(); }

    @Override public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }
    @Override public void method_10713(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().method_10711());
            out.writeUTF(e.getKey());
            e.getValue().method_10713(out);
        }
        out.writeByte(0);
    }
    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        // Keys print unquoted in map order; Minecraft's text form sorts the keys and quotes any
        // that are not plain.
        entries.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
