/*
 * Pays out loot when a boss Pokémon loses a battle. Creating the singleton subscribes it to
 * Cobblemon's battle-victory event. For each losing wild Pokémon that BossUtils marks as a boss,
 * it finds the boss definition whose display name matches, collects the players on the winning
 * side, and gives each player a random roll over the definition's loot table. The drop chance
 * scales with the boss's level. Items go into the inventory; anything that does not fit is dropped
 * at the player's position, followed by one translated inventory-full message.
 */
package com.belnerel.system;

import com.belnerel.data.BossDefinition;
import com.belnerel.manager.BossManager;
import com.belnerel.manager.ConfigManager;
import com.belnerel.util.BossUtils;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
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

public class BossRewardSystem {
    
    /**
     * Created lazily by getInstance. Constructing it is what subscribes the listener, so a second
     * instance would add a second subscription and pay rewards twice.
     */
    private static BossRewardSystem instance;
    /**
     * Shared generator for every drop roll made by this instance.
     */
    private final Random random = new Random();
    
    /**
     * 获取单例实例
     */
    public static BossRewardSystem getInstance() {
        // Only the first call constructs the object. Later calls return the same object, so the
        // listener is subscribed once.
        if (instance == null) {
            instance = new BossRewardSystem();
        }
        return instance;
    }
    
    /**
     * 私有构造函数
     */
    private BossRewardSystem() {
        registerBattleListener();
    }
    
