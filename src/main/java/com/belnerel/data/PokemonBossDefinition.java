/*
 * Turns one boss entry from a JSON object into a tree of nested records and answers questions
 * about it later, such as whether it can spawn or whether it has rewards. fromJson reads the
 * required unique_id and species_id, then the optional display_name, then hands each optional
 * section to its own parse method. A spawn, reward or punish section that ends up configuring
 * nothing is stored as null, so the has* methods and canSpawn treat it as absent. Bad input
 * surfaces as IllegalArgumentException or as whatever Gson throws on a mistyped value. At spawn
 * time one entry of randomConfigs is picked uniformly by getRandomConfig.
 */
package com.belnerel.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

/**
 * Represents a display-name + species-id based Pokemon boss definition.
 */
public record PokemonBossDefinition(
        String uniqueId,
        String displayName,
        class_2960 speciesId,
        SpawnRule spawnRule,
        RewardRule rewardRule,
        PunishRule punishRule,
        List<RandomBossConfig> randomConfigs) {

    /**
     * Keys are matched exactly by valueOf in the parsers, with no case folding, so JSON keys must
     * be spelled in lowercase like "special_attack".
     */
    public enum EffortValueType {
        hp,
        attack,
        defense,
        special_attack,
        special_defense,
        speed
    }

    /**
     * JSON values are lowercased before valueOf, so "NIGHT" and "night" both parse, and all_day
     * acts as a wildcard in canSpawnAtTime.
     */
    public enum SpawnTime {
        all_day,
        early_morning,
        morning,
        noon,
        afternoon,
        dusk,
        night,
        midnight
    }

    /**
     * Parsed from spawn_locations after lowercasing; an unknown name makes valueOf throw and
     * aborts the whole definition.
     */
    public enum SpawnLocation {
        land,
        water_surface,
        underwater,
        cave,
        sky,
        lava
    }

    /**
     * Keys are matched exactly by valueOf in parseIvsPenalty, so a misspelled or upper-case key
     * throws.
     */
    public enum IndividualValueType {
        hp,
        attack,
        defense,
        special_attack,
        special_defense,
        speed
    }

    /**
     * Each mode pairs a player slot count with a boss slot count, and every constant here uses a
     * single boss slot.
     */
    public enum BattleMode {
        one_vs_one(1, 1),
        two_vs_one(2, 1),
        three_vs_one(3, 1),
        four_vs_one(4, 1),
        five_vs_one(5, 1),
        six_vs_one(6, 1);

        private final int playerSlots;
        private final int bossSlots;

        BattleMode(int playerSlots, int bossSlots) {
            this.playerSlots = playerSlots;
            this.bossSlots = bossSlots;
        }

        public int playerSlots() {
            return playerSlots;
        }

        public int bossSlots() {
            return bossSlots;
        }

        /**
         * Returns Integer.MAX_VALUE for every mode, so the mode itself never caps actions per
         * turn; the configured actionsPerTurn is the only limit.
         */
        public int maxActionsPerTurn() {
            return Integer.MAX_VALUE;
        }

        /**
         * Null or blank input falls back to one_vs_one instead of failing, which matches the
         * default parseRandomConfigs uses when battle_mode is absent.
         */
        public static BattleMode fromString(String raw) {
            if (raw == null || raw.isBlank()) {
                return one_vs_one;
            }
            // Both the short and the long form are accepted after trim and lowercasing, so " 3V1 "
            // and "three_vs_one" both give three_vs_one.
            return switch (raw.trim().toLowerCase(Locale.ROOT)) {
                case "1v1", "one_vs_one" -> one_vs_one;
                case "2v1", "two_vs_one" -> two_vs_one;
                case "3v1", "three_vs_one" -> three_vs_one;
                case "4v1", "four_vs_one" -> four_vs_one;
                case "5v1", "five_vs_one" -> five_vs_one;
                case "6v1", "six_vs_one" -> six_vs_one;
                // Any other text fails loudly rather than falling back, so a typo in battle_mode
                // rejects the definition.
                default -> throw new IllegalArgumentException("Unknown battle mode: " + raw);
            };
        }
    }

    /**
     * Chooses how a configured stat value combines with the Pokemon's actual stat value in
     * resolve.
     */
    public enum BattleStatMode {
        exact,
        minimum,
        maximum;

        public static BattleStatMode fromString(String raw) {
            if (raw == null || raw.isBlank()) {
                return exact;
            }
            return switch (raw.trim().toLowerCase(Locale.ROOT)) {
                case "exact" -> exact;
                case "minimum" -> minimum;
                case "maximum" -> maximum;
                default -> throw new IllegalArgumentException("Unknown battle stat mode: " + raw);
            };
        }

        /**
         * For exact the configured value replaces the actual one, for minimum it acts as a floor
         * and for maximum as a cap; with configured 100, an actual 80 gives 100 under minimum and
         * 80 under maximum, while an actual 150 gives 150 under minimum and 100 under maximum.
         */
        public int resolve(int actualValue, int configuredValue) {
            return switch (this) {
                case exact -> configuredValue;
                case minimum -> Math.max(actualValue, configuredValue);
                case maximum -> Math.min(actualValue, configuredValue);
            };
        }
    }

    /**
     * One stat override; the value must be positive and a null mode becomes exact.
     */
    public record BattleStatRule(int value, BattleStatMode mode) {
        public BattleStatRule {
            if (value <= 0) {
                throw new IllegalArgumentException("battle stat value must be > 0");
            }
            mode = mode == null ? BattleStatMode.exact : mode;
        }

        /**
         * Delegates to the mode, so callers only pass the actual stat value and the configured
         * value is supplied from this rule.
         */
        public int resolve(int actualValue) {
            return mode.resolve(actualValue, value);
        }
    }

    /**
     * Each field is null when that stat has no override, so consumers must check every field for
     * null before calling resolve.
     */
    public record CustomBattleStats(
            BattleStatRule hp,
            BattleStatRule attack,
            BattleStatRule defense,
            BattleStatRule specialAttack,
            BattleStatRule specialDefense,
            BattleStatRule speed) {
        /**
         * Used in two places to collapse an object with no rules to null: parseCustomBattleStats
         * and the RandomBossConfig constructor.
         */
        public boolean hasAnyRule() {
            return hp != null || attack != null || defense != null
                    || specialAttack != null || specialDefense != null || speed != null;
        }
    }

    /**
     * Only unique_id and species_id are validated here; displayName and the rules may be null, and
     * a null randomConfigs becomes an empty list so getRandomConfig can rely on size.
     */
    public PokemonBossDefinition {
        if (uniqueId == null || uniqueId.isBlank()) {
            throw new IllegalArgumentException("PokemonBossDefinition unique_id cannot be blank");
        }
        if (speciesId == null) {
            throw new IllegalArgumentException("PokemonBossDefinition species_id cannot be null");
        }
        if (randomConfigs == null) {
            randomConfigs = new ArrayList<>();
        }
    }

    public static PokemonBossDefinition fromJson(JsonObject json) {
        String uniqueId = getRequiredString(json, "unique_id");
        // species_id must be present and non-blank because getRequiredString throws otherwise; its
        // text is then passed to method_60654 without a separate method_12829 check.
        class_2960 speciesId = class_2960.method_60654(getRequiredString(json, "species_id"));
        String displayName = getOptionalNullableString(json, "display_name");

        // A present spawn_rule that configures nothing is stored as null. Because parseSpawnRule
        // defaults spawn_weight to 1, even an empty object counts as configured; only something
        // like {"spawn_weight": 0} with no lists is dropped.
        SpawnRule spawnRule = null;
        if (json.has("spawn_rule") && !json.get("spawn_rule").isJsonNull()) {
            spawnRule = parseSpawnRule(json.getAsJsonObject("spawn_rule"));
            if (spawnRule != null && !spawnRule.isConfigured()) {
                spawnRule = null;
            }
        }

        // A reward_rule whose entries were all filtered out by parseRewardRule, for example items
        // with an unparseable item_id and no command, ends up null.
        RewardRule rewardRule = null;
        if (json.has("reward_rule") && !json.get("reward_rule").isJsonNull()) {
            rewardRule = parseRewardRule(json.getAsJsonObject("reward_rule"));
            if (rewardRule != null && !rewardRule.hasReward()) {
                rewardRule = null;
            }
        }

        // parsePunishRule returns an empty rule rather than null, so the hasPunish check here is
        // what turns an empty section into null.
        PunishRule punishRule = null;
        if (json.has("punish_rule") && !json.get("punish_rule").isJsonNull()) {
            punishRule = parsePunishRule(json.getAsJsonObject("punish_rule"));
            if (punishRule != null && !punishRule.hasPunish()) {
                punishRule = null;
            }
        }

        // Stays an empty list when random_configs is missing or null, so hasRandomConfigs is false
        // and getRandomConfig returns null.
        List<RandomBossConfig> randomConfigs = new ArrayList<>();
        if (json.has("random_configs") && !json.get("random_configs").isJsonNull()) {
            randomConfigs = parseRandomConfigs(json.getAsJsonArray("random_configs"));
        }

        return new PokemonBossDefinition(uniqueId, displayName, speciesId, spawnRule, rewardRule, punishRule,
                randomConfigs);
    }

    /**
     * Converts the spawn_rule object into a SpawnRule; absent lists stay empty, which later makes
     * canSpawnInBiome or canSpawnAtTime return false.
     */
    private static SpawnRule parseSpawnRule(JsonObject spawnRuleJson) {
        if (spawnRuleJson == null) {
            return null;
        }

        List<SpawnLocation> spawnLocations = new ArrayList<>();
        if (spawnRuleJson.has("spawn_locations") && !spawnRuleJson.get("spawn_locations").isJsonNull()) {
            JsonArray locationsArray = spawnRuleJson.getAsJsonArray("spawn_locations");
            for (JsonElement element : locationsArray) {
                spawnLocations.add(SpawnLocation.valueOf(element.getAsString().toLowerCase(Locale.ROOT)));
            }
        }

        List<SpawnTime> spawnTimes = new ArrayList<>();
        if (spawnRuleJson.has("spawn_times") && !spawnRuleJson.get("spawn_times").isJsonNull()) {
            JsonArray timesArray = spawnRuleJson.getAsJsonArray("spawn_times");
            for (JsonElement element : timesArray) {
                spawnTimes.add(SpawnTime.valueOf(element.getAsString().toLowerCase(Locale.ROOT)));
            }
        }

        // Entries starting with "#" are stored as parsed tag ids, and all other entries are stored
        // as the trimmed raw text. Both kinds are checked with method_12829 first, and a null
        // result rejects the whole definition.
        List<String> spawnBiomeIds = new ArrayList<>();
        List<class_2960> spawnBiomeTags = new ArrayList<>();
        if (spawnRuleJson.has("spawn_biomes") && !spawnRuleJson.get("spawn_biomes").isJsonNull()) {
            JsonArray biomesArray = spawnRuleJson.getAsJsonArray("spawn_biomes");
            for (JsonElement element : biomesArray) {
                // Blank entries are skipped rather than rejected, so ["", "#x:y"] yields one tag
                // and no ids.
                String entry = element.getAsString().trim();
                if (entry.isBlank()) {
                    continue;
                }

                if (entry.startsWith("#")) {
                    // Only the leading "#" is removed, so "#ns:path" is validated and stored as
                    // "ns:path".
                    String tagPath = entry.substring(1);
                    if (class_2960.method_12829(tagPath) == null) {
                        throw new IllegalArgumentException("Invalid biome tag format: " + entry);
                    }
                    spawnBiomeTags.add(class_2960.method_60654(tagPath));
                } else {
                    if (class_2960.method_12829(entry) == null) {
                        throw new IllegalArgumentException("Invalid biome ID format: " + entry);
                    }
                    // The text is kept as written, so canSpawnInBiome only matches a caller
                    // biomeId with exactly the same text.
                    spawnBiomeIds.add(entry);
                }
            }
        }

        // Defaults to 1 when spawn_weight is absent; a negative value is clamped to 0 by the
        // SpawnRule constructor.
        int spawnWeight = 1;
        if (spawnRuleJson.has("spawn_weight") && !spawnRuleJson.get("spawn_weight").isJsonNull()) {
            spawnWeight = spawnRuleJson.get("spawn_weight").getAsInt();
        }

        return new SpawnRule(spawnLocations, spawnTimes, spawnBiomeIds, spawnBiomeTags, spawnWeight);
    }

    /**
     * Builds the reward list and keeps only entries that grant an item or run a non-blank command.
     * Unlike biome entries, a malformed item_id does not throw here; it just leaves itemId null.
     */
    private static RewardRule parseRewardRule(JsonObject rewardRuleJson) {
        if (rewardRuleJson == null) {
            return null;
        }

        List<RewardItem> rewardItems = new ArrayList<>();
        if (rewardRuleJson.has("reward_items") && !rewardRuleJson.get("reward_items").isJsonNull()) {
            JsonArray itemsArray = rewardRuleJson.getAsJsonArray("reward_items");
            for (JsonElement itemElement : itemsArray) {
                if (!itemElement.isJsonObject()) {
                    continue;
                }
                JsonObject itemJson = itemElement.getAsJsonObject();
                class_2960 itemId = null;
                int count = 1;
                String command = null;
                // -1.0 stands for no custom chance, because useCustomChance only reports true for
                // values above zero.
                double chance = -1.0;

                if (itemJson.has("item_id") && !itemJson.get("item_id").isJsonNull()) {
                    String itemIdStr = itemJson.get("item_id").getAsString();
                    if (class_2960.method_12829(itemIdStr) != null) {
                        itemId = class_2960.method_60654(itemIdStr);
                    }
                    // count is read only when item_id is present, so a command-only entry keeps
                    // the default of 1.
                    if (itemJson.has("count") && !itemJson.get("count").isJsonNull()) {
                        count = itemJson.get("count").getAsInt();
                    }
                }

                if (itemJson.has("command") && !itemJson.get("command").isJsonNull()) {
                    // The command is trimmed, so a command made only of spaces counts as blank and
                    // cannot keep the entry on its own.
                    command = itemJson.get("command").getAsString().trim();
                }

                if (itemJson.has("chance") && !itemJson.get("chance").isJsonNull()) {
                    chance = itemJson.get("chance").getAsDouble();
                }

                // An entry with both a valid item and a command keeps both, and consumers can tell
                // them apart with isItemReward and isCommandReward.
                if (itemId != null || (command != null && !command.isBlank())) {
                    rewardItems.add(new RewardItem(itemId, count, command, chance));
                }
            }
        }

        return new RewardRule(rewardItems);
    }

    /**
     * Returns an empty PunishRule instead of null on null input; fromJson relies on hasPunish to
     * discard it.
     */
    private static PunishRule parsePunishRule(JsonObject punishRuleJson) {
        List<PunishItem> punishItems = new ArrayList<>();
        if (punishRuleJson == null) {
            return new PunishRule(punishItems);
        }

        if (punishRuleJson.has("punish_items") && !punishRuleJson.get("punish_items").isJsonNull()) {
            JsonArray itemsArray = punishRuleJson.getAsJsonArray("punish_items");
            for (JsonElement itemElement : itemsArray) {
                if (!itemElement.isJsonObject()) {
                    continue;
                }
                JsonObject itemJson = itemElement.getAsJsonObject();
                int level = 0;
                Map<EffortValueType, Integer> evs = new EnumMap<>(EffortValueType.class);
                Map<IndividualValueType, Integer> ivs = new EnumMap<>(IndividualValueType.class);
                String command = null;
                double chance = -1.0;

                if (itemJson.has("level") && !itemJson.get("level").isJsonNull()) {
                    // A negative level is clamped to 0, which then counts as no level penalty.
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

                // An entry survives only if it carries at least one penalty or a non-blank
                // command; {"level": -3, "chance": 0.5} is dropped.
                if (level > 0 || !evs.isEmpty() || !ivs.isEmpty() || (command != null && !command.isBlank())) {
                    punishItems.add(new PunishItem(level, evs, ivs, command, chance));
                }
            }
        }

        return new PunishRule(punishItems);
    }

    /**
     * Keeps only positive values, so {"attack": 0, "speed": 20} yields just speed=20. Unknown keys
     * make valueOf throw.
     */
    private static Map<EffortValueType, Integer> parseEvsPenalty(JsonObject evsJson) {
        Map<EffortValueType, Integer> evs = new EnumMap<>(EffortValueType.class);
        for (Map.Entry<String, JsonElement> entry : evsJson.entrySet()) {
            EffortValueType type = EffortValueType.valueOf(entry.getKey());
            int value = entry.getValue().getAsInt();
            if (value > 0) {
                evs.put(type, value);
            }
        }
        return evs;
    }

    /**
     * Same filtering as parseEvsPenalty, but keyed by IndividualValueType.
     */
    private static Map<IndividualValueType, Integer> parseIvsPenalty(JsonObject ivsJson) {
        Map<IndividualValueType, Integer> ivs = new EnumMap<>(IndividualValueType.class);
        for (Map.Entry<String, JsonElement> entry : ivsJson.entrySet()) {
            IndividualValueType type = IndividualValueType.valueOf(entry.getKey());
            int value = entry.getValue().getAsInt();
            if (value > 0) {
                ivs.put(type, value);
            }
        }
        return ivs;
    }

    /**
     * Builds one RandomBossConfig per object in the array and skips non-object elements silently.
     * Missing fields get defaults here, and the RandomBossConfig constructor then enforces
     * actions_per_turn >= 1 and scale > 0.
     */
    private static List<RandomBossConfig> parseRandomConfigs(JsonArray configsArray) {
        List<RandomBossConfig> configs = new ArrayList<>();
        if (configsArray == null) {
            return configs;
        }

        for (JsonElement configElement : configsArray) {
            if (!configElement.isJsonObject()) {
                continue;
            }
            JsonObject configJson = configElement.getAsJsonObject();

            boolean shiny = false;
            if (configJson.has("shiny") && !configJson.get("shiny").isJsonNull()) {
                shiny = configJson.get("shiny").getAsBoolean();
            }

            Map<EffortValueType, Integer> effortValues = new EnumMap<>(EffortValueType.class);
            if (configJson.has("effort_values") && !configJson.get("effort_values").isJsonNull()) {
                // Unlike the punish parser, parseEffortValues keeps zero and negative values, so
                // range checks are left to isEffortValuesValid.
                effortValues = parseEffortValues(configJson.getAsJsonObject("effort_values"));
            }

            CustomBattleStats customBattleStats = null;
            if (configJson.has("custom_battle_stats") && !configJson.get("custom_battle_stats").isJsonNull()) {
                customBattleStats = parseCustomBattleStats(configJson.getAsJsonObject("custom_battle_stats"));
            }

            List<String> moves = new ArrayList<>();
            if (configJson.has("moves") && !configJson.get("moves").isJsonNull()) {
                JsonArray movesArray = configJson.getAsJsonArray("moves");
                for (JsonElement moveElement : movesArray) {
                    moves.add(moveElement.getAsString());
                }
            }

            // nature defaults to "hardy", while ability and form default to empty strings rather
            // than null.
            String nature = configJson.has("nature") && !configJson.get("nature").isJsonNull()
                    ? configJson.get("nature").getAsString()
                    : "hardy";

            String ability = configJson.has("ability") && !configJson.get("ability").isJsonNull()
                    ? configJson.get("ability").getAsString()
                    : "";

            String form = configJson.has("form") && !configJson.get("form").isJsonNull()
                    ? configJson.get("form").getAsString()
                    : "";

            List<class_2960> heldItems = new ArrayList<>();
            if (configJson.has("held_items") && !configJson.get("held_items").isJsonNull()) {
                JsonArray itemsArray = configJson.getAsJsonArray("held_items");
                for (JsonElement itemElement : itemsArray) {
                    heldItems.add(class_2960.method_60654(itemElement.getAsString()));
                }
            }

            List<PhaseSkillConfig> phaseSkills = new ArrayList<>();
            if (configJson.has("phase_skills") && !configJson.get("phase_skills").isJsonNull()) {
                phaseSkills = parsePhaseSkills(configJson.getAsJsonArray("phase_skills"));
            }

            // Without battle_mode the boss fights one against one; an unrecognised value throws in
            // BattleMode.fromString.
            BattleMode battleMode = BattleMode.one_vs_one;
            if (configJson.has("battle_mode") && !configJson.get("battle_mode").isJsonNull()) {
                battleMode = BattleMode.fromString(configJson.get("battle_mode").getAsString());
            }

            // Defaults to one action; 0 or a negative value makes the RandomBossConfig constructor
            // throw.
            int actionsPerTurn = 1;
            if (configJson.has("actions_per_turn") && !configJson.get("actions_per_turn").isJsonNull()) {
                actionsPerTurn = configJson.get("actions_per_turn").getAsInt();
            }

            // A null scale means no override; hasCustomScale reports whether one was set.
            Float scale = null;
            if (configJson.has("scale") && !configJson.get("scale").isJsonNull()) {
                scale = configJson.get("scale").getAsFloat();
            }

            configs.add(new RandomBossConfig(
                    shiny,
                    effortValues,
                    customBattleStats,
                    moves,
                    nature,
                    ability,
                    form,
                    heldItems,
                    phaseSkills,
                    battleMode,
                    actionsPerTurn,
                    scale));
        }

        return configs;
    }

    /**
     * Returns null when no stat key is present, so a config with an empty custom_battle_stats
     * object behaves as if the key were missing.
     */
    private static CustomBattleStats parseCustomBattleStats(JsonObject obj) {
        if (obj == null) {
            return null;
        }
        CustomBattleStats stats = new CustomBattleStats(
                parseOptionalBattleStatRule(obj, "hp"),
                parseOptionalBattleStatRule(obj, "attack"),
                parseOptionalBattleStatRule(obj, "defense"),
                parseOptionalBattleStatRule(obj, "special_attack"),
                parseOptionalBattleStatRule(obj, "special_defense"),
                parseOptionalBattleStatRule(obj, "speed"));
        if (!stats.hasAnyRule()) {
            return null;
        }
        return stats;
    }

    /**
     * A missing or null stat key means no override, but a present key that is not an object is an
     * error rather than being ignored.
     */
    private static BattleStatRule parseOptionalBattleStatRule(JsonObject root, String key) {
        if (!root.has(key) || root.get(key).isJsonNull()) {
            return null;
        }
        if (!root.get(key).isJsonObject()) {
            throw new IllegalArgumentException("custom_battle_stats." + key + " must be an object");
        }

        JsonObject statObject = root.getAsJsonObject(key);
        // value is mandatory and must be positive, while mode is optional and defaults to exact.
        int value = getRequiredPositiveInt(statObject, "value");
        BattleStatMode mode = BattleStatMode.exact;
        if (statObject.has("mode") && !statObject.get("mode").isJsonNull()) {
            mode = BattleStatMode.fromString(statObject.get("mode").getAsString());
        }
        return new BattleStatRule(value, mode);
    }

    /**
     * Rejects both a missing field and a value of zero or less, with the key named in the message.
     */
    private static int getRequiredPositiveInt(JsonObject obj, String key) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) {
            throw new IllegalArgumentException("missing required positive int field: " + key);
        }
        int value = obj.get(key).getAsInt();
        if (value <= 0) {
            throw new IllegalArgumentException(key + " must be > 0");
        }
        return value;
    }

    /**
     * Reads phase entries in array order without sorting them. Each entry needs hp_percent in
     * 1..100 and between one and four moves, and no two entries may share an hp_percent.
     */
    private static List<PhaseSkillConfig> parsePhaseSkills(JsonArray phaseArray) {
        List<PhaseSkillConfig> result = new ArrayList<>();
        if (phaseArray == null) {
            return result;
        }

        for (JsonElement element : phaseArray) {
            // Non-object elements are skipped, like in the other list parsers, instead of failing.
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject obj = element.getAsJsonObject();
            if (!obj.has("hp_percent") || obj.get("hp_percent").isJsonNull()) {
                throw new IllegalArgumentException("phase_skills is missing hp_percent");
            }
            int hpPercent = obj.get("hp_percent").getAsInt();
            if (hpPercent < 1 || hpPercent > 100) {
                throw new IllegalArgumentException("phase_skills.hp_percent must be between 1 and 100");
            }

            List<String> moves = new ArrayList<>();
            if (obj.has("moves") && !obj.get("moves").isJsonNull()) {
                JsonArray movesArray = obj.getAsJsonArray("moves");
                for (JsonElement moveElement : movesArray) {
                    moves.add(moveElement.getAsString());
                }
            }
            // An empty or missing moves array is an error here, unlike the top-level moves list,
            // which may be empty.
            if (moves.isEmpty()) {
                throw new IllegalArgumentException("phase_skills moves cannot be empty");
            }
            if (moves.size() > 4) {
                throw new IllegalArgumentException("phase_skills moves can contain at most 4 moves");
            }

            result.add(new PhaseSkillConfig(hpPercent, moves));
        }

        // The duplicate check runs only after every entry has been parsed, so
        // [{"hp_percent":50,...},{"hp_percent":50,...}] fails on the second 50.
        Set<Integer> usedPercents = new HashSet<>();
        for (PhaseSkillConfig config : result) {
            if (!usedPercents.add(config.hpPercent())) {
                throw new IllegalArgumentException("Duplicate hp_percent in phase_skills: " + config.hpPercent());
            }
        }
        return result;
    }

    /**
     * Copies every key and value as given, including zero and negative values, and fails on any
     * key that is not an EffortValueType name.
     */
    private static Map<EffortValueType, Integer> parseEffortValues(JsonObject effortJson) {
        Map<EffortValueType, Integer> effortValues = new EnumMap<>(EffortValueType.class);

        for (Map.Entry<String, JsonElement> entry : effortJson.entrySet()) {
            EffortValueType type = EffortValueType.valueOf(entry.getKey());
            int value = entry.getValue().getAsInt();
            effortValues.put(type, value);
        }

        return effortValues;
    }

    /**
     * Throws for a missing key, a JSON null or a blank string, so callers always receive non-blank
     * text.
     */
    private static String getRequiredString(JsonObject json, String key) {
        if (!json.has(key) || json.get(key).isJsonNull()) {
            throw new IllegalArgumentException("Missing required field: " + key);
        }
        String value = json.get(key).getAsString();
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Field cannot be blank: " + key);
        }
        return value;
    }

    /**
     * A missing key, a JSON null and a blank string all become null, which is what
     * hasCustomDisplayName checks for.
     */
    private static String getOptionalNullableString(JsonObject json, String key) {
        if (!json.has(key) || json.get(key).isJsonNull()) {
            return null;
        }
        String value = json.get(key).getAsString();
        return (value == null || value.isBlank()) ? null : value;
    }

    /**
     * Returns null when there are no configs, so callers must handle a boss with no random
     * configuration.
     */
    public RandomBossConfig getRandomConfig(Random random) {
        if (randomConfigs == null || randomConfigs.isEmpty()) {
            return null;
        }
        // The pick is uniform: with three configs, nextInt(3) yields index 0, 1 or 2 with equal
        // odds.
        return randomConfigs.get(random.nextInt(randomConfigs.size()));
    }

    /**
     * A definition without a spawn rule never spawns, and one with a rule needs both the biome
     * check and the time check to pass.
     */
    public boolean canSpawn(String biomeId, class_6880<class_1959> biomeHolder, SpawnTime time) {
        if (spawnRule == null) {
            return false;
        }
        return spawnRule.canSpawnInBiome(biomeId, biomeHolder) && spawnRule.canSpawnAtTime(time);
    }

    /**
     * fromJson already drops unconfigured rules, so the isConfigured call only matters for
     * instances built directly.
     */
    public boolean hasSpawnRule() {
        return spawnRule != null && spawnRule.isConfigured();
    }

    public RewardRule getRewardRule() {
        return rewardRule;
    }

    /**
     * Mirrors hasPunishRule; for parsed definitions a non-null rewardRule always has at least one
     * item.
     */
    public boolean hasRewardRule() {
        return rewardRule != null && rewardRule.hasReward();
    }

    public PunishRule getPunishRule() {
        return punishRule;
    }

    public boolean hasPunishRule() {
        return punishRule != null && punishRule.hasPunish();
    }

    public boolean hasRandomConfigs() {
        return randomConfigs != null && !randomConfigs.isEmpty();
    }

    public boolean hasCustomDisplayName() {
        return displayName != null && !displayName.isBlank();
    }

    /**
     * The lists are stored as passed without copying; only getPrioritizedLocations hands out a
     * copy.
     */
    public record SpawnRule(
            List<SpawnLocation> spawnLocations,
            List<SpawnTime> spawnTimes,
            List<String> spawnBiomeIds,
            List<class_2960> spawnBiomeTags,
            int spawnWeight) {

        /**
         * Nulls become empty lists so the matching methods never see null, and a negative weight
         * is clamped to 0.
         */
        public SpawnRule {
            if (spawnLocations == null) {
                spawnLocations = new ArrayList<>();
            }
            if (spawnTimes == null) {
                spawnTimes = new ArrayList<>();
            }
            if (spawnBiomeIds == null) {
                spawnBiomeIds = new ArrayList<>();
            }
            if (spawnBiomeTags == null) {
                spawnBiomeTags = new ArrayList<>();
            }
            if (spawnWeight < 0) {
                spawnWeight = 0;
            }
        }

        /**
         * An empty time list blocks spawning entirely rather than allowing every time; all_day
         * must be listed to allow any time.
         */
        public boolean canSpawnAtTime(SpawnTime time) {
            if (spawnTimes.isEmpty()) {
                return false;
            }
            return spawnTimes.contains(SpawnTime.all_day) || spawnTimes.contains(time);
        }

        /**
         * Succeeds if biomeId matches a stored id exactly, or else if the holder belongs to one of
         * the stored tags. With no ids and no tags it always returns false.
         */
        public boolean canSpawnInBiome(String biomeId, class_6880<class_1959> biomeHolder) {
            boolean hasBiomeIds = !spawnBiomeIds.isEmpty();
            boolean hasBiomeTags = !spawnBiomeTags.isEmpty();

            if (!hasBiomeIds && !hasBiomeTags) {
                return false;
            }

            if (hasBiomeIds && spawnBiomeIds.contains(biomeId)) {
                return true;
            }

            // A null biomeHolder skips the tag check, so only exact id matches can succeed in that
            // case.
            if (hasBiomeTags && biomeHolder != null) {
                for (class_2960 tagId : spawnBiomeTags) {
                    // A tag object is rebuilt from each stored id on every call and the holder is
                    // tested against it; the first match returns.
                    class_6862<class_1959> tag = class_6862.method_40092(class_7924.field_41236, tagId);
                    if (biomeHolder.method_40220(tag)) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Returns a fresh copy in configured order, so callers can reorder or trim it without
         * changing the rule.
         */
        public List<SpawnLocation> getPrioritizedLocations() {
            return new ArrayList<>(spawnLocations);
        }

        /**
         * True if any list is non-empty or the weight is positive. A rule can be configured and
         * still never allow a spawn, for example weight 1 with no biomes.
         */
        public boolean isConfigured() {
            return !spawnLocations.isEmpty()
                    || !spawnTimes.isEmpty()
                    || !spawnBiomeIds.isEmpty()
                    || !spawnBiomeTags.isEmpty()
                    || spawnWeight > 0;
        }
    }

    /**
     * chance is -1.0 when unset; count is only meaningful when itemId is present.
     */
    public record RewardItem(class_2960 itemId, int count, String command, double chance) {
        public boolean isItemReward() {
            return itemId != null;
        }

        public boolean isCommandReward() {
            return command != null && !command.isBlank();
        }

        /**
         * A chance of zero or below means no custom chance, so an explicit 0 behaves like an unset
         * chance.
         */
        public boolean useCustomChance() {
            return chance > 0.0;
        }
    }

    /**
     * A null list becomes empty, so hasReward never has to dereference null.
     */
    public record RewardRule(List<RewardItem> rewardItems) {
        public RewardRule {
            if (rewardItems == null) {
                rewardItems = new ArrayList<>();
            }
        }

        public boolean hasReward() {
            return rewardItems != null && !rewardItems.isEmpty();
        }
    }

    /**
     * level 0 means no level penalty; the parser only puts positive values into evs and ivs.
     */
    public record PunishItem(
            int level,
            Map<EffortValueType, Integer> evs,
            Map<IndividualValueType, Integer> ivs,
            String command,
            double chance) {

        public boolean hasLevelPenalty() {
            return level > 0;
        }

        public boolean hasEffortPenalty() {
            // Also checks the values for being positive, so an instance built directly with only
            // zero entries reports no effort penalty.
            return evs != null && !evs.isEmpty() && evs.values().stream().anyMatch(v -> v > 0);
        }

        public boolean hasIndividualPenalty() {
            return ivs != null && !ivs.isEmpty() && ivs.values().stream().anyMatch(v -> v > 0);
        }

        public boolean isCommandPunish() {
            return command != null && !command.isBlank();
        }

        /**
         * Same rule as RewardItem: only a chance above zero counts as custom.
         */
        public boolean useCustomChance() {
            return chance > 0.0;
        }
    }

    /**
     * Holds the parsed punish entries; a null list becomes empty.
     */
    public record PunishRule(List<PunishItem> punishItems) {
        public PunishRule {
            if (punishItems == null) {
                punishItems = new ArrayList<>();
            }
        }

        public boolean hasPunish() {
            return punishItems != null && !punishItems.isEmpty();
        }
    }

    /**
     * Pairs an HP percentage threshold with up to four move names, as enforced by
     * parsePhaseSkills.
     */
    public record PhaseSkillConfig(int hpPercent, List<String> moves) {
        /**
         * Repeats the 1..100 range check so instances built outside the parser are held to the
         * same range; a null moves list becomes empty.
         */
        public PhaseSkillConfig(int hpPercent, List<String> moves) {
            if (hpPercent < 1 || hpPercent > 100) {
                throw new IllegalArgumentException("phase_skills.hp_percent must be between 1 and 100");
            }
            if (moves == null) {
                moves = new ArrayList<>();
            }
            this.hpPercent = hpPercent;
            this.moves = moves;
        }
    }

    /**
     * One selectable variant of the boss; the constructor fills defaults so consumers can read
     * every field except customBattleStats and scale without null checks.
     */
    public record RandomBossConfig(
            boolean shiny,
            Map<EffortValueType, Integer> effortValues,
            CustomBattleStats customBattleStats,
            List<String> moves,
            String nature,
            String ability,
            String form,
            List<class_2960> heldItems,
            List<PhaseSkillConfig> phaseSkills,
            BattleMode battleMode,
            int actionsPerTurn,
            Float scale) {

        /**
         * Applies the same defaults as parseRandomConfigs, so a config built directly matches one
         * parsed from JSON with the same keys missing.
         */
        public RandomBossConfig {
            if (effortValues == null) {
                effortValues = new EnumMap<>(EffortValueType.class);
            }
            if (moves == null) {
                moves = new ArrayList<>();
            }
            if (heldItems == null) {
                heldItems = new ArrayList<>();
            }
            if (phaseSkills == null) {
                phaseSkills = new ArrayList<>();
            }
            if (battleMode == null) {
                battleMode = BattleMode.one_vs_one;
            }
            // An all-null CustomBattleStats is stored as null, so consumers can test for null
            // instead of calling hasAnyRule.
            if (customBattleStats != null && !customBattleStats.hasAnyRule()) {
                customBattleStats = null;
            }
            if (nature == null) {
                nature = "hardy";
            }
            if (ability == null) {
                ability = "";
            }
            if (form == null) {
                form = "";
            }
            // The check runs after the defaults are applied, so 0 or a negative count is rejected
            // rather than replaced by 1.
            if (actionsPerTurn < 1) {
                throw new IllegalArgumentException("actions_per_turn must be >= 1");
            }
            if (scale != null && scale <= 0.0f) {
                throw new IllegalArgumentException("scale must be > 0");
            }
        }

        /**
         * Requires a total of at most 510 and every single value within 0..252. For example, 252
         * attack + 252 speed + 6 hp = 510 passes, while adding 1 more hp fails on the total.
         */
        public boolean isEffortValuesValid() {
            int total = effortValues.values().stream().mapToInt(Integer::intValue).sum();
            if (total > 510) {
                return false;
            }

            for (Map.Entry<EffortValueType, Integer> entry : effortValues.entrySet()) {
                // This also catches negative values, which parseEffortValues passes through
                // unfiltered.
                if (entry.getValue() < 0 || entry.getValue() > 252) {
                    return false;
                }
            }
            return true;
        }

        public boolean hasCustomScale() {
            return scale != null;
        }
    }
}
