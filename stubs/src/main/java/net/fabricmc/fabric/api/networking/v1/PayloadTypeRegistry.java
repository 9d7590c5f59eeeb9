// Stand-in for Fabric API's PayloadTypeRegistry: the payload types (id and codec) of one channel direction; playS2C() is the server-to-client play one.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public interface PayloadTypeRegistry<B extends class_2540> {
    static PayloadTypeRegistry<class_9129> playS2C() {
        return StandInPayloadTypeRegistry.PLAY_S2C;
    }

    /** Throws when the id is already registered. */
    <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);

    /** Stand-in: the registered type of the id, or null. */
    <T extends class_8710> class_8710.class_9155<? super B, T> get(class_8710.class_9154<T> id);
}

final class StandInPayloadTypeRegistry<B extends class_2540> implements PayloadTypeRegistry<B> {
    static final PayloadTypeRegistry<class_9129> PLAY_S2C = new StandInPayloadTypeRegistry<>();

    private final Map<class_2960, class_8710.class_9155<? super B, ?>> types = new ConcurrentHashMap<>();

    @Override
    public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        class_8710.class_9155<? super B, T> type = new class_8710.class_9155<>(id, codec);
        if (types.putIfAbsent(id.comp_2242(), type) != null) throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered!");
        return type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends class_8710> class_8710.class_9155<? super B, T> get(class_8710.class_9154<T> id) {
        return (class_8710.class_9155<? super B, T>) types.get(id.comp_2242());
    }
}
