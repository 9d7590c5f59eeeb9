package com.belnerel.util;

import com.belnerel.data.BossDefinition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Utility class for loading BossDefinition data from data/<namespace>/bosses/ folder
 */
public class BossDefinitionLoader {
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
    public static Map<ResourceLocation, BossDefinition> loadBossDefinitions(ResourceManager resourceManager) {
        Map<ResourceLocation, BossDefinition> bossDefinitions = new HashMap<>();

        // Get all resources in the "bosses" directory with .json extension
        Map<ResourceLocation, Resource> resources = resourceManager.listResources("bosses", location -> location.getPath().endsWith(".json"));
        int successCount = 0;
        int failCount = 0;

        // Covers every namespace. The map holds one resource per location.
        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            ResourceLocation resourceId = entry.getKey();  // Full resource location like cobblebossmode:bosses/test.json
            Resource resource = entry.getValue();

            // Process the resource
            String path = resourceId.getPath();
            if (path.startsWith("bosses/")) {
                String bossPath = path.substring("bosses/".length());  // Remove "bosses/" prefix
                if (bossPath.endsWith(".json")) {
                    bossPath = bossPath.substring(0, bossPath.length() - ".json".length());  // Remove .json
                }
                ResourceLocation bossId = ResourceLocation.fromNamespaceAndPath(resourceId.getNamespace(), bossPath);

                try (InputStreamReader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                    JsonObject jsonObject = GSON.fromJson(reader, JsonObject.class);

                    // Validate that required fields exist before attempting to parse
                    if (isValidBossDefinition(jsonObject)) {
                        BossDefinition definition = BossDefinition.fromJson(bossId, jsonObject);
                        // The id comes from the file path, not from the file's contents.
                        bossDefinitions.put(bossId, definition);
                        successCount++;
                    } else {
                        // A file missing a required field is skipped without a log message. The
                        // counters are never reported or returned.
                        failCount++;
                    }
                } catch (Exception e) {
                    // Any exception stops the whole load, not just this file. An empty file parses
                    // to null and then fails validation with an exception.
                    throw new RuntimeException("Failed to load boss definition: " + bossId, e);
                }
            }
        }

        return bossDefinitions;
    }

    /**
     * Validates that a JSON object contains all required fields for a BossDefinition
     */
    public static boolean isValidBossDefinition(JsonObject jsonObject) {
        // Check for required fields
        return jsonObject.has("display_name") &&
               jsonObject.has("species") &&
               jsonObject.has("abilities") &&
               jsonObject.has("move_groups") &&
               jsonObject.has("held_items");
    }
}
