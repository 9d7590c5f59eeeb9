/*
 * Bootstraps the mod when the loader calls onInitialize. It registers a server-to-client payload
 * type, creates several singletons, registers listeners and the boss spawn systems, hooks four
 * commands into command registration, and adds two data reload listeners. Work that needs a
 * running server is deferred to a SERVER_STARTING hook. On every start, that hook first loads the
 * JSON config and then runs four Showdown patch modules against the game directory's showdown
 * folder. Most steps here only register callbacks, so their effects happen later, when the
 * platform fires the matching event.
 */
package com.belnerel;

import com.belnerel.command.CheckPokemonBossCommand;
import com.belnerel.command.PokemonBossSpawnPointCommand;
import com.belnerel.command.SpawnPokemonBossCommand;
import com.belnerel.command.SpawnPokemonBossTeamCommand;
import com.belnerel.listener.PlayerLevelLimitListener;
import com.belnerel.listener.PokemonBossAIListener;
import com.belnerel.listener.PokemonBossBattleFaintedListener;
import com.belnerel.listener.PokemonBossBattlePreCheckListener;
import com.belnerel.listener.PokemonBossCleanupListener;
import com.belnerel.listener.PokemonBossPokeballHitListener;
import com.belnerel.listener.teambattle.PokemonBossTeamBattleListener;
import com.belnerel.manager.ConfigManager;
import com.belnerel.manager.PokemonBossManager;
import com.belnerel.manager.PokemonBossTeamManager;
import com.belnerel.network.payload.BossSyncAsymmetricPayload;
import com.belnerel.patch.AsymmetricPokemonJsPatcher;
import com.belnerel.patch.BossAsymmetricLayoutBattleJsPatcher;
import com.belnerel.patch.BossMultiActionBattleJsPatcher;
import com.belnerel.patch.PokemonJsPatcher;
import com.belnerel.patch.ShowdownPatchModule;
import com.belnerel.system.reward.PokemonBossRewardSystem;
import com.belnerel.system.reward.PokemonBossTeamRewardSystem;
import com.belnerel.system.spawn.BossSpawnRuntimeRegistrar;
import com.belnerel.system.spawn.PokemonBossSpawnSystem;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3264;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point for the mod; Fabric instantiates it and calls onInitialize during mod loading.
 */
public class CobblemonBoss implements ModInitializer {

    /**
     * Mod identifier, also used as the logger name below.
     */
    public static final String MODID = "cobblemonboss";
    
    /**
     * Shared logger, used here for patch failures and the startup banner.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);
    
    /**
     * Everything below runs at load time, before any server exists, so it only creates singletons
     * and registers callbacks. Anything that reads server files is deferred to the SERVER_STARTING
     * hook near the end.
     */
    @Override
    public void onInitialize() {
        // ==================== 注册网络包类型 ====================
        PayloadTypeRegistry.playS2C().register(
            BossSyncAsymmetricPayload.ID,
            BossSyncAsymmetricPayload.CODEC
        );

        // ==================== 注册战斗奖励系统 ====================
        PokemonBossRewardSystem.getInstance();
        // The return values of these getInstance calls are discarded. The calls are made only so
        // each singleton is created during initialization rather than on first use.
        PokemonBossTeamRewardSystem.getInstance();

        // ==================== 注册AI系统 ====================
        new PokemonBossAIListener().register();
        // ConfigManager.initialize runs here at load time. The JSON half of the config runs later,
        // once per server start.
        // 初始化配置管理器
        ConfigManager.initialize();

        // ==================== 注册濒死捕获监听器 ====================
        PokemonBossBattleFaintedListener.getInstance();

        // ==================== 注册BOSS生成系统 ====================
        PokemonBossSpawnSystem.register();
        BossSpawnRuntimeRegistrar.register();

        // ==================== 注册清理系统 ====================
        PokemonBossCleanupListener.register();

        // ==================== 注册投球命中监听器 ====================
        new PokemonBossPokeballHitListener().register();

        // ==================== 注册战斗预检查监听器 ====================
        new PokemonBossBattlePreCheckListener().register();

        // ==================== 注册玩家等级限制监听器 ====================
        new PlayerLevelLimitListener().register();

        // ==================== 注册队伍战斗监听器 ====================
        PokemonBossTeamBattleListener.getInstance();
        // ==================== 注册命令系统 ====================
        CommandRegistrationCallback.EVENT.register(
            (CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, class_2170.class_5364 environment) -> {
                // This lambda runs whenever Fabric fires command registration, so each command
                // registers against the dispatcher passed in rather than a stored one.
                SpawnPokemonBossCommand.register(dispatcher);
                CheckPokemonBossCommand.register(dispatcher);
                PokemonBossSpawnPointCommand.register(dispatcher);
                SpawnPokemonBossTeamCommand.register(dispatcher);
            });
        // ==================== 注册数据重载监听器 ====================
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(
            PokemonBossManager.getInstance()
        );        
        // Both managers are registered for the same resource type, so their data is loaded by the
        // resource reload cycle rather than here.
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(
            PokemonBossTeamManager.getInstance()
        );
        // ==================== 注册服务器生命周期事件 ====================
        ServerLifecycleEvents.SERVER_STARTING.register((MinecraftServer server) -> {
            // 初始化JSON配置文件
            ConfigManager.initializeJsonConfig(server);
            // 修补Showdown脚本（没有文件夹时各模块会跳过）
            for (ShowdownPatchModule module : List.of(new PokemonJsPatcher(), new AsymmetricPokemonJsPatcher(),
                    new BossAsymmetricLayoutBattleJsPatcher(), new BossMultiActionBattleJsPatcher())) {
                // Each module gets its own try, so an IOException from one patcher is logged and
                // the remaining patchers still run. The four run in list order, and new patcher
                // instances are created on every server start.
                try {
                    module.patch(FabricLoader.getInstance().getGameDir().resolve("showdown"));
                } catch (IOException e) {
                    LOGGER.error("Failed to patch Showdown", e);
                }
            }
        });
        
        // 输出MOD信息
        printModInfo();
    }
    
    /**
     * Writes a fixed block of info lines to the log; it has no effect on behavior.
     */
    private void printModInfo() {
        LOGGER.info("========================================");
        LOGGER.info("CobblemonBoss Mod Loaded Successfully!");
        LOGGER.info("Author: ExampleAuthor");
        LOGGER.info("Download Links:");
        LOGGER.info("  - Modrinth: https://downloads.example/mod/project");
        LOGGER.info("  - CurseForge: https://downloads.example/mc-mods/project");
        LOGGER.info("Sponsor Links:");
        LOGGER.info("  - Afdian: https://sponsor.example/a/exampleauthor");
        LOGGER.info("  - Ko-fi: https://sponsor.example/exampleauthor");
        LOGGER.info("========================================");
    }
}
