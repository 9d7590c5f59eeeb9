package com.belnerel.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/**
 * Player level to boss level mapping, a JSON object like {"10": 15, "30": 45}. An entry applies
 * from its player level up to the next entry's, so a player level below every entry has no
 * mapping.
 */
public class LevelMappingJsonConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobblemonboss/level-mapping.json");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type MAPPING_TYPE = new TypeToken<TreeMap<Integer, Integer>>() {}.getType();

    private static TreeMap<Integer, Integer> levelMapping = new TreeMap<>();

    private LevelMappingJsonConfig() {
    }

    public static void init(MinecraftServer server) {
        reloadLevelMapping();
    }

    public static Map<Integer, Integer> getLevelMapping() {
        return Collections.unmodifiableMap(levelMapping);
    }

    /**
     * The boss level of the highest entry at or below playerLevel, or -1 when none applies.
     */
    public static int getBossLevel(int playerLevel) {
        Map.Entry<Integer, Integer> entry = levelMapping.floorEntry(playerLevel);
        return entry == null ? -1 : entry.getValue();
    }

    public static void reloadLevelMapping() {
        try {
            // On first run the defaults are written and kept.
            if (!Files.exists(CONFIG_PATH)) {
                levelMapping = defaultMapping();
                Files.createDirectories(CONFIG_PATH.getParent());
                try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                    GSON.toJson(levelMapping, MAPPING_TYPE, writer);
                }
                return;
            }

            try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                TreeMap<Integer, Integer> loaded = GSON.fromJson(reader, MAPPING_TYPE);
                levelMapping = loaded == null ? new TreeMap<>() : loaded;
            }
        } catch (IOException exception) {
            throw new RuntimeException("Failed to load level mapping config", exception);
        }
    }

    /**
     * The level config's default multiplier of 1.5, from player level 10 on.
     */
    private static TreeMap<Integer, Integer> defaultMapping() {
        TreeMap<Integer, Integer> mapping = new TreeMap<>();
        mapping.put(10, 15);
        mapping.put(30, 45);
        mapping.put(50, 75);
        mapping.put(70, 105);
        mapping.put(100, 150);
        return mapping;
    }
}
