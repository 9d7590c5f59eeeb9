/*
 * Maps Cobblemon elemental types to ChatFormatting colours by their lowercased type name, using a
 * table that the static block fills once when the class loads. getGlowColor returns WHITE for a
 * null type and for any name not in the table.
 */
package com.belnerel.util;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

// 一个简单的映射，将属性映射到能接近其本色的ChatFormatting颜色
public class TypeGlowMapping {
    /**
     * Keys must be lowercase because lookups lowercase the type name first. Several types share a
     * colour: flying, psychic and fairy all use LIGHT_PURPLE, and poison and ghost both use
     * DARK_PURPLE.
     */
    private static final Map<String, ChatFormatting> GLOW_MAP = new HashMap<>();

    static {
        // Normal maps to the same WHITE used as the fallback, so an unmapped type looks identical
        // to normal.
        GLOW_MAP.put("normal", ChatFormatting.WHITE);
        GLOW_MAP.put("fire", ChatFormatting.RED);
        GLOW_MAP.put("water", ChatFormatting.BLUE);
        GLOW_MAP.put("electric", ChatFormatting.YELLOW);
        GLOW_MAP.put("grass", ChatFormatting.GREEN);
        GLOW_MAP.put("ice", ChatFormatting.AQUA);
        GLOW_MAP.put("fighting", ChatFormatting.DARK_RED); // 本色通常是红色或棕色，深红是个不错的选择
        GLOW_MAP.put("poison", ChatFormatting.DARK_PURPLE); // 紫色
        GLOW_MAP.put("ground", ChatFormatting.GOLD); // 大地有橙/金色系
        GLOW_MAP.put("flying", ChatFormatting.LIGHT_PURPLE); // 天空的淡紫色更合适
        GLOW_MAP.put("psychic", ChatFormatting.LIGHT_PURPLE); // 也使用淡紫色
        GLOW_MAP.put("bug", ChatFormatting.DARK_GREEN); // 虫的本色通常是黄绿色，深绿更合适
        GLOW_MAP.put("rock", ChatFormatting.DARK_GRAY); // 岩石是灰/棕色，深灰是默认选择
        GLOW_MAP.put("ghost", ChatFormatting.DARK_PURPLE); // 紫色是幽灵最经典的负面能量颜色
        GLOW_MAP.put("dragon", ChatFormatting.DARK_BLUE); // 龙系的本色常与蓝或紫相关，深蓝很稳妥
        GLOW_MAP.put("steel", ChatFormatting.GRAY); // 钢是灰/银色
        GLOW_MAP.put("fairy", ChatFormatting.LIGHT_PURPLE); // 妖精系和精神系都会是非常接近的浅紫色
        GLOW_MAP.put("dark", ChatFormatting.BLACK); // 黑暗属性在发光上无法体现，黑色是最佳选择
    }

    /**
     * 获取属性对应的发光颜色
     * @param type ElementalType
     * @return ChatFormatting 颜色代码，默认为白色
     */
    public static ChatFormatting getGlowColor(ElementalType type) {
        if (type == null) {
            return ChatFormatting.WHITE;
        }
        // A type named "Fire" is looked up as "fire" and yields RED.
        return GLOW_MAP.getOrDefault(type.getName().toLowerCase(), ChatFormatting.WHITE);
    }
}
