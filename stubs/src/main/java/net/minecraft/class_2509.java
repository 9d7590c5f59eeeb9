// Stand-in for Minecraft's NbtOps (intermediary class_2509): lets codecs write and read NBT tags (lists of ints become int arrays, as in NBT).
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    protected class_2509() {}

    @Override public class_2520 empty() { return class_2491.field_21033; }

    /**
     * Picks the tag by the number's class; Minecraft's NbtOps makes a double tag for any Number
     * given here (an Integer 5 gives 5.0d there, 5 here).
     */
    @Override public class_2520 createNumeric(Number n) {
        if (n instanceof Byte b) return class_2481.method_23233(b);
        if (n instanceof Integer i) return class_2497.method_23247(i);
        if (n instanceof Long l) return class_2503.method_23251(l);
        if (n instanceof Float f) return class_2494.method_23244(f);
        return class_2489.method_23241(n.doubleValue());
    }

    @Override public class_2520 createInt(int v) { return class_2497.method_23247(v); }
    @Override public class_2520 createLong(long v) { return class_2503.method_23251(v); }
    @Override public class_2520 createString(String v) { return class_2519.method_23256(v); }

    @Override public DataResult<Number> getNumberValue(class_2520 t) {
        return t instanceof class_2514 n ? DataResult.success(n.method_10702()) : DataResult.error(() -> "Not a number: " + t);
    }

    @Override public DataResult<String> getStringValue(class_2520 t) {
        return t instanceof class_2519 s ? DataResult.success(s.method_10714()) : DataResult.error(() -> "Not a string: " + t);
    }

    @Override public class_2520 createList(Stream<class_2520> input) {
        List<class_2520> items = input.toList();
        // Only all-int lists become an array here; Minecraft's NbtOps also packs all-byte and
        // all-long lists into byte and long array tags.
        if (!items.isEmpty() && items.stream().allMatch(e -> e instanceof class_2497))
            return new class_2495(items.stream().mapToInt(e -> ((class_2497) e).method_10701()).toArray());
        class_2499 list = new class_2499();
        list.addAll(items);
        return list;
    }

    @Override public DataResult<Stream<class_2520>> getStream(class_2520 t) {
        if (t instanceof class_2499 l) return DataResult.success(l.stream());
        if (t instanceof class_2495 a) return DataResult.success(IntStream.of(a.method_10588()).mapToObj(class_2497::method_23247));
        return DataResult.error(() -> "Not a list: " + t);
    }

    @Override public class_2520 createMap(Stream<Pair<class_2520, class_2520>> map) {
        class_2487 c = new class_2487();
        map.forEach(p -> c.method_10566(p.getFirst().method_10714(), p.getSecond()));
        return c;
    }

    @Override public DataResult<Stream<Pair<class_2520, class_2520>>> getMapValues(class_2520 t) {
        if (!(t instanceof class_2487 c)) return DataResult.error(() -> "Not a map: " + t);
        return DataResult.success(c.method_10541().stream().map(k -> Pair.of(createString(k), c.method_10580(k))));
    }

    @Override public DataResult<class_2520> mergeToList(class_2520 list, class_2520 value) {
        if (list == empty()) return DataResult.success(createList(Stream.of(value)));
        if (list instanceof class_2499 || list instanceof class_2495)
            return DataResult.success(createList(Stream.concat(getStream(list).result().orElseThrow(), Stream.of(value))));
        return DataResult.error(() -> "mergeToList called with not a list: " + list);
    }

    @Override public DataResult<class_2520> mergeToMap(class_2520 map, class_2520 key, class_2520 value) {
        if (!(key instanceof class_2519)) return DataResult.error(() -> "key is not a string: " + key);
        if (map != empty() && !(map instanceof class_2487)) return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        class_2487 c = map instanceof class_2487 old ? old.method_10707() : new class_2487();
        c.method_10566(key.method_10714(), value);
        return DataResult.success(c);
    }

    @Override public String toString() { return "NBT"; }
}
