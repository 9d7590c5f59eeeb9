/*
 * Holds boss definitions keyed by resource location and serves static lookups through one shared
 * instance. As a reload listener, prepare does nothing and apply clears the map and refills it
 * from BossDefinitionLoader. onResourceManagerReload calls apply directly, passing null for the
 * prepared object and the profiler.
 */
package com.belnerel.manager;

import com.belnerel.data.BossDefinition;
import com.belnerel.util.BossDefinitionLoader;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.NotNull;

public class BossManager extends SimplePreparableReloadListener<Void> {
    private static final BossManager INSTANCE = new BossManager();
    private final Map<ResourceLocation, BossDefinition> bossDefinitions = new HashMap<>();

    public static BossManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取所有BOSS定义
     */
    public static Collection<BossDefinition> getAllBossDefinitions() {
        // Returns a live view of the map values, so its contents change on the next reload.
        return getInstance().bossDefinitions.values();
    }

    /**
     * 根据显示名称获取BOSS定义
     */
    public static BossDefinition getBossDefinitionByDisplayName(String displayName) {
        if (displayName == null || displayName.isEmpty()) {
            return null;
        }

        // Linear scan; when several definitions share a display name, the one returned depends on
        // HashMap iteration order.
        return getAllBossDefinitions().stream()
                .filter(boss -> displayName.equals(boss.displayName()))
                .findFirst()
                .orElse(null);
    }

    /**
     * 根据ID获取BOSS定义
     */
    public static BossDefinition getBossDefinition(ResourceLocation bossId) {
        return getInstance().bossDefinitions.get(bossId);
    }

    /**
     * 根据字符串ID获取BOSS定义
     */
    public static BossDefinition getBossDefinition(String bossId) {
        if (bossId == null || bossId.isEmpty()) {
            return null;
        }
        // ResourceLocation.parse throws on a malformed id instead of returning null, and an id
        // without a namespace is read under "minecraft".
        return getBossDefinition(ResourceLocation.parse(bossId));
    }

    @Override
    @NotNull
    protected Void prepare(@NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profiler) {
        return null;
    }

    @Override
    protected void apply(@NotNull Void object, @NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profiler) {
        // Clearing first ensures that definitions removed from the resources do not survive a
        // reload.
        bossDefinitions.clear();
        bossDefinitions.putAll(BossDefinitionLoader.loadBossDefinitions(resourceManager));
    }

    public void onResourceManagerReload(ResourceManager resourceManager) {
        this.apply(null, resourceManager, null);
    }
}