    /**
     * 注册战斗事件监听器
     */
    private void registerBattleListener() {

        // The callback is a Kotlin Function1, so it must return Unit.INSTANCE instead of Java
        // void.
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, new Function1<BattleVictoryEvent, Unit>() {
        @Override
        public Unit invoke(BattleVictoryEvent event) {
            handleBossDefeat(event);
            return Unit.INSTANCE;
        }
    });
    }
    
    /**
     * 处理BOSS被击败事件
     */
    private void handleBossDefeat(BattleVictoryEvent event) {

        // 检查被击败的宝可梦是否是BOSS
        for (BattleActor loser : event.getLosers()) {
            // Only wild Pokémon actors on the losing side can be bosses; player actors that lose
            // are ignored.
            if (loser instanceof PokemonBattleActor pokemonActor) {

                BattlePokemon battlePokemon = pokemonActor.getPokemon();
                if (battlePokemon == null) {

                    continue;
                }
                
                // The boss check, the name lookup and the level used for drop rates all read the
                // original Pokémon.
                Pokemon defeatedPokemon = battlePokemon.getOriginalPokemon();
                if (defeatedPokemon == null) {

                    continue;
                }
                
                // 检查是否是BOSS
                boolean isBoss = BossUtils.isBoss(defeatedPokemon);

                
                if (isBoss) {

                    // 获取BOSS定义
                    BossDefinition bossDef = getBossDefinitionFromPokemon(defeatedPokemon);
                    // A boss whose display name matches no definition gives no reward and no
                    // message.
                    if (bossDef != null) {

                        
                        // 获取击败BOSS的玩家
                        List<ServerPlayer> defeatingPlayers = findDefeatingPlayers(event);

                        
                        if (!defeatingPlayers.isEmpty()) {
                            // 给每个击败BOSS的玩家发放奖励
                            for (ServerPlayer player : defeatingPlayers) {

                                // calculateRewards runs separately for each player, so players
                                // sharing a victory roll their loot independently.
                                giveRewards(player, defeatedPokemon, bossDef);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 找到击败BOSS的玩家
     */
    private List<ServerPlayer> findDefeatingPlayers(BattleVictoryEvent event) {
        List<ServerPlayer> players = new ArrayList<>();
        
        // 从获胜方中找到玩家
        for (BattleActor winner : event.getWinners()) {
            // Player actors contribute their entity; a null entity is skipped.
            if (winner instanceof PlayerBattleActor playerActor) {
                ServerPlayer player = playerActor.getEntity();
                if (player != null) {
                    players.add(player);
                }
            } else if (winner instanceof PokemonBattleActor pokemonActor) {
                // 宝可梦方获胜时，取其主人
                BattlePokemon battlePokemon = pokemonActor.getPokemon();
                if (battlePokemon != null) {
                    Pokemon pokemon = battlePokemon.getOriginalPokemon();
                    if (pokemon != null) {
                        // When a Pokémon actor wins, its owner gets the credit; wild winners have
                        // no owner and add nothing.
                        ServerPlayer owner = pokemon.getOwnerPlayer();
                        if (owner != null) {
                            players.add(owner);
                        }
                    }
                }
            }
        }
        
        // distinct() removes a player who appears both as a player actor and as the owner of a
        // winning Pokémon.
        return players.stream().distinct().collect(Collectors.toList());
    }
    
    /**
     * 从宝可梦获取BOSS定义
     */
    private BossDefinition getBossDefinitionFromPokemon(Pokemon pokemon) {
        // 通过宝可梦的显示名称匹配BOSS定义
        String displayName = pokemon.getDisplayName(false).getString();
        
        // The match is an exact, case-sensitive comparison against the undecorated display name,
        // and the first matching definition in BossManager's order wins.
        for (BossDefinition bossDef : BossManager.getAllBossDefinitions()) {
            if (bossDef.displayName().equals(displayName)) {
                return bossDef;
            }
        }
        
        // Returning null makes handleBossDefeat skip this boss.
        return null;
    }
    
    /**
     * 给予玩家奖励
     */
    private void giveRewards(ServerPlayer player, Pokemon bossPokemon, BossDefinition bossDef) {
        // The boss's level is the only input to the drop rate besides the config values.
        int bossLevel = bossPokemon.getLevel();

        
        // 计算奖励
        List<ItemStack> rewards = calculateRewards(bossLevel, bossDef);
        
        // No message is sent when every roll fails.
        if (rewards.isEmpty()) {

            return;
        }
        
        // 给予奖励物品
        giveRewardItems(player, rewards);
    }
    
    /**
     * 计算奖励
     */
    private List<ItemStack> calculateRewards(int bossLevel, BossDefinition bossDef) {
        List<ItemStack> rewards = new ArrayList<>();

        
        // 获取掉落表
        List<ResourceLocation> lootTable = bossDef.lootTable();
        // A null or empty loot table yields an empty list, which giveRewards treats as nothing to
        // give.
        if (lootTable == null || lootTable.isEmpty()) {

            return rewards;
        }

        
        // 获取配置的掉落率参数
        double minDropRate = ConfigManager.getMinDropRate();
        double maxDropRate = ConfigManager.getMaxDropRate();
        // The drop rate is interpolated linearly from the level, capped at levelScale. With min
        // 0.1, max 0.5 and scale 100, a level 50 boss gets 0.1 + 0.4 × 0.5 = 0.3, and a level 120
        // boss is capped at 0.5. A levelScale of 0 gives a NaN rate, and then no roll passes.
        int levelScale = ConfigManager.getLevelScale();
        
        // 计算基于BOSS等级的掉落率
        double levelDropRate = calculateLevelDropRate(bossLevel, levelScale, minDropRate, maxDropRate);

        
        // 为每个掉落物品计算是否掉落
        for (ResourceLocation itemId : lootTable) {
            // Each loot entry gets its own roll, so an id listed twice can drop twice.
            double roll = random.nextDouble();

            
            // nextDouble returns values in [0, 1), so with <= a rate of 1.0 always drops. A rate
            // of 0 drops only on an exact 0.0 roll.
            if (roll <= levelDropRate) {

                // Each successful entry gives a single item.
                ItemStack itemStack = createItemStack(itemId);
                
                if (!itemStack.isEmpty()) {
                    rewards.add(itemStack);

                }
            }
        }
        

        
        return rewards;
    }
    
    /**
     * 计算基于BOSS等级的掉落率
     */
    private double calculateLevelDropRate(int bossLevel, int levelScale, double minDropRate, double maxDropRate) {
        // 确保等级不超过levelScale
        double levelRatio = (double) Math.min(bossLevel, levelScale) / levelScale;
        // 线性插值计算掉落率
        return minDropRate + (maxDropRate - minDropRate) * levelRatio;
    }
    
    /**
     * 从物品ID创建物品堆栈
     */
    private ItemStack createItemStack(ResourceLocation itemId) {
        // ITEM is a defaulted registry, so an unknown id resolves to air, which the next check
        // turns into EMPTY.
        Item item = BuiltInRegistries.ITEM.get(itemId);
        
        if (item == null || item == Items.AIR) {

            return ItemStack.EMPTY;
        }
        
        ItemStack itemStack = new ItemStack(item, 1);

        return itemStack;
    }
    
    /**
     * 给予玩家奖励物品 - 只发送背包满消息
     */
    private void giveRewardItems(ServerPlayer player, List<ItemStack> rewards) {
        // The level is fetched once for spawning any overflow item entities.
        ServerLevel level = player.serverLevel();
        boolean inventoryFull = false;
        
        for (ItemStack reward : rewards) {
            if (reward.isEmpty()) continue;
            
            // 尝试直接给予物品
            boolean addedToInventory = player.getInventory().add(reward);
            
            // Whatever could not be placed in the inventory is spawned as an item entity at the
            // player's feet.
            if (!addedToInventory) {
                // 如果背包满了，在玩家位置生成物品实体
                Vec3 pos = player.position();
                ItemEntity itemEntity = new ItemEntity(level, pos.x, pos.y, pos.z, reward);
                level.addFreshEntity(itemEntity);
                // The flag makes the message go out only once, however many items overflowed.
                inventoryFull = true;
            }
        }
        
        // 如果背包满了，发送消息
        if (inventoryFull) {
            sendInventoryFullMessage(player);
        }
    }
    
    /**
     * 发送背包满消息给玩家，使用翻译键
     */
    private void sendInventoryFullMessage(ServerPlayer player) {
        // The key is sent untranslated and is resolved by the client's language files.
        String messageKey = "boss.rewards.inventory_full";
        Component message = getTranslatedMessage(player, messageKey);
        player.sendSystemMessage(message);
    }

    /**
     * 获取翻译后的消息，使用翻译键
     */
    private Component getTranslatedMessage(ServerPlayer player, String key) {
        // 使用translatable组件
        return Component.translatable(key);
    }
}
