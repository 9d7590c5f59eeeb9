/*
 * Rewards players who defeat a boss team. Creating the singleton subscribes it to Cobblemon's
 * battle-victory event. For each losing WildTeamBattleActor whose team id resolves to a
 * BossTeamDefinition, it averages the team's levels, collects the player actors on the winning
 * side and rolls the team's reward items for each of them. The drop chance scales with the average
 * level. Items use their configured counts; anything the inventory rejects is dropped one block
 * above the player, followed by one translated inventory-full message.
 */
package com.belnerel.system;

import com.belnerel.battle.WildTeamBattleActor;
import com.belnerel.data.BossTeamDefinition;
import com.belnerel.manager.BossTeamManager;
import com.belnerel.manager.ConfigManager;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * BOSS队伍奖励系统
 * 处理BOSS队伍被击败后的奖励发放
 */
public class BossTeamRewardSystem {
    
    /**
     * Created lazily by getInstance. Each construction subscribes another listener.
     */
    private static BossTeamRewardSystem instance;
    private final Random random = new Random();
    
    /**
     * The constructor has a side effect: it registers the victory listener, so it must run only
     * once.
     */
    private BossTeamRewardSystem() {
        registerBattleListener();
    }
    
    public static BossTeamRewardSystem getInstance() {
        // Only the first call constructs the object and subscribes the listener.
        if (instance == null) {
            instance = new BossTeamRewardSystem();
        }
        return instance;
    }
    
