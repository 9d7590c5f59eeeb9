// Stand-in for Minecraft's BlockPos (intermediary class_2338): block coordinates with neighbour/offset helpers and a codec.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.List;

public class class_2338 extends class_2382 {
    /** Encoded as a list of three ints [x, y, z]. */
    public static final Codec<class_2338> field_25064 = Codec.INT.listOf().xmap(
            l -> new class_2338(l.get(0), l.get(1), l.get(2)),
            p -> List.of(p.method_10263(), p.method_10264(), p.method_10260()));

    public class_2338(int x, int y, int z) { super(x, y, z); }

    /** ofFloored(x, y, z): the block containing the point. */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(x + dx, y + dy, z + dz);
    }
    public class_2338 method_10084() { return method_10069(0, 1, 0); }
    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }
    public class_2338 method_10074() { return method_10069(0, -1, 0); }
    public class_2338 method_10087(int n) { return method_10069(0, -n, 0); }
    public class_2338 method_10093(class_2350 d) { return method_10069(d.dx, d.dy, d.dz); }
    public class_2338 method_10062() { return this; }
    public class_2338.class_2339 method_25503() { return new class_2339(x, y, z); }

    /** Stand-in for BlockPos.Mutable: a position that can be moved in place. */
    public static class class_2339 extends class_2338 {
        public class_2339(int x, int y, int z) { super(x, y, z); }

        public class_2339 method_10103(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public class_2339 method_10100(int dx, int dy, int dz) { return method_10103(x + dx, y + dy, z + dz); }

        @Override public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }
        @Override public class_2338 method_10062() { return new class_2338(x, y, z); }
    }
}
