// Stand-in for Minecraft's SynchedEntityData (intermediary class_2945): an entity's tracked values, declared with defaults through the Builder (class_9222) when the entity is made.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();

    private final class_1297 entity;
    private final Map<class_2940<?>, Object> values;

    private class_2945(class_1297 entity, Map<class_2940<?>, Object> values) { this.entity = entity; this.values = values; }

    /** defineId: a new key for the class, numbered after those of its superclasses. */
    public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> owner, class_2941<T> handler) {
        int base = 0;
        for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass())
            if (NEXT_IDS.containsKey(c)) { base = NEXT_IDS.get(c); break; }
        int id = Math.max(NEXT_IDS.getOrDefault(owner, 0), base);
        NEXT_IDS.put(owner, id + 1);
        return new class_2940<>(id, handler);
    }

    /** set. */
    public <T> void method_12778(class_2940<T> key, T value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Data value " + key + " not defined for " + entity);
        values.put(key, value);
    }

    /** get. */
    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Data value " + key + " not defined for " + entity);
        return (T) values.get(key);
    }

    /** Stand-in for SynchedEntityData.Builder. */
    public static class class_9222 {
        private final class_1297 entity;
        private final Map<class_2940<?>, Object> values = new HashMap<>();

        public class_9222(class_1297 entity) { this.entity = entity; }

        /** define: declares the key with its default value. */
        public <T> class_9222 method_56912(class_2940<T> key, T value) {
            if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate id value for " + key);
            values.put(key, value);
            return this;
        }

        /** build. */
        public class_2945 method_56914() { return new class_2945(entity, values); }
    }
}
