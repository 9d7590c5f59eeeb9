// Stand-in for Minecraft's DataFixTypes (intermediary class_4284): a parameter type only; no data is upgraded.
package net.minecraft;

public enum class_4284 {
}
