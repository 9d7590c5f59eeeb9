package com.belnerel.manager.loader;

import com.belnerel.CobblemonBoss;
import com.belnerel.data.PokemonBossDefinition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * Utility class for loading PokemonBossDefinition data from data/<namespace>/bosses/ folder
 */
public class PokemonBossDefinitionLoader {
    /**
     * This class only reads JSON, so pretty printing has no effect here.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Loads all boss definitions from data/<namespace>/bosses/ folder
     *
     * @param resourceManager The resource manager to load resources from
     * @return A map of all loaded boss definitions, keyed by their resource identifiers
     */
    public static Map<class_2960, PokemonBossDefinition> loadPokemonBossDefinitions(class_3300 resourceManager) {
        Map<class_2960, PokemonBossDefinition> bossDefinitions = new HashMap<>();

        // Get all resources in the "bosses" directory with .json extension
        Map<class_2960, class_3298> resources = resourceManager.method_14488("bosses", location -> location.method_12832().endsWith(".json"));

        // Covers every namespace. The map holds one resource per location.
        for (Map.Entry<class_2960, class_3298> entry : resources.entrySet()) {
            class_2960 resourceId = entry.getKey();  // Full resource location like cobblebossmode:bosses/test.json
            class_3298 resource = entry.getValue();

            // Process the resource
            String path = resourceId.method_12832();
            if (path.startsWith("bosses/")) {
                String bossPath = path.substring("bosses/".length());  // Remove "bosses/" prefix
                if (bossPath.endsWith(".json")) {
                    bossPath = bossPath.substring(0, bossPath.length() - ".json".length());  // Remove .json
                }
                class_2960 bossId = class_2960.method_60655(resourceId.method_12836(), bossPath);

                try (InputStreamReader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                    JsonObject jsonObject = GSON.fromJson(reader, JsonObject.class);

                    PokemonBossDefinition definition = PokemonBossDefinition.fromJson(jsonObject);
                    // The id comes from the file path, not from the file's contents.
                    bossDefinitions.put(bossId, definition);
                } catch (Exception e) {
                    // A bad file is logged and skipped; the other files still load. An empty file
                    // parses to null and then fails in fromJson with an exception.
                    CobblemonBoss.LOGGER.error("Failed to load boss definition: " + bossId, e);
                }
            }
        }

        return bossDefinitions;
    }
}
