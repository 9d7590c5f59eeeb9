/*
 * Defines the periodic boss spawn settings: an on/off switch, the number of ticks between spawn
 * checks and the chance of a spawn at each check, all built into SPEC in the static block.
 */
package com.belnerel.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class BossSpawnConfig {

    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec SPEC;


    public static final ModConfigSpec.BooleanValue ENABLE_BOSS_SPAWN;
    public static final ModConfigSpec.IntValue CHECK_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue SPAWN_CHANCE;


    static {
        BUILDER.push("Boss Spawn Settings");

        ENABLE_BOSS_SPAWN = BUILDER
                .comment("Whether to enable the boss spawn system")
                .define("enableBossSpawn", true);

        CHECK_INTERVAL_TICKS = BUILDER
                .comment("Spawn check interval (in ticks). 20 ticks = 1 second. Default: 10 minutes (12000 ticks)", "Range: 5 seconds (100 ticks) to 1 hour (72000 ticks)")
                .defineInRange("checkIntervalTicks", 12000, 100, 72000);

        SPAWN_CHANCE = BUILDER
                .comment("Spawn probability per check (0.0 - 1.0). Default: 10% (0.1)")
                .defineInRange("spawnChance", 0.1, 0.0, 1.0);


        BUILDER.pop();
        SPEC = BUILDER.build();
    }
}
