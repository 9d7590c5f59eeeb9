/*
 * Holds the single boss invulnerability flag in the shared INSTANCE, backed by a TOML file under
 * the Fabric config directory. load copies the flag from the parsed file over INSTANCE, or writes
 * the default true when no file exists; save writes INSTANCE back. Until load runs, the flag keeps
 * its default.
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
 * Whether spawned bosses are invulnerable.
 */
public class PokemonBossImmuneConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobblemonboss/boss-immune.toml");

    public static final PokemonBossImmuneConfig INSTANCE = new PokemonBossImmuneConfig();

    public boolean enableBossImmune = true;

    private PokemonBossImmuneConfig() {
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
        PokemonBossImmuneConfig config = toml.to(PokemonBossImmuneConfig.class);

        // The values are copied into INSTANCE, so every holder of it sees the reloaded settings.
        INSTANCE.enableBossImmune = config.enableBossImmune;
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
            // An IOException from creating the folder or writing the file is rethrown unchecked,
            // so load fails the same way when it saves the defaults.
            throw new RuntimeException("Failed to save Pokemon Boss immune config", exception);
        }
    }
}
