/*
 * Holds boss team definitions keyed by resource location and serves static lookups through one
 * shared instance, including filters by spawn structure and by reward item. As a reload listener,
 * prepare does nothing and apply clears the map and refills it from BossTeamDefinitionLoader.
 * onResourceManagerReload calls apply directly, passing null for the prepared object and the
 * profiler.
 */
package com.belnerel.manager;

import com.belnerel.data.BossTeamDefinition;
import com.belnerel.util.BossTeamDefinitionLoader;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.NotNull;

public class BossTeamManager extends SimplePreparableReloadListener<Void> {
    private static final BossTeamManager INSTANCE = new BossTeamManager();
    private final Map<ResourceLocation, BossTeamDefinition> bossTeamDefinitions = new HashMap<>();

    public static BossTeamManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取所有BOSS团定义
     */
    public static Collection<BossTeamDefinition> getAllBossTeamDefinitions() {
        // Returns a live view of the map values, so its contents change on the next reload.
        return getInstance().bossTeamDefinitions.values();
    }

    /**
     * 获取可以在指定结构中生成的BOSS团列表
     */
    public static List<BossTeamDefinition> getBossTeamsBySpawnStructure(ResourceLocation structureId) {
        if (structureId == null) {
            return Collections.emptyList();
        }

        // A null structure yields an empty list rather than matching nothing one by one.
        // Stream.toList returns an unmodifiable list whose order follows HashMap iteration.
        return getAllBossTeamDefinitions().stream()
                .filter(team -> team.canSpawnInStructure(structureId))
                .toList();
    }

    /**
     * 根据ID获取BOSS团定义
     */
    public static BossTeamDefinition getBossTeamDefinition(ResourceLocation teamId) {
        return getInstance().bossTeamDefinitions.get(teamId);
    }

    /**
     * 根据字符串ID获取BOSS团定义
     */
    public static BossTeamDefinition getBossTeamDefinition(String teamId) {
        if (teamId == null || teamId.isEmpty()) {
            return null;
        }
        // ResourceLocation.parse throws on a malformed id, and an id without a namespace is read
        // under "minecraft".
        return getBossTeamDefinition(ResourceLocation.parse(teamId));
    }

    /**
     * 根据奖励物品获取包含该物品的BOSS团列表
     */
    public static List<BossTeamDefinition> getBossTeamsByRewardItem(ResourceLocation itemId) {
        if (itemId == null) {
            return Collections.emptyList();
        }

        // A team is included only when its reward count for the item is above zero, so a zero or
        // negative count excludes it.
        return getAllBossTeamDefinitions().stream()
                .filter(team -> team.getRewardCountForItem(itemId) > 0)
                .toList();
    }

    @Override
    @NotNull
    protected Void prepare(@NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profiler) {
        return null;
    }

    @Override
    protected void apply(@NotNull Void object, @NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profiler) {
        // Clearing first ensures that team definitions removed from the resources do not survive a
        // reload.
        bossTeamDefinitions.clear();
        bossTeamDefinitions.putAll(BossTeamDefinitionLoader.loadBossTeamDefinitions(resourceManager));
    }

    public void onResourceManagerReload(ResourceManager resourceManager) {
        this.apply(null, resourceManager, null);
    }
}
