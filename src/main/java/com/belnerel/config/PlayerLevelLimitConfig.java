/*
 * Loads and saves the player level limit as TOML, holding the values in the single INSTANCE. When
 * the file is missing, load writes the defaults; otherwise it parses the file into a fresh object
 * and copies its two fields into INSTANCE. save writes INSTANCE out, creating the config folder
 * first.
 */
package com.belnerel.config;

import com.moandjiezana.toml.Toml;
import com.moandjiezana.toml.TomlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Keeps players' Pokémon at or under maxPlayerPokemonLevel when enabled.
 */
public class PlayerLevelLimitConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobblemonboss/player-level-limit.toml");

    public static final PlayerLevelLimitConfig INSTANCE = new PlayerLevelLimitConfig();

    /**
     * The field names are the TOML keys that load maps from the file and save writes back.
     */
    public boolean enableLevelLimit = false;
    public int maxPlayerPokemonLevel = 100;

    private PlayerLevelLimitConfig() {
    }

    public static void load() {
        File configFile = CONFIG_PATH.toFile();
        Toml toml = new Toml();

        // On first run the defaults are written and kept.
        if (!configFile.exists()) {
            // On first load INSTANCE still holds the initial values, false and 100, so those
            // become the file's contents.
            save();
            return;
        }

        toml = toml.read(configFile);
        PlayerLevelLimitConfig config = toml.to(PlayerLevelLimitConfig.class);

        // The values are copied into INSTANCE, so every holder of it sees the reloaded settings.
        INSTANCE.enableLevelLimit = config.enableLevelLimit;
        INSTANCE.maxPlayerPokemonLevel = config.maxPlayerPokemonLevel;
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
            // An I/O failure is rethrown unchecked, so a caller of save, or of load when the file
            // is missing, sees it as a RuntimeException.
            throw new RuntimeException("Failed to save player level limit config", exception);
        }
    }
}
