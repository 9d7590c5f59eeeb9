// Stand-in for Cobblemon's NetworkPacket: a packet sent to battle actors; here packets are only collected, never sent.
package com.cobblemon.mod.common.api.net;

import net.minecraft.class_8710;

public interface NetworkPacket<T extends NetworkPacket<T>> extends class_8710 {
}
