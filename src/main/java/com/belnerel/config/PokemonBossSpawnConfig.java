package com.belnerel.config;

import com.moandjiezana.toml.Toml;
import com.moandjiezana.toml.TomlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Boss spawn settings. checkIntervalTicks is in ticks (20 ticks = 1 second, 100..72000).
 */
public class PokemonBossSpawnConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobblemonboss/boss-spawn.toml");

    public static final PokemonBossSpawnConfig INSTANCE = new PokemonBossSpawnConfig();

    public boolean enableBossSpawn = true;
    // Default: 10 minutes.
    public int checkIntervalTicks = 12000;
    // Spawn probability per check (0.0 - 1.0).
    public double spawnChance = 0.1;
    // When on, each interval moves up or down by a random number of ticks in
    // randomValueMin..randomValueMax.
    public boolean enableSpawnTimeRandom = false;
    public int randomValueMin = 0;
    public int randomValueMax = 1200;
    // Extra random spawn checks inside each interval; 0 means none.
    public int spawnFrequency = 0;

    private PokemonBossSpawnConfig() {
    }

    public static void load() {
        File configFile = CONFIG_PATH.toFile();
        Toml toml = new Toml();

        // On first run the defaults are written and kept.
        if (!configFile.exists()) {
            save();
            return;
        }

        toml = toml.read(configFile);
        PokemonBossSpawnConfig config = toml.to(PokemonBossSpawnConfig.class);

        // The values are copied into INSTANCE, so every holder of it sees the reloaded settings.
        INSTANCE.enableBossSpawn = config.enableBossSpawn;
        INSTANCE.checkIntervalTicks = config.checkIntervalTicks;
        INSTANCE.spawnChance = config.spawnChance;
        INSTANCE.enableSpawnTimeRandom = config.enableSpawnTimeRandom;
        INSTANCE.randomValueMin = config.randomValueMin;
        INSTANCE.randomValueMax = config.randomValueMax;
        INSTANCE.spawnFrequency = config.spawnFrequency;
    }

    public static void save() {
        try {
            Path parentDir = CONFIG_PATH.getParent();
            if (parentDir != null && !Files.exists(parentDir)) {
                Files.createDirectories(parentDir);
            }

            TomlWriter writer = new TomlWriter();
            writer.write(INSTANCE, CONFIG_PATH.toFile());
        } catch (IOException exception) {
            throw new RuntimeException("Failed to save Pokemon Boss spawn config", exception);
        }
    }
}
