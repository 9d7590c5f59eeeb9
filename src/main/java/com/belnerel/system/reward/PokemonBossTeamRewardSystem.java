/*
 * Pays out item and command rewards when a battle ends with a boss team on the losing side. A
 * single lazily created instance subscribes to Cobblemon's battle victory event. Each victory is
 * scanned for a losing WildTeamBattleActor whose team has a known definition. The team's average
 * level sets a fallback drop rate, and every winning player gets independently rolled rewards.
 * Items go into the inventory with any overflow dropped at the player's feet, and command rewards
 * run on the player's server.
 */
package com.belnerel.system.reward;

import com.belnerel.CobblemonBoss;
import com.belnerel.battle.actor.WildTeamBattleActor;
import com.belnerel.data.PokemonBossTeamDefinition;
import com.belnerel.manager.ConfigManager;
import com.belnerel.manager.PokemonBossTeamManager;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import kotlin.Unit;

import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Boss team reward system.
 * Gives rewards when players defeat a Boss team.
 */
public class PokemonBossTeamRewardSystem {
    /**
     * Created by the first getInstance call; its constructor registers the victory listener, so
     * creating the instance is what turns rewards on.
     */
    private static PokemonBossTeamRewardSystem instance;
    private final Random random = new Random();
    
    /**
     * The only constructor; because it subscribes the listener, each instance made adds one
     * subscription.
     */
    private PokemonBossTeamRewardSystem() {
        registerBattleListener();
    }
    
    public static PokemonBossTeamRewardSystem getInstance() {
        if (instance == null) {
            instance = new PokemonBossTeamRewardSystem();
        }
        return instance;
    }
    
