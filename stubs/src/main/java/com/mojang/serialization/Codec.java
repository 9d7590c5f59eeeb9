// Stand-in for DataFixerUpper's Codec: encodes a value to and decodes it from any DynamicOps form.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = primitive("String", DynamicOps::createString, DynamicOps::getStringValue);
    Codec<Integer> INT = primitive("Int", DynamicOps::createInt, (ops, in) -> ops.getNumberValue(in).map(Number::intValue));
    Codec<Long> LONG = primitive("Long", DynamicOps::createLong, (ops, in) -> ops.getNumberValue(in).map(Number::longValue));

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> encoded = new ArrayList<>();
                for (A value : input) {
                    DataResult<T> result = element.encodeStart(ops, value);
                    // This stub stops at the first element that fails and returns a bare error;
                    // DataFixerUpper's list codec encodes every element and keeps the successes as
                    // a partial result.
                    if (result instanceof DataResult.Error<T> error) {
                        return DataResult.error(error.messageSupplier());
                    }
                    encoded.add(result.getOrThrow());
                }
                return ops.mergeToList(prefix, encoded);
            }

            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> values = new ArrayList<>();
                    for (T item : stream.toList()) {
                        DataResult<A> result = element.parse(ops, item);
                        // Here too the first failing element ends decoding with a bare error;
                        // DataFixerUpper decodes all elements and returns the good ones as a
                        // partial result alongside the error.
                        if (result instanceof DataResult.Error<A> error) {
                            return DataResult.error(error.messageSupplier());
                        }
                        values.add(result.getOrThrow());
                    }
                    return DataResult.success(Pair.of(Collections.unmodifiableList(values), ops.empty()));
                });
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in " + input) : codec.parse(ops, value);
            }

            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return codec.encodeStart(ops, input).flatMap(value -> ops.mergeToMap(prefix, ops.createString(name), value));
            }
        };
    }

    /** A field that may be absent (decodes to empty, empty is not written); a present but bad value is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                return input.get(name) == null ? DataResult.success(Optional.empty()) : field.decode(ops, input).map(Optional::of);
            }

            public <T> DataResult<T> encode(Optional<A> input, DynamicOps<T> ops, T prefix) {
                return input.isPresent() ? field.encode(input.get(), ops, prefix) : DataResult.success(prefix);
            }
        };
    }

    /** As optionalFieldOf(name), with defaultValue when absent; a value equal to it is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> codec = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> codec.encode(a, ops, prefix));
            }

            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return codec.decode(ops, input).flatMap(pair ->
                        to.apply(pair.getFirst()).map(s -> Pair.<S, T>of(s, pair.getSecond())));
            }
        };
    }

    /** A codec of one primitive value; it cannot be merged into a non-empty prefix. */
    @SuppressWarnings("unchecked")
    private static <A> Codec<A> primitive(String name, BiFunction<DynamicOps<Object>, A, Object> write,
                                          BiFunction<DynamicOps<Object>, Object, DataResult<A>> read) {
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                if (!Objects.equals(prefix, ops.empty())) {
                    return DataResult.error(() -> "Do not know how to append a primitive value " + input + " to " + prefix);
                }
                return DataResult.success((T) write.apply((DynamicOps<Object>) ops, input));
            }

            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return read.apply((DynamicOps<Object>) ops, input).map(value -> Pair.of(value, ops.empty()));
            }

            @Override
            public String toString() { return name; }
        };
    }
}
