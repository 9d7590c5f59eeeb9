/*
 * Holds one boolean setting, off by default, stored as TOML under the Fabric config directory;
 * load copies the file's value into the shared INSTANCE, or writes INSTANCE's defaults through
 * save when no file exists, and reload simply repeats load.
 */
package com.belnerel.config;

import com.moandjiezana.toml.Toml;
import com.moandjiezana.toml.TomlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class PokemonBossHeldItemDropConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobblemonboss/boss-held-item-drop.toml");
    
    public static final PokemonBossHeldItemDropConfig INSTANCE = new PokemonBossHeldItemDropConfig();
    
    /**
     * The field name doubles as the TOML key for both reading and writing.
     */
    public boolean allowBossHeldItemDrop = false;
    
    private PokemonBossHeldItemDropConfig() {
    }
    
    public static void load() {
        File configFile = CONFIG_PATH.toFile();
        Toml toml = new Toml();
        
        if (!configFile.exists()) {
            save();
            return;
        }
        
        toml = toml.read(configFile);
        PokemonBossHeldItemDropConfig config = toml.to(PokemonBossHeldItemDropConfig.class);
        
        // Copies into the existing INSTANCE rather than replacing it, so code already holding
        // INSTANCE sees the reloaded value.
        INSTANCE.allowBossHeldItemDrop = config.allowBossHeldItemDrop;
    }
    
    public static void save() {
        try {
            Path parentDir = CONFIG_PATH.getParent();
            // The cobblemonboss subfolder may not exist yet on first run, so it is created before
            // writing.
            if (parentDir != null && !Files.exists(parentDir)) {
                Files.createDirectories(parentDir);
            }
            
            TomlWriter writer = new TomlWriter();
            writer.write(INSTANCE, CONFIG_PATH.toFile());
        } catch (IOException exception) {
            // Wrapping as unchecked lets load call save without declaring IOException.
            throw new RuntimeException("Failed to save Pokemon Boss held item drop config", exception);
        }
    }
    
    public static void reload() {
        load();
    }
}
