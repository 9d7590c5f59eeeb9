/*
 * Makes a boss entity glow with an outline color taken from its primary type. All bosses of one
 * primary type share a scoreboard team named after that type. The team is created on first use
 * with the mapped color, and team membership sets the outline color. A long, hidden Glowing effect
 * makes the outline show.
 */
package com.belnerel.util;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public class BossGlow {
    // Boss发光效果处理
    public static void setupGlowOnly(PokemonEntity bossEntity, Pokemon pokemon, ServerLevel level) {
        // 获取Pokemon属性
        ElementalType primaryType = pokemon.getPrimaryType();

        // 设置发光
        ChatFormatting typeColor = TypeGlowMapping.getGlowColor(primaryType);
        // A missing primary type falls back to the normal team. For example, a type named Fire
        // joins boss_glow_fire.
        String teamTypeName = primaryType != null ? primaryType.getName().toLowerCase() : "normal";
        String bossTeamName = "boss_glow_" + teamTypeName;
        Scoreboard scoreboard = level.getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(bossTeamName);
        if (team == null) {
            team = scoreboard.addPlayerTeam(bossTeamName);
            // The color is set only when the team is created, so changing the type-to-color
            // mapping later does not recolor an existing team.
            team.setColor(typeColor);
        }
        scoreboard.addPlayerToTeam(bossEntity.getScoreboardName(), team);

        // 额外添加Minecraft默认发光效果
        MobEffectInstance glowEffect = new MobEffectInstance(MobEffects.GLOWING, Integer.MAX_VALUE, 0, false, false);
        bossEntity.addEffect(glowEffect);
    }
}
