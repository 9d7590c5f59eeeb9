/*
 * Holds the two boss capture flags in the shared INSTANCE and keeps them in a TOML file under the
 * Fabric config directory. load either copies the values of the parsed file over INSTANCE or, when
 * no file exists, writes the defaults; save writes INSTANCE's current values back, so a change
 * made in code persists only after save.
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
 * Boss capture settings.
 */
public class PokemonBossCaptureConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobblemonboss/boss-capture.toml");

    public static final PokemonBossCaptureConfig INSTANCE = new PokemonBossCaptureConfig();

    public boolean preventBossCapture = true;
    public boolean showCaptureMessage = true;

    private PokemonBossCaptureConfig() {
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
        PokemonBossCaptureConfig config = toml.to(PokemonBossCaptureConfig.class);

        // The values are copied into INSTANCE, so every holder of it sees the reloaded settings.
        INSTANCE.preventBossCapture = config.preventBossCapture;
        INSTANCE.showCaptureMessage = config.showCaptureMessage;
    }

    public static void save() {
        try {
            Path parentDir = CONFIG_PATH.getParent();
            // The cobblemonboss folder is created when it is missing, so that the first write into
            // the config directory has a place to go.
            if (parentDir != null && !Files.exists(parentDir)) {
                Files.createDirectories(parentDir);
            }

            TomlWriter writer = new TomlWriter();
            writer.write(INSTANCE, CONFIG_PATH.toFile());
        } catch (IOException exception) {
            throw new RuntimeException("Failed to save Pokemon Boss capture config", exception);
        }
    }
}
