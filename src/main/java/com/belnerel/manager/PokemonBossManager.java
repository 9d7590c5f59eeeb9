/*
 * Holds boss definitions read from resources by PokemonBossDefinitionLoader, indexed both by
 * resource id and by each definition's uniqueId. A reload, through the framework or
 * onResourceManagerReload, clears both maps, refills them and records the resource manager. The
 * static lookups first call ensureLoaded, which loads from a manager set by setResourceManager if
 * no load has completed yet. Display-name lookup is a case-insensitive scan over all definitions.
 */
package com.belnerel.manager;

import com.belnerel.CobblemonBoss;
import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.manager.loader.PokemonBossDefinitionLoader;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3695;
import net.minecraft.class_4080;

import org.jetbrains.annotations.NotNull;

/**
 * 宝可梦BOSS定义管理器。
 * 实现Identifiable接口，便于注册这个资源包重载监听器
 */
public class PokemonBossManager extends class_4080<Void> implements IdentifiableResourceReloadListener {
    private static final PokemonBossManager INSTANCE = new PokemonBossManager();
    private final Map<class_2960, PokemonBossDefinition> bossDefinitions = new HashMap<>();
    /**
     * Built from bossDefinitions after each load. When two definitions share a uniqueId, the one
     * visited last in HashMap order wins.
     */
    private final Map<String, PokemonBossDefinition> bossByUniqueId = new HashMap<>();
    /**
     * Set after a completed load and never cleared, so ensureLoaded stops loading by itself once
     * any load has finished.
     */
    private boolean isLoaded = false;
    private class_3300 lastResourceManager = null; // 保存最后一次的资源管理器

    public static PokemonBossManager getInstance() {
        return INSTANCE;
    }

    @Override
    public class_2960 getFabricId() {
        return class_2960.method_60655(CobblemonBoss.MODID, "pokemon_boss_manager");
    }

    /**
     * 确保数据已加载。如果未加载，则进行加载。
     * 这是一个保底的机制哈
     */
    public void ensureLoaded() {
        // With no saved manager this does nothing, and the lookups read empty maps. The prepared
        // and profiler arguments are passed as null.
        if (!isLoaded && lastResourceManager != null) {
            // 如果还没加载，但我们有资源管理器，就进行加载
            method_18788(null, lastResourceManager, null);
        }
    }

    /**
     * 设置资源管理器引用
     */
    public void setResourceManager(class_3300 resourceManager) {
        this.lastResourceManager = resourceManager;
    }

    public static Collection<PokemonBossDefinition> getAllPokemonBosses() {
        // 现在确保数据已加载
        getInstance().ensureLoaded();
        // values() is a live view of the map, so a held collection shows what later reloads put
        // in.
        return getInstance().bossDefinitions.values();
    }

    public static PokemonBossDefinition getPokemonBossDefinition(class_2960 bossId) {
        // 现在确保数据已加载
        getInstance().ensureLoaded();
        return getInstance().bossDefinitions.get(bossId);
    }

    public static PokemonBossDefinition getPokemonBossByUniqueId(String uniqueId) {
        // 现在确保数据已加载
        getInstance().ensureLoaded();
        return getInstance().bossByUniqueId.get(uniqueId);
    }

    public static PokemonBossDefinition getPokemonBossDefinitionByDisplayName(String displayName) {
        // 现在确保数据已加载
        getInstance().ensureLoaded();

        // A null or blank name returns null. Only the input is trimmed, not the stored names, and
        // the first match in map order is returned.
        if (displayName == null || displayName.isBlank()) {
            return null;
        }

        for (PokemonBossDefinition definition : getAllPokemonBosses()) {
            if (definition != null
                    && definition.displayName() != null
                    && definition.displayName().equalsIgnoreCase(displayName.trim())) {
                return definition;
            }
        }

        return null;
    }

    public static PokemonBossDefinition getPokemonBossByDisplayName(String displayName) {
        return getPokemonBossDefinitionByDisplayName(displayName);
    }

    @Override
    @NotNull
    protected Void method_18789(@NotNull class_3300 resourceManager, @NotNull class_3695 profiler) {
        // 准备阶段不做任何加载
        return null;
    }

    /**
     * Both maps are cleared before the loader runs, so if it throws they stay empty and isLoaded
     * keeps its previous value.
     */
    @Override
    protected void method_18788(@NotNull Void prepared, @NotNull class_3300 resourceManager, @NotNull class_3695 profiler) {
        // 清空现有定义
        bossDefinitions.clear();
        bossByUniqueId.clear();

        // 加载所有定义
        Map<class_2960, PokemonBossDefinition> loadedBosses = PokemonBossDefinitionLoader.loadPokemonBossDefinitions(resourceManager);
        bossDefinitions.putAll(loadedBosses);


        // 建立uniqueId到定义的映射
        for (PokemonBossDefinition boss : bossDefinitions.values()) {
            bossByUniqueId.put(boss.uniqueId(), boss);
        }

        isLoaded = true;
        this.lastResourceManager = resourceManager; // 更新资源管理器引用
    }

    /**
     * 资源管理器重载回调，保存引用并触发重新加载
     */
    public void onResourceManagerReload(class_3300 resourceManager) {
        // Calls the apply step directly, which also stores this manager for later ensureLoaded
        // calls.
        this.method_18788(null, resourceManager, null);
    }
}