    private void registerBattleListener() {
        // The subscriber is a Kotlin function, so the lambda must return Unit.INSTANCE.
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, event -> {
            handleBossTeamDefeat(event);
            return Unit.INSTANCE;
        });
    }
    
    private void handleBossTeamDefeat(BattleVictoryEvent event) {
        // Once one boss team has paid out, later losers in the same battle are ignored, so a
        // victory rewards at most one team.
        boolean rewardGiven = false;
        for (var loser : event.getLosers()) {
            if (rewardGiven) {
                break;
            }
            if (!(loser instanceof WildTeamBattleActor teamActor)) {
                continue;
            }
            class_2960 teamId = teamActor.getBossTeamId();
            if (teamId == null) {
                continue;
            }
            PokemonBossTeamDefinition teamDef = PokemonBossTeamManager.getBossTeamDefinition(teamId);
            if (teamDef == null) {
                continue;
            }
            // Averaged over the team's own Pokémon list; this value feeds the fallback drop rate.
            int teamAvgLevel = getTeamAverageLevel(teamActor);
            List<class_3222> winningPlayers = findWinningPlayers(event);
            if (winningPlayers.isEmpty()) {
                continue;
            }
            // Each player gets a separate call, so drops are rolled per player rather than shared
            // among the winners.
            for (class_3222 player : winningPlayers) {
                giveTeamRewards(player, teamDef, teamAvgLevel);
            }
            rewardGiven = true;
        }
    }
    
    private int getTeamAverageLevel(WildTeamBattleActor teamActor) {
        List<BattlePokemon> battlePokemons = teamActor.getPokemonList();
        if (battlePokemons.isEmpty()) {
            return 50; // Default level.
        }
        
        // Levels are summed and divided with integer truncation, and the result is raised to at
        // least 1; for example, levels 40, 50 and 60 give 150 / 3 = 50.
        int totalLevel = 0;
        for (BattlePokemon battlePokemon : battlePokemons) {
            Pokemon pokemon = battlePokemon.getOriginalPokemon();
            if (pokemon != null) {
                totalLevel += pokemon.getLevel();
            }
        }
        
        return Math.max(1, totalLevel / battlePokemons.size());
    }
    
    /**
     * Only PlayerBattleActor winners with a non-null entity are collected, so a victory with no
     * such winner pays nothing for that loser.
     */
    private List<class_3222> findWinningPlayers(BattleVictoryEvent event) {
        List<class_3222> players = new ArrayList<>();
        
        for (var winner : event.getWinners()) {
            if (winner instanceof PlayerBattleActor playerActor) {
                class_3222 player = playerActor.getEntity();
                if (player != null) {
                    players.add(player);
                }
            }
        }
        
        // distinct removes repeated entries, so no player is rewarded twice for one victory.
        return players.stream().distinct().collect(Collectors.toList());
    }
    
    private void giveTeamRewards(class_3222 player, PokemonBossTeamDefinition teamDef, int teamAvgLevel) {
        // A team with no reward table, or with an empty item list, gives nothing and skips the
        // dice rolls.
        if (teamDef.defeatRewards() == null || teamDef.defeatRewards().getRewardItems().isEmpty()) {
            return;
        }

        List<class_1799> itemRewards = new ArrayList<>();
        List<String> commandRewards = new ArrayList<>();

        // The two lists are filled as output parameters, with items and commands kept apart
        // because they are delivered differently.
        calculateRewards(teamAvgLevel, teamDef, itemRewards, commandRewards);

        if (!itemRewards.isEmpty()) {
            giveRewardItems(player, itemRewards);
        }
        
        if (!commandRewards.isEmpty()) {
            executeCommandRewards(player, commandRewards);
        }
    }
    
    private void calculateRewards(int teamAvgLevel, PokemonBossTeamDefinition teamDef, 
                                 List<class_1799> itemRewards, List<String> commandRewards) {
        double minDropRate = ConfigManager.getMinDropRate();
        double maxDropRate = ConfigManager.getMaxDropRate();
        int levelScale = ConfigManager.getLevelScale();

        // Computed once per player and used for every entry that has no chance of its own.
        double levelDropRate = calculateLevelDropRate(teamAvgLevel, levelScale, minDropRate, maxDropRate);

        for (PokemonBossTeamDefinition.RewardItem rewardItem : teamDef.defeatRewards().getRewardItems()) {
            // A positive per-entry chance overrides the level rate, while zero or a negative value
            // falls back to it. The result is clamped to 0..1, so a chance of 1.5 behaves as 1.0.
            double dropRate = rewardItem.getChance() > 0 ? rewardItem.getChance() : levelDropRate;
            dropRate = Math.max(0.0, Math.min(1.0, dropRate));
            
            // Each entry rolls independently, so several entries can drop at once, or none at all.
            if (random.nextDouble() <= dropRate) {
                if (rewardItem.isItemReward()) {
                    class_1799 stack = createItemStack(rewardItem.getItemId(), rewardItem.getCount());
                    // Unknown item ids come back as the empty stack and are dropped here.
                    if (!stack.method_7960()) {
                        itemRewards.add(stack);
                    }
                } else if (rewardItem.isCommandReward()) {
                    commandRewards.add(rewardItem.getCommand());
                }
            }
        }
    }

    private void executeCommandRewards(class_3222 player, List<String> commands) {
        class_3218 level = player.method_51469();
        for (String command : commands) {
            // Null or blank commands are skipped instead of being sent to the dispatcher.
            if (command == null || command.isBlank()) {
                continue;
            }

            // Every {player} placeholder becomes the player's name, so a reward line such as "give
            // {player} ..." targets the winner.
            String finalCommand = command.replace("{player}", player.method_5477().getString());

            // Execute through a silent command source with permission level 4.
            try {
                class_2168 commandSource =
                    player.method_5671().method_9206(4).method_9217();
                // Each command runs at once on the server dispatcher; a syntax error skips only
                // that command, and the rest still run.
                level.method_8503().method_3734().method_9235().execute(finalCommand, commandSource);
            } catch (CommandSyntaxException e) {
                // Invalid commands are logged and skipped.
                CobblemonBoss.LOGGER.error("Invalid boss team reward command: " + finalCommand, e);
            }
        }
    }

    /**
     * Interpolates linearly between the min and max rates, with the level capped at levelScale.
     * For example, with min 0.1, max 0.5 and scale 100, level 50 gives a ratio of 0.5 and a rate
     * of 0.3, while level 150 is capped to a ratio of 1 and gets 0.5.
     */
    private double calculateLevelDropRate(int teamLevel, int levelScale, double minDropRate, double maxDropRate) {
        double levelRatio = (double) Math.min(teamLevel, levelScale) / levelScale;
        return minDropRate + (maxDropRate - minDropRate) * levelRatio;
    }
    
    /**
     * Looks the id up in the item registry; a missing entry or the field_8162 item yields
     * field_8037, the empty stack, and any count below 1 becomes 1.
     */
    private class_1799 createItemStack(class_2960 itemId, int count) {
        class_1792 item = class_7923.field_41178.method_10223(itemId);
        if (item != null && item != class_1802.field_8162) {
            int validCount = Math.max(1, count);
            return new class_1799(item, validCount);
        }
        return class_1799.field_8037;
    }
    
    private void giveRewardItems(class_3222 player, List<class_1799> rewards) {
        class_3218 level = player.method_51469();
        boolean inventoryFull = false;

        for (class_1799 reward : rewards) {
            if (reward.method_7960()) {
                continue;
            }

            // Insertion shrinks the stack in place, so whatever remains afterwards did not fit and
            // is spawned as an item entity one block above the player's position.
            player.method_31548().method_7394(reward);
            if (!reward.method_7960()) {
                class_243 pos = player.method_19538();
                class_1542 itemEntity = new class_1542(
                    level, pos.field_1352, pos.field_1351 + 1.0, pos.field_1350, reward
                );
                level.method_8649(itemEntity);
                inventoryFull = true;
            }
        }

        // The message is sent once per payout, not once per overflowing stack.
        if (inventoryFull) {
            sendInventoryFullMessage(player);
        }
    }
    
    private void sendInventoryFullMessage(class_3222 player) {
        String messageKey = "boss.rewards.inventory_full";
        // Sent as a translatable key rather than literal text.
        class_2561 message = class_2561.method_43471(messageKey);
        player.method_43496(message);
    }
}
