/*
 * Holds one boss Pokémon's configuration, built from a JSON object by fromJson. Required scalars
 * are read directly, optional ones get fixed defaults, and each array is handed to a private
 * helper that returns an empty list when its key is absent. Spawn locations differ: they fall back
 * to LAND and are sorted by priority. The random getters pick one entry uniformly with a Random
 * supplied by the caller, and return null or an empty array when nothing was configured.
 */
package com.belnerel.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/**
 * The record keeps the lists exactly as passed in, with no copying. fromJson passes fresh
 * ArrayLists.
 */
public record BossDefinition(
        ResourceLocation id,
        String displayName,
        ResourceLocation speciesId,
        String form,
        boolean shiny,
        List<String> abilities,
        List<String[]> moveGroups,
        List<ResourceLocation> heldItems,
        List<ResourceLocation> lootTable,
        List<String> spawnBiomes,
        int spawnWeight,
        ChatFormatting glowColor,
        // 所属的队伍ID
        String bossTeam,
        List<SpawnLocationType> spawnLocations
) {
    /**
     * The priority number sets the order that parseSpawnLocations sorts into, lowest first, so
     * LAND (1) always precedes SKY (7).
     */
    public enum SpawnLocationType {
        LAND(1),
        WATER_SURFACE(2),
        UNDERWATER(3),
        CAVE(4),
        UNDERGROUND(5),
        LAVA_SURFACE(6),
        SKY(7);

        private final int priority;

        SpawnLocationType(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }

        /**
         * Matches the constant name ignoring case. Any unmatched string, null included, throws
         * IllegalArgumentException, which the parser reports and skips.
         */
        public static SpawnLocationType fromString(String name) {
            for (SpawnLocationType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            throw new IllegalArgumentException(name);
        }
    }

    /**
     * display_name and species are required. For a missing key json.get returns null, and the
     * chained getAsString throws, so the whole definition fails. Optional keys fall back to a null
     * form, a shiny value of false and a spawn weight of 1.
     */
    public static BossDefinition fromJson(ResourceLocation bossId, JsonObject json) {
        String displayName = json.get("display_name").getAsString();
        ResourceLocation speciesId = ResourceLocation.parse(json.get("species").getAsString());
        String form = json.has("form") ? json.get("form").getAsString() : null;
        boolean shiny = json.has("shiny") && json.get("shiny").getAsBoolean();
        int spawnWeight = json.has("spawn_weight") ? json.get("spawn_weight").getAsInt() : 1;

        List<String> abilities = parseStringList(json, "abilities");
        List<String[]> moveGroups = parseMoveGroups(json);
        List<ResourceLocation> heldItems = parseResourceLocationList(json, "held_items");
        List<ResourceLocation> lootTable = parseResourceLocationList(json, "loot_table");
        List<String> spawnBiomes = parseStringList(json, "spawn_biomes");

        // The colour name defaults to gold. ChatFormatting.getByName returns null for a name it
        // does not know, so an unrecognised glow_color gives a null glowColor rather than an
        // error.
        ChatFormatting glowColor = ChatFormatting.getByName(json.has("glow_color") ? json.get("glow_color").getAsString() : "gold");

        // 默认队伍ID生成规则
        String bossTeam = json.has("boss_team") ? json.get("boss_team").getAsString() : "boss_" + bossId.getPath();

        List<SpawnLocationType> spawnLocations = parseSpawnLocations(json);

        return new BossDefinition(bossId, displayName, speciesId, form, shiny,
                abilities, moveGroups, heldItems, lootTable, spawnBiomes, spawnWeight, glowColor, bossTeam, spawnLocations);
    }

    // 静态辅助方法，用于从JSON解析字符串列表
    private static List<String> parseStringList(JsonObject json, String key) {
        List<String> list = new ArrayList<>();
        if (json.has(key)) {
            JsonArray array = json.getAsJsonArray(key);
            // Each element must be a JSON primitive; getAsString on an object or array element
            // throws and aborts the parse.
            for (JsonElement element : array) {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    // 静态辅助方法，用于从JSON解析ResourceLocation列表
    private static List<ResourceLocation> parseResourceLocationList(JsonObject json, String key) {
        List<ResourceLocation> list = new ArrayList<>();
        if (json.has(key)) {
            JsonArray array = json.getAsJsonArray(key);
            for (JsonElement element : array) {
                list.add(ResourceLocation.parse(element.getAsString()));
            }
        }
        return list;
    }

    // 静态辅助方法，用于从JSON解析招式组
    private static List<String[]> parseMoveGroups(JsonObject json) {
        List<String[]> moveGroups = new ArrayList<>();
        if (json.has("move_groups")) {
            JsonArray groupsArray = json.getAsJsonArray("move_groups");
            for (JsonElement groupElement : groupsArray) {
                // Each group is an inner array whose order is kept. An empty inner array becomes a
                // zero-length group, which getRandomMoveGroup can still return.
                JsonArray movesArray = groupElement.getAsJsonArray();
                String[] moves = new String[movesArray.size()];
                for (int i = 0; i < movesArray.size(); i++) {
                    moves[i] = movesArray.get(i).getAsString();
                }
                moveGroups.add(moves);
            }
        }
        return moveGroups;
    }

    // 静态辅助方法，用于从JSON解析生成位置
    private static List<SpawnLocationType> parseSpawnLocations(JsonObject json) {
        List<SpawnLocationType> locations = new ArrayList<>();
        if (json.has("spawn_locations")) {
            JsonObject locationsObj = json.getAsJsonObject("spawn_locations");
            if (locationsObj.has("allowed_types")) {
                JsonArray typesArray = locationsObj.getAsJsonArray("allowed_types");
                for (JsonElement element : typesArray) {
                    // Unknown names are logged and skipped, and matching ignores case. For example
                    // ["land", "lava"] yields only LAND.
                    try {
                        locations.add(SpawnLocationType.fromString(element.getAsString()));
                    } catch (IllegalArgumentException e) {
                        System.err.println("警告：未知的生成位置类型: " + element.getAsString());
                    }
                }
            }
        }
        // This fallback covers a missing spawn_locations key, a missing allowed_types key, and the
        // case where every entry was rejected.
        if (locations.isEmpty()) {
            locations.add(SpawnLocationType.LAND);
        }
        // The sort follows priority, not JSON order: ["sky", "water_surface"] becomes
        // [WATER_SURFACE, SKY]. Duplicates are kept.
        locations.sort(Comparator.comparingInt(SpawnLocationType::getPriority));
        return locations;
    }

    public boolean canSpawnInBiome(String biomeId) {
        // An empty biome list allows every biome; otherwise the id must match an entry exactly.
        return spawnBiomes.isEmpty() || spawnBiomes.contains(biomeId);
    }

    public List<SpawnLocationType> getPrioritizedSpawnLocations() {
        // Returns a copy, so the caller can reorder it without touching the record's list.
        return new ArrayList<>(spawnLocations);
    }

    public String getRandomAbility(Random random) {
        // Picks uniformly. The result is null when no abilities are configured, so callers must
        // handle null.
        return abilities.isEmpty() ? null : abilities.get(random.nextInt(abilities.size()));
    }

    public String[] getRandomMoveGroup(Random random) {
        // With no groups this returns a new zero-length array. Otherwise it returns the stored
        // array itself, so writing into it changes the definition.
        return moveGroups.isEmpty() ? new String[0] : moveGroups.get(random.nextInt(moveGroups.size()));
    }

    public ResourceLocation getRandomHeldItem(Random random) {
        // Picks the same way as getRandomAbility, and returns null when there are no held items.
        return heldItems.isEmpty() ? null : heldItems.get(random.nextInt(heldItems.size()));
    }
}
