// Stand-in for Minecraft's CustomPacketPayload (intermediary class_8710): marker type of network payloads; no networking here.
package net.minecraft;

public interface class_8710 {
}
