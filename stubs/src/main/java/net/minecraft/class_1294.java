// Stand-in for Minecraft's MobEffects (intermediary class_1294): the status effects the mod uses.
package net.minecraft;

public final class class_1294 {
    private class_1294() {}

    public static final class_6880<class_1291> field_5912 = class_6880.method_40223(new class_1291("minecraft:glowing"));
}
