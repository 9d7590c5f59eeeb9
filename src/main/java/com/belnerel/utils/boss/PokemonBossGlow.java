package com.belnerel.utils.boss;

import com.belnerel.utils.boss.glow.TypeGlowMapping;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_3218;

/**
 * Gives a boss entity a glow colour by placing it on a scoreboard team shared by all bosses of the
 * same primary type.
 */
public class PokemonBossGlow {
    /**
     * Chỉ setup glow, không cần player parameter
     *
     * Method này sẽ:
     * - Xác định type của Boss từ primary type
     * - Tạo team với tên đặc biệt theo type (boss_glow_[type_name])
     * - Apply màu glow tương ứng với type
     */
    public static void setupGlowOnly(PokemonEntity bossEntity, Pokemon pokemon, class_3218 level) {
        // Xác định type của Boss và màu glow tương ứng
        ElementalType firstType = pokemon.getPrimaryType();
        // For a null primary type the team id falls back to boss_glow_normal, while the colour
        // still comes from getGlowColor(null).
        class_124 glowColor = TypeGlowMapping.getGlowColor(firstType);

        // Tạo team độc lập cho Boss theo type để dễ quản lý
        // Tên team: "boss_glow_[type_name]" (ví dụ: boss_glow_fire, boss_glow_water, boss_glow_grass)
        String teamId = "boss_glow_" + (firstType != null ? firstType.getName().toLowerCase() : "normal");

        // Lấy scoreboard team system của Minecraft
        class_269 scoreboard = level.method_14170();
        // Tìm team đã tồn tại, nếu chưa có thì tạo mới
        class_268 glowTeam = scoreboard.method_1153(teamId);
        // The colour is set only when the team is created. An existing team keeps its colour even
        // if TypeGlowMapping later changes.
        if (glowTeam == null) {
            // Tạo team mới với tên đặc biệt theo type
            glowTeam = scoreboard.method_1171(teamId);
            // Đặt màu glow cho team (xem TypeGlowMapping để biết màu sắc)
            glowTeam.method_1141(glowColor);
        }

        // Thêm Boss Pokemon vào team với màu glow tương ứng
        scoreboard.method_1172(bossEntity.method_5820(), glowTeam);

        // Áp dụng glowing effect lên Boss
        // durationTicks: Integer.MAX_VALUE = vĩnh viễn
        // amplifier: 0 (cấp 1)
        // false, false: không ambient, không hiện particles
        class_1293 glowEffect = new class_1293(
                class_1294.field_5912,
                Integer.MAX_VALUE,
                0,
                false,
                false
        );
        bossEntity.method_6092(glowEffect);
    }
}
