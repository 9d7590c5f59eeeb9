// Stand-in for Cobblemon's NetworkPacket: a packet sent to battle actors; here packets are never sent.
package com.cobblemon.mod.common.api.net;

public interface NetworkPacket<T extends NetworkPacket<T>> {
}
