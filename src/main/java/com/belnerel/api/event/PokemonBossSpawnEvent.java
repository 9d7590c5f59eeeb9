/*
 * Defines an immutable event object for a boss spawn, carrying the player, boss definition, spawn
 * position and boss entity, plus the Fabric event listeners register on. Listeners are invoked in
 * order, and any one of them can make the result false.
 */
package com.belnerel.api.event;

import com.belnerel.data.PokemonBossDefinition;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * BOSS生成事件
 * 
 * 提供：
 * 1. 生成BOSS的玩家
 * 2. BOSS定义数据
 * 3. BOSS生成位置
 * 4. BOSS实体
 * 
 * 任一监听器返回false时，事件结果为false，后续监听器不再调用。
 */
public class PokemonBossSpawnEvent {
    
    /**
     * The combined invoker stops at the first listener that returns false. With no listeners it
     * returns true, so an event nobody listens to never vetoes.
     */
    public static final Event<BossSpawnCallback> EVENT = EventFactory.createArrayBacked(BossSpawnCallback.class,
        (listeners) -> (event) -> {
            for (BossSpawnCallback listener : listeners) {
                if (!listener.onBossSpawn(event)) {
                    return false;
                }
            }
            return true;
        });
    
    /**
     * All four fields are final and set once in the constructor; nothing here checks them for
     * null.
     */
    private final class_3222 player;
    private final PokemonBossDefinition bossDefinition;
    private final class_2338 spawnPosition;
    private final PokemonEntity bossEntity;
    
    public PokemonBossSpawnEvent(
        class_3222 player,
        PokemonBossDefinition bossDefinition,
        class_2338 spawnPosition,
        PokemonEntity bossEntity
    ) {
        this.player = player;
        this.bossDefinition = bossDefinition;
        this.spawnPosition = spawnPosition;
        this.bossEntity = bossEntity;
    }
    
    public class_3222 getPlayer() {
        return player;
    }
    
    public PokemonBossDefinition getBossDefinition() {
        return bossDefinition;
    }
    
    public class_2338 getSpawnPosition() {
        return spawnPosition;
    }
    
    public PokemonEntity getBossEntity() {
        return bossEntity;
    }
    
    /**
     * Single-method callback, so listeners can be registered on EVENT as lambdas.
     */
    @FunctionalInterface
    public interface BossSpawnCallback {
        /**
         * BOSS生成时触发
         * 
         * @param event 事件数据
         * @return true 继续, false 使事件结果为false
         */
        boolean onBossSpawn(PokemonBossSpawnEvent event);
    }
}
