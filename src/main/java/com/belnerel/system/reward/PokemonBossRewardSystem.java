/*
 * Grants rewards when a battle ends with the defeat of a wild Pokémon that maps to a boss
 * definition. The single instance subscribes to the battle victory event when it is first created,
 * so nothing is rewarded until getInstance has been called. For each boss loser, every winning
 * player and every owner of a winning Pokémon gets an independent roll per reward entry. Item
 * rewards are gathered and handed over together, while command rewards run at once. The drop
 * chance is either a per-entry custom chance or a default scaled by boss level between the
 * configured minimum and maximum.
 */
package com.belnerel.system.reward;

import com.belnerel.CobblemonBoss;
import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.manager.ConfigManager;
import com.belnerel.utils.boss.PokemonBossUtils;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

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

public class PokemonBossRewardSystem {
    /**
     * Created lazily by getInstance. Because the constructor subscribes the listener, each
     * instance created adds its own subscription.
     */
    private static PokemonBossRewardSystem instance;
    /**
     * A single Random serves every reward roll made by this instance.
     */
    private final Random random;
    
    public static PokemonBossRewardSystem getInstance() {
        if (instance == null) {
            instance = new PokemonBossRewardSystem();
        }
        return instance;
    }
    
    private PokemonBossRewardSystem() {
        this.random = new Random();
        registerBattleListener();
    }
    
