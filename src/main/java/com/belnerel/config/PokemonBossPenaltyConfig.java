package com.belnerel.config;

import com.moandjiezana.toml.Toml;
import com.moandjiezana.toml.TomlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Penalty chance for a player's Pokémon fainting against a boss. The chance grows from
 * minPenaltyChance to maxPenaltyChance with the level; a higher penaltyLevelScale means slower
 * scaling.
 */
public class PokemonBossPenaltyConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobblemonboss/boss-penalty.toml");

    public static final PokemonBossPenaltyConfig INSTANCE = new PokemonBossPenaltyConfig();

    private boolean enablePenalty = false;
    private double minPenaltyChance = 0.1;
    private double maxPenaltyChance = 0.5;
    private int penaltyLevelScale = 100;

    private PokemonBossPenaltyConfig() {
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
        PokemonBossPenaltyConfig config = toml.to(PokemonBossPenaltyConfig.class);

        // The values are copied into INSTANCE, so every holder of it sees the reloaded settings.
        INSTANCE.enablePenalty = config.enablePenalty;
        INSTANCE.minPenaltyChance = config.minPenaltyChance;
        INSTANCE.maxPenaltyChance = config.maxPenaltyChance;
        INSTANCE.penaltyLevelScale = config.penaltyLevelScale;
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
            throw new RuntimeException("Failed to save Pokemon Boss penalty config", exception);
        }
    }

    public boolean isEnablePenalty() {
        return enablePenalty;
    }

    public double getMinPenaltyChance() {
        return minPenaltyChance;
    }

    public double getMaxPenaltyChance() {
        return maxPenaltyChance;
    }

    public int getPenaltyLevelScale() {
        return penaltyLevelScale;
    }
}
