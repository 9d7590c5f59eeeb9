/*
 * Removes boss Pokémon entities from the world when a team battle ends in a player loss or a flee,
 * using Cobblemon's battle events. cacheBattleBossEntities stores a filtered list of boss entities
 * for each battle id. A single instance, built by getInstance, subscribes one handler to victory
 * events and one to flee events. Both handlers lead to handleBattleEnd, which takes the cached
 * list out of the shared map and scans the battle's WildTeamBattleActor teams when that list is
 * absent or empty. It then resets each boss through cleanupBossEntities and removes each
 * WildTeamBattleActor's own entity; a player win only drops the cache entry.
 */
package com.belnerel.listener.teambattle;

import com.belnerel.battle.actor.WildTeamBattleActor;
import com.belnerel.utils.boss.PokemonBossUtils;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minecraft.class_1297;

public class PokemonBossTeamBattleCleanupListener {
    /**
     * Created on the first getInstance call. The constructor subscribes both event handlers, so
     * every construction adds another pair of subscriptions.
     */
    private static PokemonBossTeamBattleCleanupListener INSTANCE;
    /**
     * Filled by cacheBattleBossEntities and emptied one battle at a time as battles end. The
     * concurrent map allows reads and writes from more than one thread.
     */
    private final Map<UUID, List<PokemonEntity>> battleIdToBossEntities = new ConcurrentHashMap<>();

    // 战斗锁
    private static final String BATTLE_LOCK = "battle";

    /**
     * Events are only handled once getInstance has been called, because subscription happens here.
     */
    private PokemonBossTeamBattleCleanupListener() {
        registerBattleVictoryListener();
        registerBattleFledListener();
    }

