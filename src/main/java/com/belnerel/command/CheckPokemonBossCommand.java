/*
 * Lets a player see roughly how many minutes remain until the next boss spawn attempt, and which
 * boss definitions are available to them along with their spawn weights. The remaining time comes
 * from the spawn system's tick counter and current randomized interval. The list comes from
 * PokemonBossSpawnSystem.getAvailableBossesForPlayer, and each entry falls back through several
 * name sources.
 */
package com.belnerel.command;

import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.manager.ConfigManager;
import com.belnerel.system.spawn.PokemonBossSpawnSystem;
import com.belnerel.utils.spawn.RandomTimeUtils;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * 查看下一次 BOSS 刷新时间的命令
 * 通过 PokemonBossSpawnSystem 中的静态方法来获取时间信息
 * 并结合配置文件中的参数来计算剩余时间
 * 注册命令 - /checkpokemonboss
 * 命令参数：无
 * 权限要求：无（所有玩家）
 */
public class CheckPokemonBossCommand {

    /**
     * Permission level 0 lets every player run it, and the command takes no arguments.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("checkpokemonboss")
                .requires(source -> source.method_9259(0)) // 权限等级 0（所有玩家） / Permission Level 0 (All Players)
                .executes(CheckPokemonBossCommand::checkAvailablePokemonBosses) // 注册命令到调度器 / Register command to dispatcher
        );
    }

    /**
     * 显示下一次刷新时间以及玩家可用的 BOSS
     * 
     * @param context 命令上下文
     * @return 命令结果
     */
    private static int checkAvailablePokemonBosses(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        class_3222 player = source.method_44023();

        // 仅当由玩家执行时运行
        // Only run when executed by a player
        if (player == null) {
            source.method_9213(class_2561.method_43471("command.boss.checkpokemonboss.only_player"));
            return 0;
        }

        // 计算下一次 BOSS 刷新时间
        // Calculate next Pokemon boss spawn time
        int remainingMinutes = calculateNextSpawnRemainingMinutes();

        // 显示下一次刷新时间
        // Display next spawn time
        source.method_9226(() -> class_2561.method_43469("command.boss.checkpokemonboss.next_spawn", remainingMinutes),
                false);

        // 获取玩家可用的 BOSS
        // Get Pokemon bosses available to player
        List<PokemonBossDefinition> availableBosses = PokemonBossSpawnSystem.getAvailableBossesForPlayer(player);

        // The next-spawn message is sent before this check, so players see the time even when no
        // boss is available to them.
        if (availableBosses.isEmpty()) {
            // No BOSS available
            source.method_9226(() -> class_2561.method_43471("command.boss.checkpokemonboss.no_boss"), false);
        } else {
            // Display available BOSS
            source.method_9226(() -> class_2561.method_43471("command.boss.checkpokemonboss.title"), false);

            // Each boss gets its own chat line built from the boss_line translation key, with the
            // name and weight as arguments.
            for (PokemonBossDefinition boss : availableBosses) {
                String bossName = resolveBossDisplayName(boss);
                int spawnWeight = resolveSpawnWeight(boss);

                class_2561 bossLine = class_2561.method_43469(
                        "command.boss.checkpokemonboss.boss_line",
                        bossName,
                        spawnWeight);

                // bossLine is created per iteration, so each lambda supplies its own line.
                source.method_9226(() -> bossLine, false);
            }
        }

        // Returns 1 whether or not any bosses were listed.
        return 1;
    }

    /**
     *  获取显示boss名称
     * @param boss BOSS 定义
     * @return 显示名称，无法解析时为 "unknown"
     */
    private static String resolveBossDisplayName(PokemonBossDefinition boss) {
        // Fallback order: non-blank display name, then species ID, then non-blank unique ID, then
        // "unknown".
        if (boss == null) {
            return "unknown";
        }
        if (boss.displayName() != null && !boss.displayName().isBlank()) {
            return boss.displayName();
        }
        if (boss.speciesId() != null) {
            return boss.speciesId().toString();
        }
        if (boss.uniqueId() != null && !boss.uniqueId().isBlank()) {
            return boss.uniqueId();
        }
        return "unknown";
    }

    /**
     * A missing definition or spawn rule shows weight 0 rather than failing.
     */
    private static int resolveSpawnWeight(PokemonBossDefinition boss) {
        if (boss == null || boss.spawnRule() == null) {
            return 0;
        }
        return boss.spawnRule().spawnWeight();
    }

    /**
     * 计算距离下一次尝试刷新 BOSS 的剩余分钟数
     * @return 剩余分钟数（至少为 1）
     */
    private static int calculateNextSpawnRemainingMinutes() {
        // Get current system state
        int globalTickCounter = PokemonBossSpawnSystem.getGlobalTickCounter();
        // Both values are in ticks, and remaining time is their difference.
        int currentRandomizedInterval = PokemonBossSpawnSystem.getCurrentRandomizedInterval();
        int remainingTicks = currentRandomizedInterval - globalTickCounter;

        // Once the counter has reached or passed the interval, a new randomized interval is drawn
        // from the configured base and used as the full remaining time.
        if (remainingTicks <= 0) {
            int baseInterval = ConfigManager.getCheckIntervalTicks();
            currentRandomizedInterval = RandomTimeUtils.calculateRandomizedInterval(baseInterval);
            remainingTicks = currentRandomizedInterval;
        }

        // Converts at 20 ticks per second, then rounds minutes up. For example, 1250 ticks is 62
        // seconds, and (62 + 59) / 60 = 2 minutes.
        int totalSeconds = remainingTicks / 20;
        int minutes = (totalSeconds + 59) / 60;

        // Below 20 ticks, seconds and minutes are 0, so this clamp reports 1 minute.
        return Math.max(minutes, 1);
    }
}
