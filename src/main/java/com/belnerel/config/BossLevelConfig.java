/*
 * Defines the boss level settings under a level section: a multiplier, a minimum and a maximum
 * level, and two switches. Each has a default, and each number has an accepted range.
 */
package com.belnerel.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class BossLevelConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue BOSS_LEVEL_MULTIPLIER;
    public static final ModConfigSpec.IntValue MIN_BOSS_LEVEL;
    public static final ModConfigSpec.IntValue MAX_BOSS_LEVEL;
    public static final ModConfigSpec.BooleanValue INCLUDE_PC_POKEMON;
    public static final ModConfigSpec.BooleanValue SCALE_BY_MAX_LEVEL;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("BOSS Level Configuration").push("level");

        BOSS_LEVEL_MULTIPLIER = builder
                .comment("BOSS level multiplier (Default: 1.5 = 1.5x the player's highest level)")
                .defineInRange("bossLevelMultiplier", 1.5, 1.0, 10.0);

        MIN_BOSS_LEVEL = builder
                .comment("Minimum BOSS level (Default: 5)")
                .defineInRange("minBossLevel", 5, 1, 100);

        MAX_BOSS_LEVEL = builder
                .comment("Maximum BOSS level (Default: 900)")
                .defineInRange("maxBossLevel", 900, 50, 900);

        INCLUDE_PC_POKEMON = builder
                .comment("Whether to include Pokémon levels in the PC (Default: true)")
                .define("includePCPokemon", true);

        SCALE_BY_MAX_LEVEL = builder
                .comment("Whether to calculate based on the player's highest level (Default: true; if disabled, fixed level is used)")
                .define("scaleByMaxLevel", true);

        builder.pop();
        SPEC = builder.build();
    }
}
