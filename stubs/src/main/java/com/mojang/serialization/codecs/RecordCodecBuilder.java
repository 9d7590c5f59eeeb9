// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec from fields (MapCodec + getter) and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    /** The single fields this builder writes, in order (just itself for a field). */
    private final List<RecordCodecBuilder<O, ?>> fields;
    /** For a field: reads its value from the record. */
    private final Function<O, F> getter;
    /** Decodes F; for a field it also encodes the field's value. */
    private final MapCodec<F> codec;

    private RecordCodecBuilder(List<RecordCodecBuilder<O, ?>> fields, Function<O, F> getter, MapCodec<F> codec) {
        this.fields = fields == null ? List.of(this) : fields;
        this.getter = getter;
        this.codec = codec;
    }

    public static final class Mu<O> implements K1 {
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(null, getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(instance()));
        return new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                return record.codec.decode(ops, input);
            }

            public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T prefix) {
                DataResult<T> result = DataResult.success(prefix);
                for (RecordCodecBuilder<O, ?> field : record.fields) {
                    result = result.flatMap(map -> field.encodeField(input, ops, map));
                }
                return result;
            }
        };
    }

    private <T> DataResult<T> encodeField(O record, DynamicOps<T> ops, T prefix) {
        return codec.encode(getter.apply(record), ops, prefix);
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {
        }

        @Override
        public <R> App<RecordCodecBuilder.Mu<O>, R> combine(Function<Object[], R> function,
                                                            List<App<RecordCodecBuilder.Mu<O>, ?>> parts) {
            List<RecordCodecBuilder<O, ?>> builders = new ArrayList<>();
            List<RecordCodecBuilder<O, ?>> fields = new ArrayList<>();
            for (App<RecordCodecBuilder.Mu<O>, ?> part : parts) {
                RecordCodecBuilder<O, ?> builder = (RecordCodecBuilder<O, ?>) part;
                builders.add(builder);
                fields.addAll(builder.fields);
            }
            MapCodec<R> codec = new MapCodec<>() {
                public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                    Object[] values = new Object[builders.size()];
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> value = builders.get(i).codec.decode(ops, input);
                        // Decoding stops at the first field that fails and reports only that
                        // field's message, whereas DataFixerUpper's record codecs decode every
                        // field and join the messages of all failures.
                        if (value instanceof DataResult.Error<?> error) {
                            return DataResult.error(error.messageSupplier());
                        }
                        values[i] = value.getOrThrow();
                    }
                    return DataResult.success(function.apply(values));
                }

                public <T> DataResult<T> encode(R input, DynamicOps<T> ops, T prefix) {
                    // This stub's grouped builder can only decode, unlike DataFixerUpper's, which
                    // also encodes; mapCodec never reaches this because it encodes through the
                    // flattened single fields instead.
                    throw new UnsupportedOperationException("a grouped record part is encoded through its fields");
                }
            };
            return new RecordCodecBuilder<>(List.copyOf(fields), null, codec);
        }
    }
}
