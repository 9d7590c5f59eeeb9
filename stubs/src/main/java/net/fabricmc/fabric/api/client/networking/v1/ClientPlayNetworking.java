// Stand-in for Fabric API's ClientPlayNetworking: the client's receivers of play payloads by type. Stand-in driver:
//   receive(payload)  a payload from the server arrives: written with the codec registered for its type in
//                     PayloadTypeRegistry.playS2C(), read back (every byte must be read), and handed to the receiver of its type.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    /** False when the type already has a receiver. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** Stand-in driver: false when no receiver has the payload's type. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_8710 payload) {
        class_8710.class_9154<class_8710> id = (class_8710.class_9154<class_8710>) payload.method_56479();
        class_8710.class_9155<? super class_9129, class_8710> type = PayloadTypeRegistry.playS2C().get(id);
        if (type == null) throw new IllegalStateException("Payload type " + id.comp_2242() + " is not registered for play S2C");
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id.comp_2242());
        if (handler == null) return false;
        class_9129 buf = new class_9129();
        type.codec().encode(buf, payload);
        class_8710 received = type.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + id.comp_2242() + " was larger than read: " + buf.readableBytes() + " bytes extra");
        handler.receive(received, new Context() {});
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** The client, player and response sender of the real context are not used by the mod. */
    public interface Context {
    }
}