    private void registerBattleListener() {
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, new Function1<BattleVictoryEvent, Unit>() {
            @Override
            public Unit invoke(BattleVictoryEvent event) {
                handleBossDefeat(event);
                return Unit.INSTANCE;
            }
        });
    }
    
    /**
     * Returns early when no winner resolves to a player. A battle with two boss losers gives each
     * player two separate sets of rolls, one per boss definition.
     */
    private void handleBossDefeat(BattleVictoryEvent event) {
        List<class_3222> defeatingPlayers = findDefeatingPlayers(event);
        if (defeatingPlayers.isEmpty()) return;
        
        for (BattleActor loser : event.getLosers()) {
            PokemonBossDefinition bossDef = getBossDefinitionFromActor(loser);
            if (bossDef == null) continue;
            
            Pokemon bossPokemon = getPokemonFromActor(loser);
            if (bossPokemon == null) continue;
            
            for (class_3222 player : defeatingPlayers) {
                giveRewards(player, bossPokemon, bossDef);
            }
        }
    }
    
    private PokemonBossDefinition getBossDefinitionFromActor(BattleActor actor) {
        // Only wild Pokémon actors count; any other actor type yields null, so a defeated player
        // side never triggers rewards.
        if (actor instanceof PokemonBattleActor pokemonActor) {
            if (pokemonActor.getType() != ActorType.WILD) return null;
            
            Pokemon pokemon = getPokemonFromActor(actor);
            if (pokemon == null) return null;
            
            return PokemonBossUtils.getBossDefinition(pokemon);
        }
        return null;
    }
    
    private Pokemon getPokemonFromActor(BattleActor actor) {
        if (actor instanceof PokemonBattleActor pokemonActor) {
            BattlePokemon battlePokemon = pokemonActor.getPokemon();
            if (battlePokemon == null) return null;
            
            return battlePokemon.getOriginalPokemon();
        }
        return null;
    }
    
    /**
     * Collects player winners directly and, for Pokémon winners, their owner player. distinct
     * removes a player reached both ways, so each player is rewarded once per boss.
     */
    private List<class_3222> findDefeatingPlayers(BattleVictoryEvent event) {
        List<class_3222> players = new ArrayList<>();
        
        for (BattleActor winner : event.getWinners()) {
            if (winner instanceof PlayerBattleActor playerActor) {
                class_3222 player = playerActor.getEntity();
                if (player != null) {
                    players.add(player);
                }
            } else if (winner instanceof PokemonBattleActor pokemonActor) {
                BattlePokemon battlePokemon = pokemonActor.getPokemon();
                if (battlePokemon == null) continue;
                
                Pokemon pokemon = battlePokemon.getOriginalPokemon();
                if (pokemon == null) continue;
                
                class_3222 owner = pokemon.getOwnerPlayer();
                if (owner != null) {
                    players.add(owner);
                }
            }
        }
        
        return players.stream()
            .distinct()
            .collect(Collectors.toList());
    }
    
    /**
     * Item stacks are collected first and delivered in one pass so at most one inventory-full
     * message is sent. Commands run immediately, in pool order, during the loop.
     */
    private void giveRewards(class_3222 player, Pokemon bossPokemon, PokemonBossDefinition bossDef) {
        if (player == null || bossPokemon == null || bossDef == null) return;
        
        List<PokemonBossDefinition.RewardItem> rewardItems = getValidRewardItems(bossDef);
        if (rewardItems.isEmpty()) return;
        
        int bossLevel = bossPokemon.getLevel();
        double defaultDropRate = calculateDefaultDropRate(bossLevel);
        List<class_1799> itemRewards = new ArrayList<>();
        
        for (PokemonBossDefinition.RewardItem rewardItem : rewardItems) {
            if (!rollReward(rewardItem, defaultDropRate)) {
                continue;
            }
            
            if (rewardItem.isItemReward()) {
                class_1799 itemStack = createItemStack(rewardItem.itemId(), rewardItem.count());
                if (!itemStack.method_7960()) {
                    itemRewards.add(itemStack);
                }
            } else if (rewardItem.isCommandReward()) {
                executeCommandReward(player, rewardItem.command());
            }
        }
        
        if (!itemRewards.isEmpty()) {
            giveRewardItems(player, itemRewards);
        }
    }
    
    /**
     * Null entries are dropped. A definition without a reward rule, or with a null or empty list,
     * yields no rewards.
     */
    private List<PokemonBossDefinition.RewardItem> getValidRewardItems(PokemonBossDefinition bossDef) {
        if (bossDef == null || !bossDef.hasRewardRule() || bossDef.rewardRule() == null) {
            return Collections.emptyList();
        }
        List<PokemonBossDefinition.RewardItem> rewardItems = bossDef.rewardRule().rewardItems();
        if (rewardItems == null || rewardItems.isEmpty()) {
            return Collections.emptyList();
        }
        return rewardItems.stream()
            .filter(Objects::nonNull)
            .toList();
    }
    
    /**
     * nextDouble gives a value in [0, 1), so a clamped rate of 1 always passes, while 0 passes
     * only on an exact 0.0 draw. Chances outside 0 to 1 are clamped first; for example, 1.5
     * becomes 1.
     */
    private boolean rollReward(PokemonBossDefinition.RewardItem rewardItem, double defaultDropRate) {
        double dropRate = rewardItem.useCustomChance() ? rewardItem.chance() : defaultDropRate;
        dropRate = clampChance(dropRate);
        return this.random.nextDouble() <= dropRate;
    }
    
    private double clampChance(double chance) {
        return Math.max(0.0D, Math.min(1.0D, chance));
    }
    
    /**
     * Scales linearly between the configured min and max, capped at the level scale. With min 0.1,
     * max 0.5 and scale 100, level 50 gives ratio 0.5 and rate 0.3, while level 150 is capped at
     * ratio 1 and gives 0.5. The scale is forced to at least 1 so the division never uses zero.
     */
    private double calculateDefaultDropRate(int bossLevel) {
        double minDropRate = ConfigManager.getMinDropRate();
        double maxDropRate = ConfigManager.getMaxDropRate();
        int levelScale = Math.max(1, ConfigManager.getLevelScale());
        
        double levelRatio = Math.min(bossLevel, levelScale) / (double) levelScale;
        
        return minDropRate + (maxDropRate - minDropRate) * levelRatio;
    }
    
    /**
     * Every "{player}" is replaced by the player's name before running. Syntax errors are caught
     * and logged so one bad command does not stop the remaining rewards.
     */
    public void executeCommandReward(class_3222 player, String command) {
        if (player == null || command == null || command.isBlank()) return;
        
        class_3218 level = player.method_51469();
        String finalCommand = command.replace("{player}", player.method_5477().getString());
        
        try {
            // Starts from the player's own command source, altered by the two chained calls, and
            // runs the command through the server's command dispatcher. Exceptions other than
            // CommandSyntaxException are not caught here.
            class_2168 playerCommandSource = player.method_5671()
                .method_9206(4)
                .method_9217();
            
            level.method_8503().method_3734().method_9235().execute(finalCommand, playerCommandSource);
        } catch (CommandSyntaxException e) {
            CobblemonBoss.LOGGER.error("Invalid boss reward command: " + finalCommand, e);
        }
    }
    
    /**
     * Returns the shared empty stack for a null id, or when the registry yields null or the item
     * treated as no item, so giveRewards skips it. Counts below 1 become 1.
     */
    private class_1799 createItemStack(class_2960 itemId, int count) {
        if (itemId == null) return class_1799.field_8037;
        class_1792 item = class_7923.field_41178.method_10223(itemId);
        if (item == null || item == class_1802.field_8162) return class_1799.field_8037;
        return new class_1799(item, Math.max(1, count));
    }
    
    /**
     * Each stack is offered to the inventory first. Anything left in it afterwards is spawned as
     * an item entity at the player's position and marks the inventory as full.
     */
    private void giveRewardItems(class_3222 player, List<class_1799> rewards) {
        class_3218 level = player.method_51469();
        boolean inventoryFull = false;
        
        for (class_1799 reward : rewards) {
            if (reward == null || reward.method_7960()) continue;
            
            player.method_31548().method_7394(reward);
            if (!reward.method_7960()) {
                class_243 pos = player.method_19538();
                class_1542 itemEntity = new class_1542(level, pos.field_1352, pos.field_1351, pos.field_1350, reward);
                level.method_8649(itemEntity);
                inventoryFull = true;
            }
        }
        
        // Sent once per reward batch, not once per dropped stack.
        if (inventoryFull) {
            sendInventoryFullMessage(player);
        }
    }
    
    private void sendInventoryFullMessage(class_3222 player) {
        player.method_43496(
            class_2561.method_43471("boss.rewards.inventory_full")
        );
    }
}