    private void registerBattleListener() {
        // The Kotlin Function1 callback must return Unit.INSTANCE.
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, new Function1<BattleVictoryEvent, Unit>() {
            @Override
            public Unit invoke(BattleVictoryEvent event) {
                handleBossTeamDefeat(event);
                return Unit.INSTANCE;
            }
        });
    }
    
    /**
     * 处理BOSS队伍被击败
     */
    private void handleBossTeamDefeat(BattleVictoryEvent event) {
        // 检查是否是击败了BOSS队伍
        for (BattleActor loser : event.getLosers()) {
            // Only team actors are handled; any other losing actor is skipped.
            if (loser instanceof WildTeamBattleActor teamActor) {
                ResourceLocation teamId = teamActor.getBossTeamId();
                // An actor with no team id or an unknown id gives no reward.
                if (teamId == null) {
                    continue;
                }
                
                // 获取队伍定义
                BossTeamDefinition teamDef = BossTeamManager.getBossTeamDefinition(teamId);
                if (teamDef == null) {
                    continue;
                }
                
                // 计算队伍平均等级
                int teamAvgLevel = getTeamAverageLevel(teamActor);
                
                // 找到胜利的玩家
                List<ServerPlayer> winningPlayers = findWinningPlayers(event);
                // Unlike single-boss rewards, only direct player actors count here; owners of
                // winning Pokémon actors are not credited.
                if (winningPlayers.isEmpty()) {
                    continue;
                }
                
                // 给每个胜利的玩家发放奖励
                for (ServerPlayer player : winningPlayers) {
                    // Each player rolls independently against the same average level.
                    giveTeamRewards(player, teamDef, teamAvgLevel);
                }
            }
        }
    }
    
    /**
     * 计算队伍平均等级
     */
    private int getTeamAverageLevel(WildTeamBattleActor teamActor) {
        List<BattlePokemon> battlePokemons = teamActor.getPokemonList();
        // A team with no Pokémon is treated as level 50.
        if (battlePokemons.isEmpty()) {
            return 50;
        }
        
        int totalLevel = 0;
        for (BattlePokemon battlePokemon : battlePokemons) {
            Pokemon pokemon = battlePokemon.getOriginalPokemon();
            // A null original Pokémon adds 0 but still counts in the divisor. Levels 60, 40 and
            // one null give 100 / 3 = 33.
            if (pokemon != null) {
                totalLevel += pokemon.getLevel();
            }
        }
        
        // Integer division truncates the average, and the result is never below 1.
        return Math.max(1, totalLevel / battlePokemons.size());
    }
    
    /**
     * 找到胜利的玩家
     */
    private List<ServerPlayer> findWinningPlayers(BattleVictoryEvent event) {
        List<ServerPlayer> players = new ArrayList<>();
        
        for (BattleActor winner : event.getWinners()) {
            // A player actor with a null entity is skipped.
            if (winner instanceof PlayerBattleActor playerActor) {
                ServerPlayer player = playerActor.getEntity();
                if (player != null) {
                    players.add(player);
                }
            }
        }
        
        // Removes duplicate players before rewards are paid.
        return players.stream().distinct().collect(Collectors.toList());
    }
    
    /**
     * 发放队伍奖励
     */
    private void giveTeamRewards(ServerPlayer player, BossTeamDefinition teamDef, int teamAvgLevel) {
        // A definition without defeat rewards, or with an empty item list, gives nothing and sends
        // no message.
        if (teamDef.defeatRewards() == null || teamDef.defeatRewards().getRewardItems().isEmpty()) {
            return;
        }
        
        List<ItemStack> rewards = calculateRewards(teamAvgLevel, teamDef);
        if (rewards.isEmpty()) {
            return;
        }
        
        giveRewardItems(player, rewards);
    }
    
    /**
     * 计算奖励
     */
    private List<ItemStack> calculateRewards(int teamAvgLevel, BossTeamDefinition teamDef) {
        List<ItemStack> rewards = new ArrayList<>();
        
        // 获取配置参数
        double minDropRate = ConfigManager.getMinDropRate();
        double maxDropRate = ConfigManager.getMaxDropRate();
        int levelScale = ConfigManager.getLevelScale();
        
        // 计算基于队伍等级的掉落率
        double levelDropRate = calculateLevelDropRate(teamAvgLevel, levelScale, minDropRate, maxDropRate);
        
        // 为每个奖励物品计算是否掉落
        for (BossTeamDefinition.RewardItem rewardItem : teamDef.defeatRewards().getRewardItems()) {
            // Each reward item gets one roll against the same rate; because of <=, a rate of 1.0
            // always passes.
            if (random.nextDouble() <= levelDropRate) {
                ResourceLocation itemId = rewardItem.getItemId();
                // The configured count is kept for the whole stack if the roll succeeds.
                int count = rewardItem.getCount();
                
                ItemStack stack = createItemStack(itemId, count);
                if (!stack.isEmpty()) {
                    rewards.add(stack);
                }
            }
        }
        
        return rewards;
    }
    
    /**
     * 计算基于队伍等级的掉落率
     */
    private double calculateLevelDropRate(int teamLevel, int levelScale, double minDropRate, double maxDropRate) {
        // With min 0.1, max 0.5 and scale 100, a team averaging 75 gets 0.1 + 0.4 × 0.75 = 0.4.
        // Averages above the scale are capped at the maximum rate.
        double levelRatio = (double) Math.min(teamLevel, levelScale) / levelScale;
        return minDropRate + (maxDropRate - minDropRate) * levelRatio;
    }
    
    /**
     * 创建物品堆栈
     */
    private ItemStack createItemStack(ResourceLocation itemId, int count) {
        // Unknown ids resolve to air in the defaulted item registry and become EMPTY.
        Item item = BuiltInRegistries.ITEM.get(itemId);
        
        if (item == null || item == Items.AIR) {
            return ItemStack.EMPTY;
        }
        
        // A count of zero or less becomes a single item.
        int validCount = Math.max(1, count);
        return new ItemStack(item, validCount);
    }
    
    /**
     * 给予奖励物品
     */
    private void giveRewardItems(ServerPlayer player, List<ItemStack> rewards) {
        ServerLevel level = player.serverLevel();
        boolean inventoryFull = false;
        
        for (ItemStack reward : rewards) {
            if (reward.isEmpty()) continue;
            
            boolean added = player.getInventory().add(reward);
            
            if (!added) {
                // 背包满了，在玩家上方生成物品实体
                Vec3 pos = player.position();
                // Overflow is spawned one block above the player's position.
                ItemEntity itemEntity = new ItemEntity(level, pos.x, pos.y + 1.0, pos.z, reward);
                level.addFreshEntity(itemEntity);
                inventoryFull = true;
            }
        }
        
        // Sends one message per reward payout, however many stacks overflowed.
        if (inventoryFull) {
            sendInventoryFullMessage(player);
        }
    }
    
    /**
     * 发送背包满消息
     */
    private void sendInventoryFullMessage(ServerPlayer player) {
        // The client resolves this translation key.
        String messageKey = "boss.rewards.inventory_full";
        Component message = getTranslatedMessage(player, messageKey);
        player.sendSystemMessage(message);
    }
    
    /**
     * 获取翻译后的消息
     */
    private Component getTranslatedMessage(ServerPlayer player, String key) {
        return Component.translatable(key);
    }
}
