/*
 * Defines the reward drop settings under a "Boss Reward Settings" section: a minimum and a maximum
 * drop rate, each a fraction from 0.0 to 1.0, and a level scale factor. All three are built into
 * SPEC at the end of the static block.
 */
package com.belnerel.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class BossRewardConfig {

    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec SPEC;


    public static final ModConfigSpec.DoubleValue MIN_DROP_RATE;
    public static final ModConfigSpec.DoubleValue MAX_DROP_RATE;
    public static final ModConfigSpec.IntValue LEVEL_SCALE;


    static {
        BUILDER.push("Boss Reward Settings");


        MIN_DROP_RATE = BUILDER
                .comment("Minimum drop rate for boss rewards (range: 0.0 - 1.0)")
                .defineInRange("minDropRate", 0.1, 0.0, 1.0);

        MAX_DROP_RATE = BUILDER
                .comment("Maximum drop rate for boss rewards (range: 0.0 - 1.0)")
                .defineInRange("maxDropRate", 1.0, 0.0, 1.0);

        LEVEL_SCALE = BUILDER
                .comment("Level scale factor used in drop rate calculation (higher values = slower rate scaling with level)")
                .defineInRange("levelScale", 100, 1, 1000);

        BUILDER.pop();
        SPEC = BUILDER.build();
    }
}
