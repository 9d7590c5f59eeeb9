// Stand-in for Minecraft's RegistryFriendlyByteBuf (intermediary class_9129): the byte buffer of play payloads (its registry access is not needed here).
package net.minecraft;

public class class_9129 extends class_2540 {
}
