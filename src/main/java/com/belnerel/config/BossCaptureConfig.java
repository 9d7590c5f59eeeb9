/*
 * Defines two boolean settings under one "Boss Capture Settings" section, both defaulting to true,
 * and builds them into SPEC when the static block runs.
 */
package com.belnerel.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class BossCaptureConfig {

    /**
     * BUILDER is public, but SPEC is built at the end of the static block, so entries added
     * through BUILDER afterwards are not part of SPEC.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec SPEC;


    public static final ModConfigSpec.BooleanValue PREVENT_BOSS_CAPTURE;
    public static final ModConfigSpec.BooleanValue SHOW_CAPTURE_MESSAGE;


    static {
        BUILDER.push("Boss Capture Settings");


        PREVENT_BOSS_CAPTURE = BUILDER
                .comment("Whether to prevent Boss Pokémon from being captured")
                .define("preventBossCapture", true);

        SHOW_CAPTURE_MESSAGE = BUILDER
                .comment("Whether to display the capture prevention message")
                .define("showCaptureMessage", true);

        BUILDER.pop();
        SPEC = BUILDER.build();
    }
}
