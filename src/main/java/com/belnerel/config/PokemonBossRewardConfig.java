package com.belnerel.config;

import com.moandjiezana.toml.Toml;
import com.moandjiezana.toml.TomlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Boss reward drop rates. The rate grows from minDropRate to maxDropRate with the boss level;
 * a higher levelScale means slower scaling.
 */
public class PokemonBossRewardConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobblemonboss/boss-reward.toml");

    public static final PokemonBossRewardConfig INSTANCE = new PokemonBossRewardConfig();

    public double minDropRate = 0.1;
    public double maxDropRate = 1.0;
    // Read as at least 1: the team reward system divides by it.
    public int levelScale = 100;

    private PokemonBossRewardConfig() {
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
        PokemonBossRewardConfig config = toml.to(PokemonBossRewardConfig.class);

        // The values are copied into INSTANCE, so every holder of it sees the reloaded settings.
        INSTANCE.minDropRate = config.minDropRate;
        INSTANCE.maxDropRate = config.maxDropRate;
        INSTANCE.levelScale = Math.max(1, config.levelScale);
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
            throw new RuntimeException("Failed to save Pokemon Boss reward config", exception);
        }
    }
}
