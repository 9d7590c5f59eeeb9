// Stand-in for Minecraft's EntityDataAccessor (intermediary class_2940): the key of one tracked entity value.
package net.minecraft;

public class class_2940<T> {
    private final int id;

    class_2940(int id, class_2941<T> handler) { this.id = id; }

    @Override public String toString() { return "<entity data: " + id + ">"; }
}
