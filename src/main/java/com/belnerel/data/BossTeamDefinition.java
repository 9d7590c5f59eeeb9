/*
 * Describes a boss team parsed from JSON: the display names of its members, the structures it may
 * spawn in, and the items it awards on defeat. fromJson reads the name and structure arrays
 * through private helpers that yield empty lists for absent keys. It builds the rewards from a
 * nested defeat_rewards object, using an empty reward list when that object is absent. The query
 * methods answer membership and structure checks and return copies of the lists. Reward lookups go
 * through the read-only list in RewardDefinition.
 */
package com.belnerel.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * 表示 Boss 队伍的完整定义，包含所有必要的配置信息。
 * 该类使用 Java Record 来实现不可变的数据载体。
 */
public record BossTeamDefinition(
        // 队伍的唯一标识符。
        ResourceLocation teamId,
        List<String> pokemonDisplayName,
        // 允许此队伍生成的结构ID列表。如果为空，则所有结构都允许。
        List<ResourceLocation> spawnStructures,
        // 击败此 Boss 队伍后的奖励定义。
        RewardDefinition defeatRewards
) {
    /**
     * 内部类，用于定义队伍击败后的奖励物品列表。
     */
    public static class RewardDefinition {
        private final List<RewardItem> rewardItems;

        public RewardDefinition(List<RewardItem> rewardItems) {
            // The input is copied and then wrapped read-only. Later changes to the caller's list
            // do not show here, and callers of getRewardItems cannot add or remove entries.
            this.rewardItems = Collections.unmodifiableList(new ArrayList<>(rewardItems));
        }

        public List<RewardItem> getRewardItems() {
            return rewardItems;
        }

        /**
         * 从 JsonObject 解析奖励定义。
         */
        public static RewardDefinition fromJson(JsonObject json) {
            List<RewardItem> rewardItems = new ArrayList<>();
            if (json.has("reward_items")) {
                JsonArray array = json.getAsJsonArray("reward_items");
                for (JsonElement element : array) {
                    // Entries in reward_items that are not objects are skipped silently, but an
                    // object that lacks item makes RewardItem.fromJson throw.
                    if (element.isJsonObject()) {
                        rewardItems.add(RewardItem.fromJson(element.getAsJsonObject()));
                    }
                }
            }
            return new RewardDefinition(rewardItems);
        }
    }

    /**
     * 表示一个奖励物品的定义。
     */
    public static class RewardItem {
        private final ResourceLocation itemId;
        private final int count;

        public RewardItem(ResourceLocation itemId, int count) {
            this.itemId = itemId;
            // Counts below 1 are raised to 1, so a count of 0 or -3 is stored as 1.
            this.count = Math.max(1, count);
        }

        public ResourceLocation getItemId() {
            return itemId;
        }

        public int getCount() {
            return count;
        }

        public static RewardItem fromJson(JsonObject json) {
            // item is required and must parse as a resource location; count defaults to 1.
            ResourceLocation itemId = ResourceLocation.parse(json.get("item").getAsString());
            int count = json.has("count") ? json.get("count").getAsInt() : 1;
            return new RewardItem(itemId, count);
        }
    }

    /**
     * 从 JsonObject 静态工厂方法创建 BossTeamDefinition 实例。
     */
    public static BossTeamDefinition fromJson(ResourceLocation teamId, JsonObject json) {
        // 使用 parseStringList 方法解析 Pokemon 显示名称。
        List<String> pokemonDisplayName = parseStringList(json, "pokemon_display_name");
        List<ResourceLocation> spawnStructures = parseResourceLocationList(json, "spawn_structures");
        // When built through fromJson the rewards are never null; a missing defeat_rewards key
        // gives an empty reward list.
        RewardDefinition rewards = json.has("defeat_rewards") ?
                RewardDefinition.fromJson(json.getAsJsonObject("defeat_rewards")) :
                new RewardDefinition(Collections.emptyList());
        return new BossTeamDefinition(teamId, pokemonDisplayName, spawnStructures, rewards);
    }

    /**
     * 辅助方法：从 JSON 数组中解析出字符串列表。
     */
    private static List<String> parseStringList(JsonObject json, String key) {
        List<String> list = new ArrayList<>();
        if (json.has(key)) {
            JsonArray array = json.getAsJsonArray(key);
            for (JsonElement element : array) {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    /**
     * 辅助方法：从 JSON 数组中解析出 ResourceLocation 列表，主要用于 spawn_structures。
     */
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

    /**
     * 检查此队伍是否包含一个给定显示名称的 Pokemon。
     *
     * @param displayName 要检查的 Pokemon 在文件中的显示名称。
     * @return 如果 Pokemon 在队伍中，则返回 true；否则返回 false。
     */
    public boolean containsPokemonByDisplayName(String displayName) {
        // The match is exact and case-sensitive against the configured display names.
        return this.pokemonDisplayName.contains(displayName);
    }

    /**
     * 返回队伍中 Pokemon 的数量。
     *
     * @return Pokemon 的数量。
     */
    public int getPokemonCount() {
        // Duplicate names each add to the count.
        return this.pokemonDisplayName.size();
    }

    /**
     * 检查此队伍是否允许在给定的结构ID中生成。
     *
     * @param structureId 要检查的结构ID。
     * @return 如果允许在该结构中生成，则返回 true；否则返回 false。
     */
    public boolean canSpawnInStructure(ResourceLocation structureId) {
        // A structure matches only by exact ResourceLocation equality.
        return this.spawnStructures.isEmpty() || this.spawnStructures.contains(structureId);
    }

    /**
     * 返回允许生成 Boss 队伍的所有结构ID。
     */
    public List<ResourceLocation> getSpawnStructures() {
        // Returns a copy, so changes by the caller do not reach the record.
        return new ArrayList<>(spawnStructures);
    }

    /**
     * 返回队伍中所有 Pokemon 的显示名称列表。
     */
    public List<String> getPokemonDisplayName() {
        // Also a copy, for the same reason.
        return new ArrayList<>(pokemonDisplayName);
    }

    /**
     * 返回队伍击败后奖励中特定物品的数量。
     * @param itemId 要检查的物品 ResourceLocation。
     * @return 如果奖励列表中包含该物品，则返回奖励数量；否则返回 0。
     */
    public int getRewardCountForItem(ResourceLocation itemId) {
        // This guards against a record built directly with null rewards, which fromJson never
        // produces.
        if (this.defeatRewards == null || this.defeatRewards.getRewardItems() == null) {
            return 0;
        }
        // Only the first matching entry counts. With entries (diamond, 2) and (diamond, 5) the
        // result is 2, not 7.
        return this.defeatRewards.getRewardItems().stream()
                .filter(rewardItem -> rewardItem.getItemId().equals(itemId))
                .findFirst()
                .map(RewardItem::getCount)
                .orElse(0);
    }
}
