// Stand-in for DataFixerUpper's DynamicOps: how a serialized form (JSON, NBT) is built and read by codecs.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    T createList(Stream<T> input);

    DataResult<Stream<T>> getStream(T input);

    T createMap(Stream<Pair<T, T>> map);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    /** Appends value to list; list may be empty(). */
    DataResult<T> mergeToList(T list, T value);

    /** Puts key/value into map; map may be empty(). */
    DataResult<T> mergeToMap(T map, T key, T value);

    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }

    default T emptyMap() { return createMap(Stream.empty()); }
    default T emptyList() { return createList(Stream.empty()); }

    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(entries -> {
            Map<T, T> map = new LinkedHashMap<>();
            // A duplicate key silently keeps the last value here, while DataFixerUpper's getMap
            // collects entries with Pair.toMap and turns a duplicate key into an error result.
            entries.forEach(pair -> map.put(pair.getFirst(), pair.getSecond()));
            return MapLike.forMap(map, this);
        });
    }

    default DataResult<T> mergeToList(T list, List<T> values) {
        DataResult<T> result = DataResult.success(Objects.equals(list, empty()) ? emptyList() : list);
        for (T value : values) {
            result = result.flatMap(current -> mergeToList(current, value));
        }
        return result;
    }
}
