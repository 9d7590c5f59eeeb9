// Stand-in for Minecraft's ServerGamePacketListenerImpl (intermediary class_3244): a player's connection, as handed to the disconnect event.
package net.minecraft;

public class class_3244 {
    /** player. */
    public final class_3222 field_14140;

    public class_3244(class_3222 player) { this.field_14140 = player; }
}
