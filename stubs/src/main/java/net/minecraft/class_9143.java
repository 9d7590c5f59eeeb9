// Stand-in for Minecraft's StreamMemberEncoder (intermediary class_9143): writes a value to a byte buffer, value first.
package net.minecraft;

@FunctionalInterface
public interface class_9143<B, V> {
    void encode(V value, B buf);
}
