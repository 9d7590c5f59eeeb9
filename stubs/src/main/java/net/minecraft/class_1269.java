// Stand-in for Minecraft's InteractionResult (intermediary class_1269).
package net.minecraft;

public enum class_1269 {
    field_5812,   // SUCCESS
    field_5811,   // PASS
    field_5814    // FAIL
}
