/*
 * Loads the nine boss-related config classes once and exposes their values through static getters.
 * initialize runs the nine loads in a fixed order. initializeJsonConfig adds the level-mapping
 * JSON, which needs a MinecraftServer and is tracked by its own flag. Every getter first calls
 * checkInitialized and throws IllegalStateException if initialize has not completed. The custom
 * level-mapping methods also require the JSON flag, but only when custom mapping is enabled in
 * PokemonBossLevelConfig.
 */
package com.belnerel.manager;

import com.belnerel.config.LevelMappingJsonConfig;
import com.belnerel.config.PlayerLevelLimitConfig;
import com.belnerel.config.PokemonBossBattleCheckConfig;
import com.belnerel.config.PokemonBossCaptureConfig;
import com.belnerel.config.PokemonBossHeldItemDropConfig;
import com.belnerel.config.PokemonBossImmuneConfig;
import com.belnerel.config.PokemonBossLevelConfig;
import com.belnerel.config.PokemonBossPenaltyConfig;
import com.belnerel.config.PokemonBossRewardConfig;
import com.belnerel.config.PokemonBossSpawnConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * 配置管理器
 * 统一管理所有配置类的加载调用，并提供静态访问方法
 */
public final class ConfigManager {
    // 标记是否已初始化，避免重复初始化
    private static boolean initialized = false;
    /**
     * Set only by initializeJsonConfig after LevelMappingJsonConfig.init returns, and never reset.
     */
    private static boolean jsonLevelMappingInitialized = false;

    private ConfigManager() {}

    /**
     * 初始化所有配置
     */
    public static void initialize() {
        // A second call returns at once, so calling initialize again does not reread changed
        // config files.
        if (initialized) {
            return; // 避免重复初始化
        }

        // 初始化所有配置
        PokemonBossSpawnConfig.load();
        PokemonBossCaptureConfig.load();
        PokemonBossRewardConfig.load();
        PokemonBossLevelConfig.load();
        PokemonBossBattleCheckConfig.load();
        PokemonBossImmuneConfig.load();
        PlayerLevelLimitConfig.load();
        PokemonBossPenaltyConfig.load();
        PokemonBossHeldItemDropConfig.load();

        // This flag is set only after all nine loads return. If one of them throws, the next call
        // runs every load again from the start.
        initialized = true;
    }

    /**
     * Runs initialize first when needed, then calls LevelMappingJsonConfig.init on every call,
     * because only initialize is guarded by a flag. If init throws, the JSON flag stays false.
     */
    public static void initializeJsonConfig(MinecraftServer server) {
        if (!initialized) {
            initialize();
        }

        LevelMappingJsonConfig.init(server);
        jsonLevelMappingInitialized = true;
    }

