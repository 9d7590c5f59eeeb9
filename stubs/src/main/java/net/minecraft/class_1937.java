// Stand-in for Minecraft's Level (intermediary class_1937): stores blocks (16x16x16 sections; absent = air), biomes (4x4x4 cells or whole columns), entities by UUID, game time and day time; heightmaps are computed from the stored blocks.
package net.minecraft;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_nether"));
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_end"));

    public final class_5819 field_9229 = class_5819.method_43047();
    private final class_5321<class_1937> key;
    private final int bottomY, topY;
    private final Map<Long, class_2680[]> sections = new HashMap<>();
    private final Map<Long, class_6880<class_1959>> biomeCells = new HashMap<>(), biomeColumns = new HashMap<>();
    final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    long time, timeOfDay;

    protected class_1937(class_5321<class_1937> key) {
        this.key = key;
        this.bottomY = key == field_25179 ? -64 : 0;
        this.topY = key == field_25179 ? 320 : 256;
    }

    public class_5321<class_1937> method_27983() { return key; }
    public abstract MinecraftServer method_8503();
    public abstract class_5455 method_30349();
    public boolean method_8608() { return false; }
    public long method_8510() { return time; }
    public long method_8532() { return timeOfDay; }

    // ---- blocks ----
    public int method_31607() { return bottomY; }
    public int method_31600() { return topY; }

    private static long sectionKey(int sx, int sy, int sz) {
        return ((long) sx & 0x3FFFFF) << 42 | ((long) sz & 0x3FFFFF) << 20 | ((long) sy & 0xFFFFF);
    }

    @Override public class_2680 method_8320(class_2338 pos) {
        // Heights outside the build range read as the default air state here, whereas Minecraft
        // returns void air there.
        if (pos.method_10264() < bottomY || pos.method_10264() >= topY) return class_2246.field_10124.method_9564();
        class_2680[] s = sections.get(sectionKey(pos.method_10263() >> 4, pos.method_10264() >> 4, pos.method_10260() >> 4));
        class_2680 state = s == null ? null : s[(pos.method_10264() & 15) << 8 | (pos.method_10260() & 15) << 4 | (pos.method_10263() & 15)];
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    /** setBlock: false outside the build height or when the state is already there. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        // Only the stored state changes, while Minecraft's setBlock also updates neighbours,
        // lighting, block entities and clients.
        if (pos.method_10264() < bottomY || pos.method_10264() >= topY || method_8320(pos) == state) return false;
        sections.computeIfAbsent(sectionKey(pos.method_10263() >> 4, pos.method_10264() >> 4, pos.method_10260() >> 4), k -> new class_2680[4096])
                [(pos.method_10264() & 15) << 8 | (pos.method_10260() & 15) << 4 | (pos.method_10263() & 15)] = state;
        return true;
    }

    @Override public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }
    public boolean method_22347(class_2338 pos) { return method_8320(pos).method_26215(); }

    /** getHeight(type, x, z): one above the highest block that counts for the type, or the bottom. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        Predicate<class_2680> counts = type.method_16402();
        for (int y = topY - 1; y >= bottomY; y--) {
            if (!sections.containsKey(sectionKey(x >> 4, y >> 4, z >> 4))) { y = (y >> 4) << 4; continue; }
            if (counts.test(method_8320(new class_2338(x, y, z)))) return y + 1;
        }
        return bottomY;
    }

    /** getHeightmapPos. */
    public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        return new class_2338(pos.method_10263(), method_8624(type, pos.method_10263(), pos.method_10260()), pos.method_10260());
    }

    /** canSeeSky: nothing solid or liquid above. */
    public boolean method_8311(class_2338 pos) {
        return pos.method_10264() >= method_8624(class_2902.class_2903.field_13197, pos.method_10263(), pos.method_10260());
    }

    /** isLoaded: every position inside the build height is loaded here. */
    public boolean method_8477(class_2338 pos) { return pos.method_10264() >= bottomY && pos.method_10264() < topY; }

    /**
     * A new class_2818 is returned on every call, while Minecraft returns the chunk loaded at that
     * position.
     */
    public class_2818 method_8500(class_2338 pos) { return new class_2818(); }

    // ---- biomes ----
    /** getBiome: the biome set for the 4x4x4 cell, else for the column, else the dimension's default. */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        int cx = pos.method_10263() >> 2, cy = pos.method_10264() >> 2, cz = pos.method_10260() >> 2;
        class_6880<class_1959> b = biomeCells.get(sectionKey(cx, cy, cz));
        if (b == null) b = biomeColumns.get(sectionKey(cx, 0, cz));
        // Unset cells fall back to one fixed biome per dimension, while in Minecraft every cell's
        // biome comes from world generation.
        return b != null ? b : biome(key == field_25179 ? "plains" : key == field_25180 ? "nether_wastes" : "the_end");
    }

    private class_6880<class_1959> biome(String id) {
        class_2378<class_1959> r = method_30349().method_30530(class_7924.field_41236);
        return r.method_40264(class_5321.method_29179(class_7924.field_41236, class_2960.method_60654(id)))
                .orElseThrow(() -> new IllegalArgumentException("Unknown biome " + id));
    }

    /** Stand-in: sets the biome of the cells from..to (whole columns when the range covers the build height). */
    public void setBiome(class_2338 from, class_2338 to, class_5321<class_1959> biome) {
        class_6880<class_1959> holder = biome(biome.method_29177().toString());
        boolean columns = Math.min(from.method_10264(), to.method_10264()) <= bottomY && Math.max(from.method_10264(), to.method_10264()) >= topY - 1;
        for (int x = Math.min(from.method_10263(), to.method_10263()) >> 2; x <= Math.max(from.method_10263(), to.method_10263()) >> 2; x++)
            for (int z = Math.min(from.method_10260(), to.method_10260()) >> 2; z <= Math.max(from.method_10260(), to.method_10260()) >> 2; z++) {
                if (columns) { biomeColumns.put(sectionKey(x, 0, z), holder); continue; }
                for (int y = Math.min(from.method_10264(), to.method_10264()) >> 2; y <= Math.max(from.method_10264(), to.method_10264()) >> 2; y++)
                    biomeCells.put(sectionKey(x, y, z), holder);
            }
    }

    // ---- entities ----
    /** addFreshEntity: false for a removed entity or a UUID already present. */
    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.containsKey(entity.method_5667())) return false;
        entity.world = this;
        entities.put(entity.method_5667(), entity);
        return true;
    }

    void removeEntity(class_1297 entity) { entities.remove(entity.method_5667(), entity); }

    /** getEntitiesOfClass(class, box): those not spectating. */
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, e -> !e.method_7325());
    }

    /** getEntitiesOfClass(class, box, filter). */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities.values())
            if (type.isInstance(e) && e.method_5829().method_994(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + key.method_29177() + "]"; }
}
