/*
 * Parses one boss team from a JSON object into an immutable record holding a team id, a list of
 * Pokemon unique ids, allowed spawn structures, defeat rewards and an optional punish rule.
 * fromJson reads the top-level fields and hands the nested objects to the RewardDefinition,
 * RewardItem and punish parsing helpers. Absent list fields become empty lists, absent rewards
 * become an empty RewardDefinition, and a punish rule with no usable items is stored as null. The
 * instance methods then answer lookups against the parsed data, such as membership, structure
 * checks and reward counts.
 */
package com.belnerel.data;

import com.belnerel.CobblemonBoss;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * Pokemon boss team definition
 * Supports list of Pokemon unique_ids and spawn structure configuration
 */
public record PokemonBossTeamDefinition(
    class_2960 teamId,
    List<String> pokemonUniqueIds,
    List<class_2960> spawnStructures,
    RewardDefinition defeatRewards,
    PunishRule punishRule
) {

    /**
     * Stat type for EVs
     */
    public enum EffortValueType {
        /**
         * Constants are lower-case so that parseEvsPenalty can pass JSON keys such as
         * "special_attack" straight to valueOf.
         */
        hp, attack, defense, special_attack, special_defense, speed
    }

    /**
     * Stat type for IVs
     */
    public enum IndividualValueType {
        /**
         * Same lower-case naming as EffortValueType, so parseIvsPenalty can map JSON keys through
         * valueOf without converting them.
         */
        hp, attack, defense, special_attack, special_defense, speed
    }

    /**
     * Reward item definition
     * Supports:
     * 1. Item reward: { "item_id": "minecraft:diamond", "count": 5 }
     * 2. Command reward: { "command": "**", "chance": 0.3 }
     */
    public static class RewardItem {
        private final class_2960 itemId;         // Item ID
        private final int count;                 // Item count (only effective for item_id)
        private final String command;            // Command string
        private final double chance;             // Drop probability, -1 when not set

        public RewardItem(class_2960 itemId, int count, String command, double chance) {
            this.itemId = itemId;
            // A count of 0 or a negative count is raised to 1, so a stored item reward never
            // grants fewer than one item.
            this.count = Math.max(1, count);
            this.command = command;
            this.chance = chance;
        }

        public class_2960 getItemId() { return itemId; }
        public int getCount() { return count; }
        public String getCommand() { return command; }
        public double getChance() { return chance; }
        
        /**
         * An entry may carry both item_id and command, in which case isItemReward and
         * isCommandReward are both true.
         */
        public boolean isItemReward() { return itemId != null; }
        public boolean isCommandReward() { return command != null && !command.isBlank(); }

        /**
         * count is read only when item_id is present, so a count on a command-only entry is
         * ignored and stays 1. The command is trimmed, and a missing or null chance becomes -1.0.
         */
        public static RewardItem fromJson(JsonObject json) {
            class_2960 itemId = null;
            int count = 1;
            if (json.has("item_id") && !json.get("item_id").isJsonNull()) {
                itemId = class_2960.method_60654(json.get("item_id").getAsString());
                count = json.has("count") ? json.get("count").getAsInt() : 1;
            }
            
            String command = null;
            if (json.has("command") && !json.get("command").isJsonNull()) {
                command = json.get("command").getAsString().trim();
            }

            double chance = json.has("chance") && !json.get("chance").isJsonNull() ? json.get("chance").getAsDouble() : -1.0;
            return new RewardItem(itemId, count, command, chance);
        }
    }

    /**
     * Reward definition
     */
    public static class RewardDefinition {
        private final List<RewardItem> rewardItems;  // Reward item list

        public RewardDefinition(List<RewardItem> rewardItems) {
            // The list is copied and then wrapped, so later changes to the caller's list do not
            // show up here and callers cannot change the stored list.
            this.rewardItems = Collections.unmodifiableList(new ArrayList<>(rewardItems));
        }

        public List<RewardItem> getRewardItems() { return rewardItems; }

        public static RewardDefinition fromJson(JsonObject json) {
            // Reward item list
            List<RewardItem> rewardItems = new ArrayList<>();
            if (json.has("reward_items") && !json.get("reward_items").isJsonNull()) {
                JsonArray array = json.getAsJsonArray("reward_items");
                // Elements that are not JSON objects are skipped without an error.
                for (JsonElement element : array) {
                    if (element.isJsonObject()) {
                        rewardItems.add(RewardItem.fromJson(element.getAsJsonObject()));
                    }
                }
            }

            return new RewardDefinition(rewardItems);
        }
    }

    /**
     * Punish item definition
     * Supports deducting level, EVs, IVs, command punish, and a custom chance.
     */
    public record PunishItem(
        int level,
        Map<EffortValueType, Integer> evs,
        Map<IndividualValueType, Integer> ivs,
        String command,
        double chance // <= 0 means no custom chance
    ) {
        public boolean hasLevelPenalty() { return level > 0; }
        /**
         * An empty map, or a map whose values are all 0 or below, counts as no EV penalty;
         * hasIndividualPenalty applies the same rule to IVs.
         */
        public boolean hasEffortPenalty() { return evs != null && !evs.isEmpty() && evs.values().stream().anyMatch(v -> v > 0); }
        public boolean hasIndividualPenalty() { return ivs != null && !ivs.isEmpty() && ivs.values().stream().anyMatch(v -> v > 0); }
        public boolean isCommandPunish() { return command != null && !command.isBlank(); }
        /**
         * Both the default of -1.0 and an explicit 0 fall under this test, so neither counts as a
         * custom chance.
         */
        public boolean useCustomChance() { return chance > 0.0; }
    }

    /**
     * Punish rule definition
     * Contains a list of punish items
     */
    public record PunishRule(List<PunishItem> punishItems) {
        public PunishRule {
            // A null list is replaced with an empty one, so hasPunish and callers can iterate
            // punishItems without a null check.
            if (punishItems == null) punishItems = new ArrayList<>();
        }
        public boolean hasPunish() { return punishItems != null && !punishItems.isEmpty(); }
    }
    
    /**
     * Parse Boss team configuration from JSON
     * 
     * @param json JSON object
     * @return Boss team definition object
     */
    public static PokemonBossTeamDefinition fromJson(JsonObject json) {
        // team_id is the only required field; a missing or null value throws, and no record is
        // built.
        if (!json.has("team_id") || json.get("team_id").isJsonNull()) {
            throw new IllegalArgumentException("Boss team config missing required field: team_id");
        }
        String teamIdStr = json.get("team_id").getAsString();
        // Support full ID (with colon) or local path
        class_2960 teamId;
        // For example, "mymod:dragon" is passed whole to method_60654, while "dragon" is paired
        // with CobblemonBoss.MODID through method_60655.
        if (teamIdStr.contains(":")) {
            teamId = class_2960.method_60654(teamIdStr);
        } else {
            teamId = class_2960.method_60655(CobblemonBoss.MODID, teamIdStr);
        }
        
        // A missing or null key yields an empty list. For spawn structures, that empty list makes
        // canSpawnInStructure accept any structure.
        List<String> pokemonUniqueIds = parseStringList(json, "pokemon_unique_ids");
        List<class_2960> spawnStructures = parseResourceLocationList(json, "spawn_structures");
        
        // A missing or null defeat_rewards becomes an empty RewardDefinition, so teams built here
        // never hold a null defeatRewards.
        RewardDefinition rewards = json.has("defeat_rewards") && !json.get("defeat_rewards").isJsonNull()
            ? RewardDefinition.fromJson(json.getAsJsonObject("defeat_rewards"))
            : new RewardDefinition(Collections.emptyList());

        PunishRule punishRule = null;
        if (json.has("punish_rule") && !json.get("punish_rule").isJsonNull()) {
            punishRule = parsePunishRule(json.getAsJsonObject("punish_rule"));
            // A punish_rule whose items were all discarded during parsing is stored as null, the
            // same as when punish_rule is absent.
            if (punishRule != null && !punishRule.hasPunish()) {
                punishRule = null; // Empty config treated as disabled
            }
        }

        return new PokemonBossTeamDefinition(
            teamId,
            pokemonUniqueIds,
            spawnStructures,
            rewards,
            punishRule
        );
    }
    
    /**
     * Parse string list
     */
    private static List<String> parseStringList(JsonObject json, String key) {
        List<String> list = new ArrayList<>();
        if (json.has(key) && !json.get(key).isJsonNull()) {
            JsonArray array = json.getAsJsonArray(key);
            for (JsonElement element : array) {
                // Every element is read as a string; unlike the reward and punish lists, no
                // element is skipped.
                list.add(element.getAsString());
            }
        }
        return list;
    }
    
    /**
     * Parse ResourceLocation list
     */
    private static List<class_2960> parseResourceLocationList(JsonObject json, String key) {
        List<class_2960> list = new ArrayList<>();
        if (json.has(key) && !json.get(key).isJsonNull()) {
            JsonArray array = json.getAsJsonArray(key);
            for (JsonElement element : array) {
                list.add(class_2960.method_60654(element.getAsString()));
            }
        }
        return list;
    }
    
    /**
     * Parse punish rule
     */
    private static PunishRule parsePunishRule(JsonObject punishRuleJson) {
        // Each object in punish_items becomes a PunishItem once its fields are read, clamped and
        // checked; non-object elements are skipped.
        List<PunishItem> punishItems = new ArrayList<>();
        if (punishRuleJson.has("punish_items") && !punishRuleJson.get("punish_items").isJsonNull()) {
            JsonArray itemsArray = punishRuleJson.getAsJsonArray("punish_items");
            for (JsonElement itemElement : itemsArray) {
                if (!itemElement.isJsonObject()) continue;
                JsonObject itemJson = itemElement.getAsJsonObject();

                int level = 0;
                Map<EffortValueType, Integer> evs = new EnumMap<>(EffortValueType.class);
                Map<IndividualValueType, Integer> ivs = new EnumMap<>(IndividualValueType.class);
                String command = null;
                // -1.0 marks an absent chance, which PunishItem.useCustomChance treats as not set.
                double chance = -1.0;

                if (itemJson.has("level") && !itemJson.get("level").isJsonNull()) {
                    // A negative level is clamped to 0, which hasLevelPenalty and the validity
                    // check below treat as no level penalty.
                    level = Math.max(0, itemJson.get("level").getAsInt());
                }
                if (itemJson.has("evs") && !itemJson.get("evs").isJsonNull()) {
                    evs = parseEvsPenalty(itemJson.getAsJsonObject("evs"));
                }
                if (itemJson.has("ivs") && !itemJson.get("ivs").isJsonNull()) {
                    ivs = parseIvsPenalty(itemJson.getAsJsonObject("ivs"));
                }
                if (itemJson.has("command") && !itemJson.get("command").isJsonNull()) {
                    command = itemJson.get("command").getAsString().trim();
                }
                if (itemJson.has("chance") && !itemJson.get("chance").isJsonNull()) {
                    chance = itemJson.get("chance").getAsDouble();
                }

                // chance on its own does not make an item valid. For example, {"chance":0.5} is
                // dropped, and so is {"evs":{"hp":0}}, because parseEvsPenalty discards the zero
                // value and leaves the map empty.
                boolean valid = level > 0 || (evs != null && !evs.isEmpty()) || (ivs != null && !ivs.isEmpty()) || (command != null && !command.isBlank());
                if (valid) punishItems.add(new PunishItem(level, evs, ivs, command, chance));
            }
        }
        return new PunishRule(punishItems);
    }
    
    /**
     * Parse EVs penalty
     */
    private static Map<EffortValueType, Integer> parseEvsPenalty(JsonObject evsJson) {
        Map<EffortValueType, Integer> evs = new EnumMap<>(EffortValueType.class);
        for (Map.Entry<String, JsonElement> entry : evsJson.entrySet()) {
            // valueOf needs an exact, case-sensitive constant name. An unknown key such as "HP"
            // throws IllegalArgumentException, which escapes fromJson and fails the whole team.
            EffortValueType type = EffortValueType.valueOf(entry.getKey());
            int value = entry.getValue().getAsInt();
            // Values of 0 or below are left out of the map, so {"attack":-5} yields an empty map.
            if (value > 0) evs.put(type, value);
        }
        return evs;
    }
    
    /**
     * Parse IVs penalty
     */
    private static Map<IndividualValueType, Integer> parseIvsPenalty(JsonObject ivsJson) {
        Map<IndividualValueType, Integer> ivs = new EnumMap<>(IndividualValueType.class);
        for (Map.Entry<String, JsonElement> entry : ivsJson.entrySet()) {
            // Same rules as the EV parser: exact constant names are required, an unknown key
            // throws, and non-positive values are dropped.
            IndividualValueType type = IndividualValueType.valueOf(entry.getKey());
            int value = entry.getValue().getAsInt();
            if (value > 0) ivs.put(type, value);
        }
        return ivs;
    }
    
    /**
     * Check if team contains specified Pokemon (by unique_id)
     * 
     * @param uniqueId Pokemon unique ID
     * @return Whether contains
     */
    public boolean containsPokemonByUniqueId(String uniqueId) {
        // List.contains compares with equals, so the match is exact and case-sensitive.
        return pokemonUniqueIds.contains(uniqueId);
    }
    
    /**
     * Get Pokemon count
     * 
     * @return Pokemon count
     */
    public int getPokemonCount() {
        return pokemonUniqueIds.size();
    }
    
    /**
     * Check if team can be spawned in specified structure
     * 
     * @param structureId Structure ID
     * @return Whether spawnable
     */
    public boolean canSpawnInStructure(class_2960 structureId) {
        // An empty structure list means no restriction; otherwise the id must equal one of the
        // listed entries.
        return spawnStructures.isEmpty() || spawnStructures.contains(structureId);
    }
    
    /**
     * Get Pokemon unique_id list (copy)
     * 
     * @return Pokemon unique_id list
     */
    public List<String> getPokemonUniqueIds() {
        // Returns a new ArrayList, so a caller can change the result without touching the team's
        // list.
        return new ArrayList<>(pokemonUniqueIds);
    }
    
    /**
     * Get reward count for specified item
     * 
     * @param itemId Item ID
     * @return Reward count, returns 0 if no reward
     */
    public int getRewardCountForItem(class_2960 itemId) {
        // Guards teams built through the canonical constructor with a null defeatRewards; fromJson
        // itself always supplies one.
        if (defeatRewards == null || defeatRewards.getRewardItems() == null) {
            return 0;
        }

        // Only the first item reward with this id counts. For example, diamond x5 followed by
        // diamond x2 returns 5, and command-only entries are skipped because their item id is
        // null.
        return defeatRewards.getRewardItems().stream()
            .filter(rewardItem -> rewardItem.getItemId() != null && rewardItem.getItemId().equals(itemId))
            .findFirst()
            .map(RewardItem::getCount)
            .orElse(0);
    }

    /**
     * Get punish rule
     * @return Punish rule
     */
    public PunishRule getPunishRule() {
        return punishRule;
    }

    /**
     * Check if contains valid punish rule
     * @return Whether contains
     */
    public boolean hasPunishRule() {
        // Also checks hasPunish, so a rule passed in with an empty list through the canonical
        // constructor still counts as absent.
        return punishRule != null && punishRule.hasPunish();
    }

    /**
     * Get Team ID path part
     */
    public String getTeamIdPath() {
        return teamId.method_12832();
    }

}
