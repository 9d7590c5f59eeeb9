// Stand-in for DataFixerUpper's MapLike: read access to the entries of a serialized map.
package com.mojang.serialization;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public interface MapLike<T> {
    T get(String key);

    /** A view of the map; string keys are compared by the string the ops read from each key. */
    static <T> MapLike<T> forMap(Map<T, T> map, DynamicOps<T> ops) {
        return new MapLike<>() {
            public T get(String key) {
                for (Map.Entry<T, T> entry : map.entrySet()) {
                    if (Objects.equals(ops.getStringValue(entry.getKey()).result(), Optional.of(key))) {
                        return entry.getValue();
                    }
                }
                return null;
            }

            @Override
            public String toString() { return "MapLike[" + map + "]"; }
        };
    }
}
