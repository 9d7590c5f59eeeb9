package com.belnerel.config;

import com.moandjiezana.toml.Toml;
import com.moandjiezana.toml.TomlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Boss level settings: a multiplier of the player's highest level, clamped to
 * minBossLevel..maxBossLevel.
 */
public class PokemonBossLevelConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobblemonboss/boss-level.toml");

    public static final PokemonBossLevelConfig INSTANCE = new PokemonBossLevelConfig();

    public double bossLevelMultiplier = 1.5;
    public int minBossLevel = 5;
    public int maxBossLevel = 900;
    public boolean includePCPokemon = true;
    // If disabled, minBossLevel is used.
    public boolean scaleByMaxLevel = true;
    // When on, level-mapping.json gives the base boss level.
    public boolean enableCustomLevelMapping = false;
    // When on, a random value in randomMin..randomMax is added to the boss level.
    public boolean enableLevelRandom = false;
    public int randomMin = -2;
    public int randomMax = 3;

    private PokemonBossLevelConfig() {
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
        PokemonBossLevelConfig config = toml.to(PokemonBossLevelConfig.class);

        // The values are copied into INSTANCE, so every holder of it sees the reloaded settings.
        INSTANCE.bossLevelMultiplier = config.bossLevelMultiplier;
        INSTANCE.minBossLevel = config.minBossLevel;
        INSTANCE.maxBossLevel = config.maxBossLevel;
        INSTANCE.includePCPokemon = config.includePCPokemon;
        INSTANCE.scaleByMaxLevel = config.scaleByMaxLevel;
        INSTANCE.enableCustomLevelMapping = config.enableCustomLevelMapping;
        INSTANCE.enableLevelRandom = config.enableLevelRandom;
        INSTANCE.randomMin = config.randomMin;
        INSTANCE.randomMax = config.randomMax;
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
            throw new RuntimeException("Failed to save Pokemon Boss level config", exception);
        }
    }

    public static int getRandomMin() {
        return INSTANCE.randomMin;
    }

    public static int getRandomMax() {
        return INSTANCE.randomMax;
    }
}