    /**
     * Shared guard for every getter below. Calling any of them before initialize finishes throws
     * instead of reading the config INSTANCE fields.
     */
    private static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Config not loaded yet! Call initialize() first.");
        }
    }

    /**
     * Only consulted by the three level-mapping methods, after they have confirmed that custom
     * mapping is enabled.
     */
    private static void checkJsonLevelMappingInitialized() {
        if (!jsonLevelMappingInitialized) {
            throw new IllegalStateException("Level mapping JSON not loaded yet! Call initializeJsonConfig(server) first.");
        }
    }

    /**
     * Each getter reads the config class's INSTANCE field at call time, so the result follows
     * whatever that field holds at that moment.
     */
    public static boolean isBattleCheckEnabled() {
        checkInitialized();
        return PokemonBossBattleCheckConfig.INSTANCE.enableBattleCheck;
    }

    public static boolean shouldCancelBattle() {
        checkInitialized();
        return PokemonBossBattleCheckConfig.INSTANCE.cancelBattle;
    }

    public static boolean isPokemonCheckEnabled() {
        checkInitialized();
        return PokemonBossBattleCheckConfig.INSTANCE.enablePokemonCheck;
    }

    public static boolean isItemCheckEnabled() {
        checkInitialized();
        return PokemonBossBattleCheckConfig.INSTANCE.enableItemCheck;
    }

    public static boolean isMoveCheckEnabled() {
        checkInitialized();
        return PokemonBossBattleCheckConfig.INSTANCE.enableMoveCheck;
    }

    /**
     * A null list in the config becomes an immutable empty list. Otherwise the config's own list
     * object is returned, so a change made through the result reaches the config.
     */
    public static List<String> getBannedPokemonList() {
        checkInitialized();
        return PokemonBossBattleCheckConfig.INSTANCE.bannedPokemonList == null
            ? Collections.emptyList()
            : PokemonBossBattleCheckConfig.INSTANCE.bannedPokemonList;
    }

    public static List<String> getBannedItemsList() {
        checkInitialized();
        return PokemonBossBattleCheckConfig.INSTANCE.bannedItemsList == null
            ? Collections.emptyList()
            : PokemonBossBattleCheckConfig.INSTANCE.bannedItemsList;
    }

    public static List<String> getBannedMovesList() {
        checkInitialized();
        return PokemonBossBattleCheckConfig.INSTANCE.bannedMovesList == null
            ? Collections.emptyList()
            : PokemonBossBattleCheckConfig.INSTANCE.bannedMovesList;
    }

    public static boolean isBossSpawnEnabled() {
        checkInitialized();
        return PokemonBossSpawnConfig.INSTANCE.enableBossSpawn;
    }

    /**
     * Spawn values are returned exactly as stored, with no range checks here.
     */
    public static int getCheckIntervalTicks() {
        checkInitialized();
        return PokemonBossSpawnConfig.INSTANCE.checkIntervalTicks;
    }

    public static double getSpawnChance() {
        checkInitialized();
        return PokemonBossSpawnConfig.INSTANCE.spawnChance;
    }

    public static boolean isSpawnTimeRandomEnabled() {
        checkInitialized();
        return PokemonBossSpawnConfig.INSTANCE.enableSpawnTimeRandom;
    }

    /**
     * Both bounds are returned as stored, with no check that min does not exceed max.
     */
    public static int getRandomValueMin() {
        checkInitialized();
        return PokemonBossSpawnConfig.INSTANCE.randomValueMin;
    }

    public static int getRandomValueMax() {
        checkInitialized();
        return PokemonBossSpawnConfig.INSTANCE.randomValueMax;
    }

    public static int getSpawnFrequency() {
        checkInitialized();
        return PokemonBossSpawnConfig.INSTANCE.spawnFrequency;
    }

    public static boolean isBossCapturePrevented() {
        checkInitialized();
        return PokemonBossCaptureConfig.INSTANCE.preventBossCapture;
    }

    public static boolean showCaptureMessage() {
        checkInitialized();
        return PokemonBossCaptureConfig.INSTANCE.showCaptureMessage;
    }

    /**
     * Drop rates likewise pass through unchanged.
     */
    public static double getMinDropRate() {
        checkInitialized();
        return PokemonBossRewardConfig.INSTANCE.minDropRate;
    }

    public static double getMaxDropRate() {
        checkInitialized();
        return PokemonBossRewardConfig.INSTANCE.maxDropRate;
    }

    public static int getLevelScale() {
        checkInitialized();
        return PokemonBossRewardConfig.INSTANCE.levelScale;
    }

    public static double getBossLevelMultiplier() {
        checkInitialized();
        return PokemonBossLevelConfig.INSTANCE.bossLevelMultiplier;
    }

    public static int getMinBossLevel() {
        checkInitialized();
        return PokemonBossLevelConfig.INSTANCE.minBossLevel;
    }

    public static int getMaxBossLevel() {
        checkInitialized();
        return PokemonBossLevelConfig.INSTANCE.maxBossLevel;
    }

    public static boolean includePCPokemon() {
        checkInitialized();
        return PokemonBossLevelConfig.INSTANCE.includePCPokemon;
    }

    public static boolean scaleByMaxLevel() {
        checkInitialized();
        return PokemonBossLevelConfig.INSTANCE.scaleByMaxLevel;
    }

    public static boolean isCustomLevelMappingEnabled() {
        checkInitialized();
        return PokemonBossLevelConfig.INSTANCE.enableCustomLevelMapping;
    }

    /**
     * With custom mapping off, this returns an immutable empty map without needing the JSON. Only
     * when mapping is on does a missing initializeJsonConfig call throw.
     */
    public static Map<Integer, Integer> getCustomLevelMapping() {
        checkInitialized();
        if (!isCustomLevelMappingEnabled()) {
            return Collections.emptyMap();
        }
        checkJsonLevelMappingInitialized();
        return LevelMappingJsonConfig.getLevelMapping();
    }

    /**
     * Returns -1 when custom mapping is off, without touching the JSON. Otherwise the result comes
     * from LevelMappingJsonConfig.getBossLevel.
     */
    public static int getCustomBossLevel(int playerLevel) {
        checkInitialized();
        if (!isCustomLevelMappingEnabled()) {
            return -1;
        }
        checkJsonLevelMappingInitialized();
        return LevelMappingJsonConfig.getBossLevel(playerLevel);
    }

    /**
     * Does nothing when custom mapping is off, so a reload request then neither rereads the JSON
     * nor throws for a missing initializeJsonConfig.
     */
    public static void reloadLevelMapping() {
        checkInitialized();
        if (!isCustomLevelMappingEnabled()) {
            return;
        }
        checkJsonLevelMappingInitialized();
        LevelMappingJsonConfig.reloadLevelMapping();
    }

    public static boolean isLevelRandomEnabled() {
        checkInitialized();
        return PokemonBossLevelConfig.INSTANCE.enableLevelRandom;
    }

    /**
     * The random bounds come from static methods on PokemonBossLevelConfig, unlike the other level
     * values, which are read straight from INSTANCE fields.
     */
    public static int getLevelRandomMin() {
        checkInitialized();
        return PokemonBossLevelConfig.getRandomMin();
    }

    public static int getLevelRandomMax() {
        checkInitialized();
        return PokemonBossLevelConfig.getRandomMax();
    }

    public static boolean isBossImmuneEnabled() {
        checkInitialized();
        return PokemonBossImmuneConfig.INSTANCE.enableBossImmune;
    }

    public static boolean isBossHeldItemDropAllowed() {
        checkInitialized();
        return PokemonBossHeldItemDropConfig.INSTANCE.allowBossHeldItemDrop;
    }

    public static boolean isPlayerLevelLimitEnabled() {
        checkInitialized();
        return PlayerLevelLimitConfig.INSTANCE.enableLevelLimit;
    }

    public static int getMaxPlayerPokemonLevel() {
        checkInitialized();
        return PlayerLevelLimitConfig.INSTANCE.maxPlayerPokemonLevel;
    }

    /**
     * The penalty values are read through getter methods on the INSTANCE instead of through
     * fields.
     */
    public static boolean isPenaltyEnabled() {
        checkInitialized();
        return PokemonBossPenaltyConfig.INSTANCE.isEnablePenalty();
    }

    public static double getMinPenaltyChance() {
        checkInitialized();
        return PokemonBossPenaltyConfig.INSTANCE.getMinPenaltyChance();
    }

    public static double getMaxPenaltyChance() {
        checkInitialized();
        return PokemonBossPenaltyConfig.INSTANCE.getMaxPenaltyChance();
    }

    public static int getPenaltyLevelScale() {
        checkInitialized();
        return PokemonBossPenaltyConfig.INSTANCE.getPenaltyLevelScale();
    }
}
