package com.belnerel.command;

import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.manager.PokemonBossManager;
import com.belnerel.utils.boss.PokemonBossCreator;
import com.belnerel.utils.boss.PokemonBossSpawner;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Random;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * 手动刷新 BOSS 的命令
 * 通过 /spawnpokemonboss <uniqueId> [level] 命令手动刷新 BOSS
 * 注册命令，使用 uniqueId 作为第一个参数（支持 Tab 补全），level 为可选参数
 */
public class SpawnPokemonBossCommand {
    /**
     * A shared generator is handed to the boss creator on each spawn.
     */
    private static final Random random = new Random();
    /**
     * Used when the optional level argument is omitted.
     */
    private static final int DEFAULT_BOSS_LEVEL = 1;

    /**
     * 注册命令 - /spawnpokemonboss
     * 注册命令结构：
     * Argument(bossUniqueId) → 必需参数：BOSS的uniqueId（支持 Tab 补全）
     * ↓
     * Then(level) → 可选参数：等级（1-900）
     * ↓
     * Executes() → 执行命令
     * 
     * @param dispatcher 命令分发器
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Requires permission level 2. Level values outside 1-900 are rejected by the argument
        // parser before spawnBoss runs.
        dispatcher.register(class_2170.method_9247("spawnpokemonboss")
                .requires(source -> source.method_9259(2)) // 权限等级 2（OP） / Permission Level 2 (OP)
                .then(class_2170.method_9244("bossUniqueId", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            // 通过 PokemonBossManager（缓存）获取所有可用的 BOSS
                            // Get all available Pokemon boss through PokemonBossManager (cache)
                            for (PokemonBossDefinition pokemonBossDefinition : PokemonBossManager.getAllPokemonBosses()) {
                                // Suggests ids as stored; lookup later ignores case, so any casing
                                // of a suggestion resolves.
                                builder.suggest(pokemonBossDefinition.uniqueId()); // 添加到 Tab 补全列表 / Add to suggestion list
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> spawnBoss(context,
                                StringArgumentType.getString(context, "bossUniqueId"),
                                DEFAULT_BOSS_LEVEL)) // Use default level

                        // 子命令 2：指定uniqueId和等级（如 /spawnpokemonboss moltress_boss 50）
                        // Subcommand 2: Specify uniqueId and level (e.g., /spawnpokemonboss moltress_boss 50)
                        .then(class_2170.method_9244("level", IntegerArgumentType.integer(1, 900))
                                .executes(context -> spawnBoss(context,
                                        StringArgumentType.getString(context, "bossUniqueId"),
                                        IntegerArgumentType.getInteger(context, "level"))))));
    }

    /**
     * 执行 BOSS 刷新命令
     */
    private static int spawnBoss(CommandContext<class_2168> context, String bossUniqueId, int level) {
        class_2168 source = context.getSource();

        // Check if executed by player
        if (!(source.method_9228() instanceof class_3222 player)) {
            // Sources whose entity is not a class_3222 are refused, since the boss is spawned for
            // that player.
            source.method_9213(class_2561.method_43471("command.boss.spawnboss.only_player"));
            return 0;
        }

        // 解析 uniqueId 为 PokemonBossDefinition 对象
        // Resolve uniqueId to PokemonBossDefinition object
        PokemonBossDefinition bossDefinition = findBossByUniqueId(bossUniqueId);
        if (bossDefinition == null) {
            // Return error if uniqueId not found
            source.method_9213(class_2561.method_43469("command.boss.spawnboss.unique_id_not_found", bossUniqueId));
            return 0;
        }

        // Creation may yield null. The error then names the definition using the same fallback
        // chain as the display name.
        Pokemon bossPokemon = PokemonBossCreator.createBossPokemon(bossDefinition, level, random, player);
        if (bossPokemon == null) {
            source.method_9213(class_2561.method_43469("command.boss.spawnboss.creation_failed",
                    resolveBossDefinitionName(bossDefinition)));
            return 0;
        }

        // Spawns before reporting, so the success message is sent only after the spawner call
        // returns.
        spawnBossForPlayer(bossPokemon, player);

        // Return success and notify player
        source.method_9226(
                () -> class_2561.method_43469(
                        "command.boss.spawnboss.success",
                        bossPokemon.getDisplayName(true).getString(),
                        bossDefinition.uniqueId(),
                        level),
                true // 广播给 OP / Broadcast to OP
        );

        // Success output is broadcast to operators as well as the sender.
        return 1;
    }

    /**
     * 根据 uniqueId 查找 BOSS 定义（忽略大小写）
     * @param uniqueId BOSS 的 uniqueId
     * @return 找到的 BOSS 定义，未找到时为 null
     */
    private static PokemonBossDefinition findBossByUniqueId(String uniqueId) {
        for (PokemonBossDefinition definition : PokemonBossManager.getAllPokemonBosses()) {
            // The first case-insensitive match wins; ids that differ only in case resolve to
            // whichever comes first in getAllPokemonBosses.
            if (definition.uniqueId().equalsIgnoreCase(uniqueId)) {
                return definition;
            }
        }
        return null; // 未找到返回 null
    }

    /**
     * 解析 BOSS 定义名称
     * @param definition BOSS 定义
     */
    private static String resolveBossDefinitionName(PokemonBossDefinition definition) {
        // Fallback order is display name, then species id, then unique id, then "unknown".
        if (definition == null) {
            return "unknown";
        }
        if (definition.displayName() != null && !definition.displayName().isBlank()) {
            return definition.displayName();
        }
        if (definition.speciesId() != null) {
            return definition.speciesId().toString();
        }
        if (definition.uniqueId() != null && !definition.uniqueId().isBlank()) {
            return definition.uniqueId();
        }
        return "unknown";
    }

    private static void spawnBossForPlayer(Pokemon bossPokemon, class_3222 player) {
        PokemonBossSpawner.getInstance().spawnBossForPlayer(bossPokemon, player);
    }
}
