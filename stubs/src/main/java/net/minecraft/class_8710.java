// Stand-in for Minecraft's CustomPacketPayload (intermediary class_8710): a network payload that names its type; class_9154 is the type id (CustomPacketPayload.Type), class_9155 a type id with its codec (TypeAndCodec).
package net.minecraft;

public interface class_8710 {
    /** type: the id the payload is sent under. */
    class_9154<? extends class_8710> method_56479();

    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }

    /** Stand-in: its components are not read by the mod. */
    record class_9155<B, T extends class_8710>(class_9154<T> id, class_9139<B, T> codec) {
    }
}
