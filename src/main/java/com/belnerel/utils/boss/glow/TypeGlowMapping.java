/*
 * Gives a glow colour for a Cobblemon elemental type by lowercasing the type's name and looking it
 * up in a table that a static block fills once at class load. A null type, or a name not in the
 * table, gets the same class_124 value that the table stores for "normal".
 */
package com.belnerel.utils.boss.glow;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_124;

/**
 * 属性发光颜色映射工具类
 */
public class TypeGlowMapping {
    
    // 属性名称到发光颜色的映射
    private static final Map<String, class_124> GLOW_MAP = new HashMap<>();
    
    static {
        // 初始化属性映射（Minecraft原版颜色）
        GLOW_MAP.put("normal", class_124.field_1068);
        GLOW_MAP.put("fire", class_124.field_1061);
        GLOW_MAP.put("water", class_124.field_1078);
        GLOW_MAP.put("electric", class_124.field_1054);
        GLOW_MAP.put("grass", class_124.field_1060);
        GLOW_MAP.put("ice", class_124.field_1075);
        GLOW_MAP.put("fighting", class_124.field_1079);
        GLOW_MAP.put("poison", class_124.field_1064);
        GLOW_MAP.put("ground", class_124.field_1065);
        GLOW_MAP.put("flying", class_124.field_1076);
        // flying, psychic and fairy map to the same value, as do poison and ghost, so the colour
        // alone cannot tell these types apart.
        GLOW_MAP.put("psychic", class_124.field_1076);
        GLOW_MAP.put("bug", class_124.field_1077);
        GLOW_MAP.put("rock", class_124.field_1063);
        GLOW_MAP.put("ghost", class_124.field_1064);
        GLOW_MAP.put("dragon", class_124.field_1058);
        GLOW_MAP.put("steel", class_124.field_1080);
        GLOW_MAP.put("fairy", class_124.field_1076);
        GLOW_MAP.put("dark", class_124.field_1074);
    }
    
    /**
     * 根据属性获取发光颜色
     */
    public static class_124 getGlowColor(ElementalType type) {
        if (type == null) {
            return class_124.field_1068;
        }
        
        // Every key in the table is lowercase, so lowercasing lets a name such as "Fire" match
        // "fire".
        String typeName = type.getName().toLowerCase();
        return GLOW_MAP.getOrDefault(typeName, class_124.field_1068);
    }
}
