/*
 * Holds boss team definitions loaded by PokemonBossTeamDefinitionLoader in a map keyed by
 * identifier, and answers queries by id, spawn structure, reward item and config id. Loading
 * happens in the reload listener's apply step, which clears the map, refills it and saves the
 * resource manager; onResourceManagerReload runs the same step directly. Each static query that
 * reads the map does so through getAllBossTeamDefinitions or getBossTeamDefinition(class_2960).
 * Both of these first call ensureLoaded, so a manager saved by setResourceManager can trigger a
 * first load on demand.
 */
package com.belnerel.manager;

import com.belnerel.CobblemonBoss;
import com.belnerel.data.PokemonBossTeamDefinition;
import com.belnerel.manager.loader.PokemonBossTeamDefinitionLoader;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3695;
import net.minecraft.class_4080;

import org.jetbrains.annotations.NotNull;

/**
 * BOSS队管理器，负责加载、管理和提供BOSS队伍定义。
 * 此管理器使用Fabric的IdentifiableResourceReloadListener来正确响应
 * 数据包重载事件，并从数据包中加载所有BOSS队定义。
 *
 * <p>管理器在启动时不会立即加载数据，而是在资源管理器准备好后
 * 通过重载回调来加载数据，确保与Fabric资源系统集成。
 *
 * @see com.belnerel.data.PokemonBossTeamDefinition
 * @see com.belnerel.manager.loader.PokemonBossTeamDefinitionLoader
 */
public class PokemonBossTeamManager extends class_4080<Void> implements IdentifiableResourceReloadListener {
    private static final PokemonBossTeamManager INSTANCE = new PokemonBossTeamManager();
    private final Map<class_2960, PokemonBossTeamDefinition> bossTeamDefinitions = new HashMap<>();
    /**
     * Set after a completed load and never reset. ensureLoaded loads on its own only while this is
     * false.
     */
    private boolean isLoaded = false;
    private class_3300 lastResourceManager = null; // 保存最后一次的资源管理器

    /**
     * 获取PokemonBossTeamManager的唯一实例。
     *
     * <p>这是管理器的单例访问点。实例在类加载时创建。
     *
     * @return PokemonBossTeamManager实例，从不为null
     */
    public static PokemonBossTeamManager getInstance() {
        return INSTANCE;
    }

    @Override
    public class_2960 getFabricId() {
        return class_2960.method_60655(CobblemonBoss.MODID, "pokemon_boss_team_manager");
    }

    /**
     * 确保数据已加载。如果未加载，则进行加载。
     * 这是一个保底的机制，避免独立使用时的情况下进行调用
     */
    public void ensureLoaded() {
        // Does nothing until a manager has been saved, so early queries return empty results or
        // null. The prepared and profiler arguments are passed as null.
        if (!isLoaded && lastResourceManager != null) {
            // 如果还没加载，但我们有资源管理器，就进行加载
            method_18788(null, lastResourceManager, null);
        }
    }

    /**
     * 设置资源管理器引用，保存资源管理器引用用于后续数据加载
     */
    public void setResourceManager(class_3300 resourceManager) {
        this.lastResourceManager = resourceManager;
    }

    /**
     * 获取所有已加载的BOSS队定义。
     *
     * <p>如果数据尚未加载，此方法会自动触发数据加载。
     *
     * @return 所有BOSS队定义的集合，从不为null
     */
    public static Collection<PokemonBossTeamDefinition> getAllBossTeamDefinitions() {
        // 确保数据已加载
        getInstance().ensureLoaded();
        // values() is a live view, so a held collection reflects later reloads, including the
        // clear at their start.
        return getInstance().bossTeamDefinitions.values();
    }

    /**
     * 获取指定结构可以生成的BOSS队定义列表。
     *
     * <p>如果数据尚未加载，此方法会自动触发数据加载。
     *
     * @param structureId 结构标识符，如果为null则返回空列表
     * @return 可在此结构中生成的BOSS队定义列表，从不为null
     */
    public static List<PokemonBossTeamDefinition> getBossTeamsBySpawnStructure(class_2960 structureId) {
        if (structureId == null) {
            return Collections.emptyList();
        }
        // Stream.toList gives an unmodifiable list. The structure test is left to each
        // definition's canSpawnInStructure.
        return getAllBossTeamDefinitions().stream()
                .filter(team -> team.canSpawnInStructure(structureId))
                .toList();
    }

