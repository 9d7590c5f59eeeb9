// Stand-in for Minecraft's DamageSource (intermediary class_1282): names what dealt damage.
package net.minecraft;

public class class_1282 {
    private final String type;

    public class_1282(String type) { this.type = type; }

    @Override public String toString() { return "DamageSource (" + type + ")"; }
}
