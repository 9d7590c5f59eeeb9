// Stand-in for Minecraft's IntArrayTag (intermediary class_2495): an NBT int array (UUIDs are stored as four ints).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class class_2495 implements class_2520 {
    private final int[] value;

    public class_2495(int[] value) { this.value = value; }

    /** getIntArray. */
    public int[] method_10588() { return value; }

    @Override public byte method_10711() { return 11; }
    @Override public class_2520 method_10707() { return new class_2495(value.clone()); }
    @Override public void method_10713(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) out.writeInt(v);
    }
    @Override public boolean equals(Object o) { return o instanceof class_2495 a && Arrays.equals(a.value, value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < value.length; i++) b.append(i > 0 ? "," : "").append(value[i]);
        return b.append(']').toString();
    }
}
