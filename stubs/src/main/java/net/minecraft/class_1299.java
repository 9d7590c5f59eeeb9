// Stand-in for Minecraft's EntityType (intermediary class_1299): an entity kind by id, with its size and, when it has a factory, the means to recreate saved entities of that kind.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class class_1299<T extends class_1297> {
    private static final Map<String, class_1299<?>> BY_ID = new ConcurrentHashMap<>();

    public static final class_1299<class_1531> field_6131 = new class_1299<>("minecraft:armor_stand", class_1531::new, 0.5f, 1.975f);
    public static final class_1299<class_1542> field_6052 = new class_1299<>("minecraft:item", class_1542::new, 0.25f, 0.25f);
    public static final class_1299<class_3222> field_6097 = new class_1299<>("minecraft:player", null, 0.6f, 1.8f);

    private final String id;
    private final class_4049<T> factory;
    final float width, height;

    public class_1299(String id) { this(id, null); }
    public class_1299(String id, class_4049<T> factory) { this(id, factory, 0.6f, 1.8f); }

    class_1299(String id, class_4049<T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        BY_ID.put(id, this);
    }

    /** create(world): a new entity of this kind, or null when the kind has no factory. */
    public T method_5883(class_1937 world) { return factory == null ? null : factory.create(this, world); }

    /** loadEntityRecursive-like: the entity saved with an "id" (see class_1297.method_5662), if its kind can be made. */
    public static Optional<class_1297> method_5892(class_2487 nbt, class_1937 world) {
        class_1299<?> type = BY_ID.get(nbt.method_10558("id"));
        class_1297 e = type == null ? null : type.method_5883(world);
        if (e != null) e.method_5651(nbt);
        return Optional.ofNullable(e);
    }

    @Override public String toString() { return id; }

    /** Stand-in for EntityType.EntityFactory. */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
