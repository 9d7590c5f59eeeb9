// Stand-in for Minecraft's DefaultedRegistry (intermediary class_7922): a registry that answers a default entry for unknown ids.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
}
