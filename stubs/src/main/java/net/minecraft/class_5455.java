// Stand-in for Minecraft's RegistryAccess (intermediary class_5455): a server's registries (its own biomes and structures, plus the built-in blocks and items).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5455 implements class_7225.class_7874 {
    private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

    public class_5455() {
        for (class_2378<?> r : new class_2378<?>[]{class_1959.registry(), class_3195.registry(), class_7923.field_41175, class_7923.field_41178})
            registries.put(r.method_30517(), r);
    }

    /** registryOrThrow. */
    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        class_2378<?> r = registries.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key);
        return (class_2378<E>) r;
    }
}
