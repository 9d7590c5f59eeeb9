// Stand-in for Minecraft's ListTag (intermediary class_2499): an NBT list whose elements share one type.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Equality comes from AbstractList, so any List of equal tags matches; Minecraft's ListTag equals
 * only another ListTag.
 */
public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    public class_2499() {}

    /** getHeldType: the element type, 0 while empty. */
    public byte method_10601() { return items.isEmpty() ? 0 : items.get(0).method_10711(); }

    private class_2520 check(class_2520 e) {
        if (e.method_10711() == 0 || (!items.isEmpty() && e.method_10711() != method_10601()))
            throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + method_10601());
        return e;
    }

    @Override public class_2520 get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public class_2520 set(int i, class_2520 e) { return items.set(i, check(e)); }
    @Override public void add(int i, class_2520 e) { items.add(i, check(e)); }
    @Override public class_2520 remove(int i) { return items.remove(i); }

    @Override public byte method_10711() { return 9; }
    @Override public class_2520 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : items) copy.items.add(e.method_10707());
        return copy;
    }
    @Override public void method_10713(DataOutput out) throws IOException {
        out.writeByte(method_10601());
        out.writeInt(items.size());
        for (class_2520 e : items) e.method_10713(out);
    }
    /**
     * Items are joined with a comma and a space; Minecraft's list text has no space after each
     * comma.
     */
    @Override public String toString() { return items.toString(); }
}
