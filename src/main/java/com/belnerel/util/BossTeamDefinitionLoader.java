package com.belnerel.util;

import com.belnerel.data.BossTeamDefinition;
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
 * BossTeamDefinition加载工具类
 * 用于从数据包的boss_teams文件夹加载BossTeamDefinition配置
 */
public class BossTeamDefinitionLoader {
    /**
     * This class only parses, so pretty printing has no effect.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * 从数据包加载所有BossTeamDefinition
     * @param resourceManager 资源管理器
     * @return 加载的BossTeamDefinition映射
     */
    public static Map<ResourceLocation, BossTeamDefinition> loadBossTeamDefinitions(ResourceManager resourceManager) {
        Map<ResourceLocation, BossTeamDefinition> bossTeamDefinitions = new HashMap<>();

        // 获取所有boss_teams目录下的资源
        Map<ResourceLocation, Resource> resources = resourceManager.listResources("boss_teams", location -> location.getPath().endsWith(".json"));
        int successCount = 0;
        int failCount = 0;

        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            ResourceLocation resourceId = entry.getKey();
            Resource resource = entry.getValue();

            // 提取Boss团队ID
            String path = resourceId.getPath();
            // For example, ns:boss_teams/x.json becomes team id ns:x. Subfolders stay part of the
            // id.
            if (path.startsWith("boss_teams/")) {
                String teamPath = path.substring("boss_teams/".length());
                if (teamPath.endsWith(".json")) {
                    teamPath = teamPath.substring(0, teamPath.length() - ".json".length());
                }
                ResourceLocation teamId = ResourceLocation.fromNamespaceAndPath(resourceId.getNamespace(), teamPath);

                try (InputStreamReader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                    JsonObject jsonObject = GSON.fromJson(reader, JsonObject.class);

                    // 验证是否是有效的BossTeamDefinition格式
                    if (isValidBossTeamDefinition(jsonObject)) {
                        BossTeamDefinition definition = BossTeamDefinition.fromJson(teamId, jsonObject);
                        bossTeamDefinitions.put(teamId, definition);
                        successCount++;
                    } else {
                        failCount++;
                        // Invalid files are logged and skipped, and the load continues.
                        System.err.println("Invalid BossTeamDefinition (missing required fields): " + teamId);
                    }
                } catch (Exception e) {
                    // Any other exception aborts the whole load, including one from a file that
                    // parses to null.
                    throw new RuntimeException("Failed to load boss team definition: " + teamId, e);
                }
            }
        }

        System.out.println("Loaded " + successCount + " BossTeam definitions successfully, " + failCount + " failed.");
        return bossTeamDefinitions;
    }

    /**
     * 验证JSON对象是否包含必要的字段
     */
    public static boolean isValidBossTeamDefinition(JsonObject jsonObject) {
        // If defeat_rewards is not an object, getAsJsonObject throws. The caller treats that as a
        // load failure, not as an invalid file.
        return jsonObject.has("pokemon_display_name") &&
               jsonObject.has("defeat_rewards") &&
               jsonObject.getAsJsonObject("defeat_rewards").has("reward_items");
    }
}
