// Stand-in for Cobblemon's LocalizationUtils.kt: translatable text under "cobblemon." and "cobblemon.battle.".
package com.cobblemon.mod.common.util;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class LocalizationUtilsKt {
    private LocalizationUtilsKt() {
    }

    public static class_5250 lang(String subKey, Object... objects) {
        return class_2561.method_43469("cobblemon." + subKey, objects);
    }

    public static class_5250 battleLang(String key, Object... objects) {
        return lang("battle." + key, objects);
    }
}
