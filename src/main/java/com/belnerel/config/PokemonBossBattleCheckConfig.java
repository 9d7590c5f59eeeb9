/*
 * Holds the boss battle check settings in one shared INSTANCE and keeps them in a TOML file under
 * the Fabric config directory. load either copies the values of the parsed file over INSTANCE or,
 * when no file exists, writes the defaults; save writes INSTANCE's current values back. Until load
 * runs, INSTANCE holds the defaults below.
 */
package com.belnerel.config;

import com.moandjiezana.toml.Toml;
import com.moandjiezana.toml.TomlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Boss battle check: banned Pokémon, items and moves. The overall switch defaults to off, each
 * single check to on.
 */
public class PokemonBossBattleCheckConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobblemonboss/boss-battle-check.toml");

    public static final PokemonBossBattleCheckConfig INSTANCE =
            new PokemonBossBattleCheckConfig();

    public boolean enableBattleCheck = false;
    public boolean cancelBattle = true;
    public boolean enablePokemonCheck = true;
    /**
     * The defaults are wrapped in ArrayList because List.of lists are immutable; Pokémon and item
     * entries are namespaced ids, while move entries are bare names.
     */
    public List<String> bannedPokemonList = new ArrayList<>(List.of("cobblemon:ditto"));
    public boolean enableItemCheck = true;
    public List<String> bannedItemsList = new ArrayList<>(List.of("cobblemon:master_ball"));
    public boolean enableMoveCheck = true;
    public List<String> bannedMovesList = new ArrayList<>(List.of("endeavor"));

    private PokemonBossBattleCheckConfig() {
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
        PokemonBossBattleCheckConfig config = toml.to(PokemonBossBattleCheckConfig.class);

        // The values are copied into INSTANCE, so every holder of it sees the reloaded settings.
        INSTANCE.enableBattleCheck = config.enableBattleCheck;
        INSTANCE.cancelBattle = config.cancelBattle;
        INSTANCE.enablePokemonCheck = config.enablePokemonCheck;
        // The list field is replaced rather than refilled, so code that kept a reference to the
        // old list keeps seeing the old entries.
        INSTANCE.bannedPokemonList = config.bannedPokemonList;
        INSTANCE.enableItemCheck = config.enableItemCheck;
        INSTANCE.bannedItemsList = config.bannedItemsList;
        INSTANCE.enableMoveCheck = config.enableMoveCheck;
        INSTANCE.bannedMovesList = config.bannedMovesList;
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
            // A failed write surfaces as an unchecked exception, including from load on first run,
            // when no file exists yet.
            throw new RuntimeException("Failed to save Pokemon Boss battle check config", exception);
        }
    }
}
