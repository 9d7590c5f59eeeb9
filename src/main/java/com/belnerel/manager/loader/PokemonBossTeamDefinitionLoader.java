package com.belnerel.manager.loader;

import com.belnerel.CobblemonBoss;
import com.belnerel.data.PokemonBossTeamDefinition;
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
 * PokemonBossTeamDefinition加载工具类
 * 用于从数据包的boss_teams文件夹加载PokemonBossTeamDefinition配置
 */
public class PokemonBossTeamDefinitionLoader {
    /**
     * This class only parses, so pretty printing has no effect.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * 从数据包加载所有PokemonBossTeamDefinition
     * @param resourceManager 资源管理器
     * @return 加载的PokemonBossTeamDefinition映射，键为teamId()
     */
    public static Map<class_2960, PokemonBossTeamDefinition> loadBossTeamDefinitions(class_3300 resourceManager) {
        Map<class_2960, PokemonBossTeamDefinition> bossTeamDefinitions = new HashMap<>();

        // 获取所有boss_teams目录下的资源
        Map<class_2960, class_3298> resources = resourceManager.method_14488("boss_teams", location -> location.method_12832().endsWith(".json"));
        int successCount = 0;

        for (Map.Entry<class_2960, class_3298> entry : resources.entrySet()) {
            class_2960 resourceId = entry.getKey();
            class_3298 resource = entry.getValue();

            // 提取Boss团队ID
            String path = resourceId.method_12832();
            // For example, ns:boss_teams/x.json becomes ns:x. Subfolders stay part of it. It only
            // names the file in errors: the map key is the team_id inside the file.
            if (path.startsWith("boss_teams/")) {
                String teamPath = path.substring("boss_teams/".length());
                if (teamPath.endsWith(".json")) {
                    teamPath = teamPath.substring(0, teamPath.length() - ".json".length());
                }
                class_2960 fileId = class_2960.method_60655(resourceId.method_12836(), teamPath);

                try (InputStreamReader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                    JsonObject jsonObject = GSON.fromJson(reader, JsonObject.class);

                    PokemonBossTeamDefinition definition = PokemonBossTeamDefinition.fromJson(jsonObject);
                    // Keyed by team_id, which team rewards look the team up by.
                    bossTeamDefinitions.put(definition.teamId(), definition);
                    successCount++;
                } catch (Exception e) {
                    // A bad file, including one that parses to null, is logged and skipped; the
                    // other files still load.
                    CobblemonBoss.LOGGER.error("Failed to load boss team definition: " + fileId, e);
                }
            }
        }

        System.out.println("Loaded " + successCount + " BossTeam definitions successfully.");
        return bossTeamDefinitions;
    }
}