    /**
     * 获取指定ID的BOSS队定义。
     *
     * <p>如果数据尚未加载，此方法会自动触发数据加载。
     *
     * @param teamId BOSS队标识符，如果为null则返回null
     * @return BOSS队定义，如果未找到则返回null
     */
    public static PokemonBossTeamDefinition getBossTeamDefinition(class_2960 teamId) {
        // 确保数据已加载
        getInstance().ensureLoaded();
        return getInstance().bossTeamDefinitions.get(teamId);
    }

    /**
     * 通过字符串获取BOSS队定义。
     *
     * <p>此方法是getBossTeamDefinition(Identifier)的便捷重载，
     * 接受字符串形式的队伍ID。
     *
     * @param teamId BOSS队标识符（"命名空间:路径"格式），
     *               如果为null或空字符串则返回null
     * @return BOSS队定义，如果未找到则返回null
     */
    public static PokemonBossTeamDefinition getBossTeamDefinition(String teamId) {
        if (teamId == null || teamId.isEmpty()) {
            return null;
        }
        // A null or empty string returns null before parsing. Other text goes through
        // class_2960.method_60654 and then to the identifier lookup.
        return getBossTeamDefinition(class_2960.method_60654(teamId));
    }

    public static List<PokemonBossTeamDefinition> getBossTeamsByRewardItem(class_2960 itemId) {
        if (itemId == null) {
            return Collections.emptyList();
        }

        // Only teams whose reward count for the item is above zero are returned; a count of zero
        // or below leaves a team out.
        return getAllBossTeamDefinitions().stream()
                .filter(team -> team.getRewardCountForItem(itemId) > 0)
                .toList();
    }

    @Override
    @NotNull
    protected Void method_18789(@NotNull class_3300 resourceManager, @NotNull class_3695 profiler) {
        // 准备阶段不做任何加载
        return null;
    }

    @Override
    protected void method_18788(@NotNull Void prepared, @NotNull class_3300 resourceManager, @NotNull class_3695 profiler) {
        // Clearing first means a throw from the loader leaves the map empty and isLoaded
        // unchanged.
        bossTeamDefinitions.clear();
        // 加载所有BOSS队定义
        bossTeamDefinitions.putAll(PokemonBossTeamDefinitionLoader.loadBossTeamDefinitions(resourceManager));

        isLoaded = true;
        this.lastResourceManager = resourceManager; // 更新资源管理器引用
    }

    /**
     * 由外部重载事件调用的方法，保存引用并触发重新加载。
     *
     * <p>这是管理器的重载回调方法，在资源管理器重载时被调用。
     * 它会保存资源管理器引用并调用内部重载方法。
     *
     * @param resourceManager 新的资源管理器实例
     */
    public void onResourceManagerReload(class_3300 resourceManager) {
        this.method_18788(null, resourceManager, null);
    }

    /**
     * 通过配置ID（命名空间:路径字符串格式）获取BOSS队定义。
     *
     * <p>如果数据尚未加载，此方法会自动触发数据加载。
     *
     * @param teamIdStr 队伍标识符字符串，如果为null或空字符串则返回null
     * @return 第一个匹配的BOSS队定义，如果未找到则返回null
     */
    public static PokemonBossTeamDefinition getBossTeamDefinitionByConfigId(String teamIdStr) {
        if (teamIdStr == null || teamIdStr.isEmpty()) {
            return null;
        }
        class_2960 configTeamId = class_2960.method_60654(teamIdStr);
        // Compares each definition's own teamId with the parsed id instead of using the map key,
        // and returns the first match in HashMap order.
        return getAllBossTeamDefinitions().stream()
                .filter(def -> def.teamId().equals(configTeamId))
                .findFirst()
                .orElse(null);
    }

    /**
     * 获取所有BOSS队伍的ID路径列表，用于补全提示的tab键补全
     */
    public static Collection<String> getAllBossTeamIdsPathOnly() {
        // Produces one entry per definition, in map order. Teams whose path text is the same give
        // repeated entries.
        return getAllBossTeamDefinitions().stream()
                .map(PokemonBossTeamDefinition::getTeamIdPath)
                .collect(Collectors.toList());
    }
}
