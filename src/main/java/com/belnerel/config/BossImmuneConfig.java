/*
 * Defines a single boss immunity switch that is on by default, under an immune section, using a
 * local builder that is finished into SPEC inside the static block.
 */
package com.belnerel.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class BossImmuneConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLE_BOSS_IMMUNE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("Boss Immunity Configuration")
                .push("immune");

        ENABLE_BOSS_IMMUNE = builder
                .comment("Whether to enable the Boss immunity feature (default: true)")
                .define("enableBossImmune", true);

        builder.pop();
        SPEC = builder.build();
    }
}
