// Stand-in for Minecraft's PackType (intermediary class_3264): client resources or server data.
package net.minecraft;

public enum class_3264 {
    field_14188,   // CLIENT_RESOURCES (assets/)
    field_14190    // SERVER_DATA (data/)
}
