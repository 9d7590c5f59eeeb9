// Stand-in for Minecraft's EntityDataSerializer (intermediary class_2941): the kind of a tracked value (type only).
package net.minecraft;

public class class_2941<T> {
    class_2941() {}
}