    public static PokemonBossTeamBattleCleanupListener getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PokemonBossTeamBattleCleanupListener();
        }
        return INSTANCE;
    }

    private void registerBattleVictoryListener() {
        // Handles every battle victory at normal priority. The outcome only decides whether
        // cleanup runs; in both branches the battle's cache entry leaves the map, either here or
        // inside handleBattleEnd.
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, new Function1<BattleVictoryEvent, Unit>() {
            @Override
            public Unit invoke(BattleVictoryEvent event) {
                // 检查失败方里有没有玩家
                boolean isPlayerLose = event.getLosers().stream()
                        .anyMatch(actor -> actor.getType() == ActorType.PLAYER);

                // 玩家输了的时候，运行后面的代码，但玩家赢得时候，不运行
                if (isPlayerLose) {
                    // Runs only when some loser is a player. When the players win, this handler
                    // only drops that battle's cache entry and leaves its bosses untouched.
                    handleBattleEnd(event.getBattle());
                } else {
                    battleIdToBossEntities.remove(event.getBattle().getBattleId());
                }
                return Unit.INSTANCE;
            }
        });
    }

    private void registerBattleFledListener() {
        // Every flee runs the full cleanup, with no check of who fled or whether a player took
        // part.
        CobblemonEvents.BATTLE_FLED.subscribe(Priority.NORMAL, new Function1<BattleFledEvent, Unit>() {
            @Override
            public Unit invoke(BattleFledEvent event) {
                handleBattleEnd(event.getBattle());
                return Unit.INSTANCE;
            }
        });
    }

    // 战斗结束时清理世界中的boss实体
    private void handleBattleEnd(PokemonBattle battle) {
        // The entry is removed before use, so this battle's cache is gone even when the scan below
        // is used instead. A second end event for the same battle finds nothing cached and scans
        // again.
        UUID battleId = battle.getBattleId();
        List<PokemonEntity> bossEntities = battleIdToBossEntities.remove(battleId);

        // 缓存失效时，扫描战斗中动态存储的boss并逐个清理
        if (bossEntities == null || bossEntities.isEmpty()) {
            // An empty cached list also counts as a miss, so a battle cached with no valid bosses
            // still gets a scan.
            bossEntities = scanBattleForBossEntities(battle);
        }

        if (bossEntities != null && !bossEntities.isEmpty()) {
            cleanupBossEntities(bossEntities); // 逐个清理
        }

        // 同理，WildTeamBattleActor内也创建了一个虚拟实体对象，也要一起清理掉
        cleanupWildTeamActorVirtualEntities(battle);
    }

    /**
     * 扫描战斗中的所有实体，找出BOSS实体。
     */
    private List<PokemonEntity> scanBattleForBossEntities(PokemonBattle battle) {
        // Collects entities from the team of each WildTeamBattleActor among the actors. Other
        // actor types add nothing, and a battle without such an actor returns an empty list.
        List<PokemonEntity> bossEntities = new ArrayList<>();

        // 遍历战斗actor，提取战斗宝可梦的实体
        for (BattleActor actor : battle.getActors()) {
            if (actor instanceof WildTeamBattleActor wildTeamActor) {

                // 只收集仍然归WildTeam控制的宝可梦实体
                for (BattlePokemon battlePokemon : wildTeamActor.getTeamPokemons()) {
                    if (PokemonBossUtils.isBoss(battlePokemon.getOriginalPokemon())) {
                        PokemonEntity entity = battlePokemon.getEntity();
                        // A team member whose getEntity is null, or that fails the method_31481 or
                        // method_5805 check, is left out.
                        if (entity != null && !entity.method_31481() && entity.method_5805()) {
                            bossEntities.add(entity);
                        }
                    }
                }
            }
        }
        return bossEntities;
    }

    /**
     * WildTeamBattleActor中创建了一个虚拟实体对象
     */
    private void cleanupWildTeamActorVirtualEntities(PokemonBattle battle) {
        for (BattleActor actor : battle.getActors()) {
            if (actor instanceof WildTeamBattleActor wildTeamActor) {
                class_1297 virtualEntity = wildTeamActor.getEntity();
                // Applies the same null, method_31481 and method_5805 checks as the boss scan
                // before calling method_5650 on the actor's entity.
                if (virtualEntity != null && !virtualEntity.method_31481() && virtualEntity.method_5805()) {
                    virtualEntity.method_5650(class_1297.class_5529.field_26999);
                }
            }
        }
    }

    /**
     * 清理boss实体
     */
    public void cleanupBossEntities(List<PokemonEntity> bossEntities) {
        // Public, so lists can also come from outside a battle end. Each entry is checked again
        // here, so a list with nulls or non-boss entities is accepted and those entries are
        // skipped.
        for (PokemonEntity entity : bossEntities) {

            // 核心检查boss的同时，避免误删实体
            if (entity == null || entity.method_31481() || !entity.method_5805() || !PokemonBossUtils.isBoss(entity.getPokemon())) {
                continue; // 跳过无效或非boss实体
            }

            // The battle id and the matching locks are cleared before the three entity calls
            // below.
            entity.setBattleId(null);

            // 清除实体身上的锁
            Iterator<Object> lockIterator = entity.getBusyLocks().iterator();
            while (lockIterator.hasNext()) {
                Object lockObj = lockIterator.next();

                if (lockObj instanceof String lockStr) {
                    // Removes any lock that begins with "pokemon_boss_team_battle:", plus the exact string
                    // "battle". For example, "battle_x" and "boss_team_battle" (no colon) are both
                    // kept.
                    if (lockStr.startsWith("pokemon_boss_team_battle:")) {
                        lockIterator.remove();
                    } else if (lockStr.equals(BATTLE_LOCK)) {
                        lockIterator.remove();
                    }
                }
            }
            entity.method_5684(false);
            // Passes the value returned by method_6063 on the same entity into method_6033.
            entity.method_6033(entity.method_6063());
            entity.method_31472();
        }
    }

    /**
     * 缓存战斗相关的boss实体
     */
    public void cacheBattleBossEntities(UUID battleId, List<PokemonEntity> bossEntities) {
        // A fresh list is built, so later changes to the caller's list do not reach the cache.
        // Null entries and non-boss entities are dropped, and a list that ends up empty still
        // leads to a scan at battle end.
        List<PokemonEntity> filteredBossEntities = new ArrayList<>();
        for (PokemonEntity entity : bossEntities) {
            if (entity != null && PokemonBossUtils.isBoss(entity.getPokemon())) {
                filteredBossEntities.add(entity);
            }
        }
        // Replaces any list already cached for the same battle id. The concurrent map rejects a
        // null key, so a null battleId throws.
        battleIdToBossEntities.put(battleId, filteredBossEntities);
    }
}
