// Stand-in for Cobblemon's NetworkPacket: a packet sent to battle actors; here packets are only collected, never sent.
package com.cobblemon.mod.common.api.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

public interface NetworkPacket<T extends NetworkPacket<T>> extends class_8710 {
    /** Stand-in: the id cobblemon:<packet class name in snake case>. */
    @Override
    default class_8710.class_9154<? extends class_8710> method_56479() {
        return new class_8710.class_9154<>(class_2960.method_60655("cobblemon", getClass().getSimpleName().replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase()));
    }
}
