/*
 * Lets an operator start a boss team battle against a chosen online player. The team ID may be
 * given as a bare path, which gets the mod namespace added, or with its own namespace. The team is
 * looked up in PokemonBossTeamManager and handed to PokemonBossTeamBattleListener to begin the
 * fight. Each failure sends a translated error and returns 0.
 */
package com.belnerel.command;

import com.belnerel.CobblemonBoss;
import com.belnerel.data.PokemonBossTeamDefinition;
import com.belnerel.listener.teambattle.PokemonBossTeamBattleListener;
import com.belnerel.manager.PokemonBossTeamManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * 手动刷新 BOSS Team 的命令
 * 对指定玩家发起 Pokemon BOSS Team 战斗。
 * 通过 boss_teams 中的 id 或显式资产 id 定位队伍配置。
 * Command: /spawnpokemonbossteam <player> <bossTeamId>
 */
public class SpawnPokemonBossTeamCommand {
    /**
     * Translation keys for the command's feedback; the key for each outcome is defined here.
     */
    private static final String COMMAND_NAME = "spawnpokemonbossteam";
    private static final String TRANS_KEY_TARGET_PLAYER_NOT_FOUND = "command.boss.teambattle.target_player_not_found";
    private static final String TRANS_KEY_BOSS_TEAM_NOT_FOUND = "command.boss.teambattle.boss_team_not_found";
    private static final String TRANS_KEY_SPAWN_SUCCESS = "command.boss.teambattle.spawn_success";
    private static final String TRANS_KEY_SPAWN_FAILED = "command.boss.teambattle.spawn_failed";

    /**
     * Suggests path-only IDs, which the executor later prefixes with the mod namespace so they
     * resolve.
     */
    private static final SuggestionProvider<class_2168> BOSS_TEAM_ID_SUGGESTIONS = (context, builder) -> {
        Collection<String> allBossTeamIds = PokemonBossTeamManager.getAllBossTeamIdsPathOnly();
        return class_2172.method_9265(allBossTeamIds, builder);
    };

    /**
     * Requires permission level 4, and both arguments are mandatory, so there is no default team
     * or target.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247(COMMAND_NAME)
                .requires(source -> source.method_9259(4))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("bossTeamId", StringArgumentType.string())
                                .suggests(BOSS_TEAM_ID_SUGGESTIONS)
                                .executes(SpawnPokemonBossTeamCommand::spawnBossTeamForPlayer))));
    }

    /**
     * Exceptions from resolving the player argument propagate through the throws clause instead of
     * reaching the catch below.
     */
    private static int spawnBossTeamForPlayer(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        class_3222 targetPlayer = class_2186.method_9315(context, "player");

        // A null player and one failing either state check both get the same not-found message.
        if (targetPlayer == null || !targetPlayer.method_5805() || targetPlayer.method_31481()) {
            source.method_9213(class_2561.method_43471(TRANS_KEY_TARGET_PLAYER_NOT_FOUND));
            return 0;
        }

        String bossTeamIdStr = StringArgumentType.getString(context, "bossTeamId");
        // "fire_team" becomes the mod ID, a colon and "fire_team", while "other:team" is kept
        // unchanged.
        String fullTeamIdStr = bossTeamIdStr.contains(":") ? bossTeamIdStr 
                : CobblemonBoss.MODID + ":" + bossTeamIdStr;

        // The lookup uses the full namespaced ID, so an unprefixed ID that belongs to another
        // namespace will not be found.
        PokemonBossTeamDefinition bossTeam = PokemonBossTeamManager.getBossTeamDefinitionByConfigId(fullTeamIdStr);
        if (bossTeam == null) {
            source.method_9213(class_2561.method_43471(TRANS_KEY_BOSS_TEAM_NOT_FOUND));
            return 0;
        }

        // Any exception from starting the battle is reported as a failure, and its stack trace is
        // printed.
        try {
            PokemonBossTeamBattleListener.getInstance().triggerPokemonBossTeamBattle(targetPlayer, bossTeam);
            // The success message is sent only after the trigger returns normally, and it is not
            // broadcast to other operators.
            source.method_9226(() -> class_2561.method_43471(TRANS_KEY_SPAWN_SUCCESS), false);
            return 1;
        } catch (Exception e) {
            source.method_9213(class_2561.method_43471(TRANS_KEY_SPAWN_FAILED));
            e.printStackTrace();
            return 0;
        }
    }
}
