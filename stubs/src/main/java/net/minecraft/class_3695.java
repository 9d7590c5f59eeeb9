// Stand-in for Minecraft's ProfilerFiller (intermediary class_3695): a parameter type only; nothing is profiled.
package net.minecraft;

public interface class_3695 {
}
