/*
 * Spawns a team of boss Pokémon near a player and starts a Cobblemon battle against them. It runs
 * either as a 2v2 multi battle with one nearby partner or as a singles or doubles battle for the
 * trigger player alone. triggerPokemonBossTeamBattle picks the mode, sets a boss level from the
 * players' strongest Pokémon, and has createPokemonBossTeamEntities spawn the bosses. That method
 * also registers each boss's runtime data with PokemonBossRuntimeDataService, and the spawned
 * entities are then wrapped in battle actors. On a successful start the entities are cached with
 * the cleanup listener and an end handler clears their runtime data. Abort paths and errored
 * starts go through cleanupPokemonBossEntitiesAndRuntimeData, and the bosses must exist before any
 * battle can start.
 */
package com.belnerel.listener.teambattle;

import com.belnerel.battle.actor.WildTeamBattleActor;
import com.belnerel.battle.ai.TeamBossBattleAI;
import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.data.PokemonBossTeamDefinition;
import com.belnerel.manager.ConfigManager;
import com.belnerel.manager.PokemonBossManager;
import com.belnerel.utils.boss.PokemonBossCreator;
import com.belnerel.utils.boss.PokemonBossGlow;
import com.belnerel.utils.boss.PokemonBossLevelUtils;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.BattleStartResult;
import com.cobblemon.mod.common.battles.ErroredBattleStart;
import com.cobblemon.mod.common.battles.SuccessfulBattleStart;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class PokemonBossBattleService {
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PokemonBossBattleService INSTANCE;
    
    private static final BattleFormat SINGLE_BATTLE_FORMAT = BattleFormat.Companion.getGEN_9_SINGLES();
    private static final BattleFormat DOUBLE_BATTLE_FORMAT = BattleFormat.Companion.getGEN_9_DOUBLES();
    private static final BattleFormat MULTI_BATTLE_FORMAT = BattleFormat.Companion.getGEN_9_MULTI();
    
    /**
     * Serves three purposes: the minimum number of ids a team definition must list, the cap on
     * bosses in single-player mode, and the exact boss count start2v2MultiPokemonBossBattle
     * demands.
     */
    private static final int MAX_POKEMON_BOSS_TEAM_SIZE = 2;
    private static final int POKEMON_BOSS_TEAM_SIZE_FOR_MULTI = 2;
    /**
     * Distance added and subtracted on each of the three axes to build the search box, so the box
     * is 30 wide.
     */
    private static final double PLAYER_SEARCH_RADIUS = 15.0;
    /**
     * Counts the trigger player. The scan never returns more than this, and the 2v2 path requires
     * exactly this many.
     */
    private static final int MAX_PLAYER_TEAM_SIZE = 2;
    /**
     * Minimum number of healthy Pokémon another nearby player needs before the multi battle is
     * chosen.
     */
    private static final int PLAYER_POKEMON_COUNT = 1;
    
    private final PokemonBossTeamBattleCleanupListener cleanupListener;
    private final PokemonBossRuntimeDataService pokemonBossRuntimeDataService;
    
    /**
     * Both collaborators come from their own singletons, so runtime data and cached entities are
     * shared with any other code using those instances.
     */
    private PokemonBossBattleService() {
        this.cleanupListener = PokemonBossTeamBattleCleanupListener.getInstance();
        this.pokemonBossRuntimeDataService = PokemonBossRuntimeDataService.getInstance();
    }
    
    public static PokemonBossBattleService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PokemonBossBattleService();
        }
        return INSTANCE;
    }
    
    /**
     * Entry point that validates the team and trigger player, chooses between multi and single
     * mode, spawns the bosses, then starts the battle or discards the spawned entities.
     */
    public void triggerPokemonBossTeamBattle(class_3222 triggerPlayer, PokemonBossTeamDefinition pokemonBossTeam) {
        // A definition listing fewer than two ids is rejected even though single mode might need
        // only one boss.
        if (pokemonBossTeam == null || pokemonBossTeam.getPokemonUniqueIds() == null || 
            pokemonBossTeam.getPokemonUniqueIds().size() < MAX_POKEMON_BOSS_TEAM_SIZE) {
            return;
        }
        
        // Only Pokémon with health above zero count. With none, nothing is spawned.
        int triggerPlayerHealthyCount = getPlayerAvailablePokemonCount(triggerPlayer);
        if (triggerPlayerHealthyCount <= 0) {
            return;
        }
        
        List<class_3222> playerTeam = scanNearbyValidPlayers(triggerPlayer);
        
        // Multi mode needs a second nearby player with at least one healthy Pokémon. Otherwise the
        // scan result is ignored and the trigger player fights alone.
        boolean isMultiBattle = false;
        if (playerTeam.size() > 1) {
            List<class_3222> otherPlayers = playerTeam.stream()
                    .filter(p -> !p.method_5667().equals(triggerPlayer.method_5667()))
                    .toList();
            
            isMultiBattle = otherPlayers.stream()
                    .anyMatch(p -> getPlayerAvailablePokemonCount(p) >= PLAYER_POKEMON_COUNT);
        }
        
        if (isMultiBattle) {
            // The level comes from the strongest Pokémon across both players. Math.max keeps it at
            // 1 or more even if the level utility returns 0 or less.
            int teamMaxLevel = getTeamMaxPokemonLevel(playerTeam);
            int pokemonBossLevel = Math.max(PokemonBossLevelUtils.calculateCustomBossLevel(teamMaxLevel), 1);
            
            // Multi mode always asks for two bosses. If fewer spawn,
            // start2v2MultiPokemonBossBattle rejects the list and removes what was spawned.
            List<PokemonEntity> pokemonBossEntities = createPokemonBossTeamEntities(
                triggerPlayer, pokemonBossTeam, pokemonBossLevel, POKEMON_BOSS_TEAM_SIZE_FOR_MULTI
            );
            
            // The scan already stops at MAX_PLAYER_TEAM_SIZE, so this keeps subList in bounds if
            // that limit and the scan ever diverge.
            int safePlayerCount = Math.min(playerTeam.size(), MAX_PLAYER_TEAM_SIZE);
            start2v2MultiPokemonBossBattle(playerTeam.subList(0, safePlayerCount), pokemonBossEntities, pokemonBossTeam);
        } else {
            // Boss count follows the trigger player's healthy Pokémon up to two. For example, one
            // healthy Pokémon gives one boss and a singles battle, while three give two bosses and
            // a doubles battle.
            int dynamicPokemonBossSize = Math.min(triggerPlayerHealthyCount, MAX_POKEMON_BOSS_TEAM_SIZE);
            
            int playerMaxLevel = PokemonBossLevelUtils.getPlayerMaxPokemonLevel(triggerPlayer);
            int pokemonBossLevel = Math.max(PokemonBossLevelUtils.calculateCustomBossLevel(playerMaxLevel), 1);
            
            List<PokemonEntity> pokemonBossEntities = createPokemonBossTeamEntities(
                triggerPlayer, pokemonBossTeam, pokemonBossLevel, dynamicPokemonBossSize
            );
            
            // A boss that failed to spawn shrinks the list below the requested size. The whole
            // battle is then dropped rather than started with fewer bosses.
            if (pokemonBossEntities.size() == dynamicPokemonBossSize && dynamicPokemonBossSize > 0) {
                startSinglePokemonBossBattle(triggerPlayer, pokemonBossEntities, dynamicPokemonBossSize, pokemonBossTeam);
            } else {
                cleanupPokemonBossEntitiesAndRuntimeData(pokemonBossEntities);
            }
        }
    }
    
    /**
     * Returns 0 for an empty list or when every player's maximum is 0. The caller's Math.max lifts
     * the resulting boss level to at least 1.
     */
    private int getTeamMaxPokemonLevel(List<class_3222> playerTeam) {
        int teamMaxLevel = 0;
        for (class_3222 player : playerTeam) {
            int playerMax = PokemonBossLevelUtils.getPlayerMaxPokemonLevel(player);
            if (playerMax > teamMaxLevel) {
                teamMaxLevel = playerMax;
            }
        }
        return teamMaxLevel;
    }
    
    /**
     * 创建BOSS实体时，注册运行时数据
     */
    private List<PokemonEntity> createPokemonBossTeamEntities(class_3222 player, PokemonBossTeamDefinition pokemonBossTeam, 
                                                          int level, int teamSize) {
        // May end up shorter than teamSize, because a boss is skipped on a missing definition, an
        // invalid random config or a failed creation or send-out.
        List<PokemonEntity> pokemonBossEntities = new ArrayList<>();
        class_3218 levelWorld = player.method_51469();
        Random random = ThreadLocalRandom.current();
        class_2338 playerPos = player.method_24515();
        
        // Shuffles a copy so the definition's own list keeps its order. The first teamSize entries
        // give a random selection with no id picked twice unless the definition lists it twice.
        List<String> shuffledUniqueIds = new ArrayList<>(pokemonBossTeam.getPokemonUniqueIds());
        Collections.shuffle(shuffledUniqueIds);
        List<String> selectedUniqueIds = shuffledUniqueIds.subList(0, Math.min(teamSize, shuffledUniqueIds.size()));
        
        for (int i = 0; i < selectedUniqueIds.size(); i++) {
            String uniqueId = selectedUniqueIds.get(i);
            PokemonBossDefinition pokemonBossDefinition = PokemonBossManager.getPokemonBossByUniqueId(uniqueId);
            
            if (pokemonBossDefinition != null) {
                // Places bosses evenly on a radius-5 circle around the player, with int casts
                // truncating toward zero. For teamSize 2, i=0 gives angle 0 and offset (5, 0), and
                // i=1 gives angle π, where cos is -1 and sin is about 1e-16, so (-5, 0).
                double angle = 2 * Math.PI * i / teamSize;
                int offsetX = (int) (5 * Math.cos(angle));
                int offsetZ = (int) (5 * Math.sin(angle));
                
                class_2338 spawnPos = playerPos.method_10069(offsetX, 0, offsetZ);
                class_2338 safeSpawnPos = findSafeSpawnPosition(levelWorld, spawnPos);
                
                if (safeSpawnPos != null) {
                    PokemonBossDefinition.RandomBossConfig randomConfig = pokemonBossDefinition.getRandomConfig(random);
                    
                    // 跳过努力值无效的随机配置
                    if (randomConfig != null && !randomConfig.isEffortValuesValid()) {
                        // Skipping here leaves this boss out without registering anything, which
                        // triggers the size mismatch handled by the callers.
                        continue;
                    }
                    
                    // Stays -1 when there is no random config or no config list. indexOf also
                    // yields -1 when no element equals the chosen config.
                    int configIndex = -1;
                    if (randomConfig != null && pokemonBossDefinition.randomConfigs() != null) {
                        configIndex = pokemonBossDefinition.randomConfigs().indexOf(randomConfig);
                    }
                    
                    // 将随机配置信息传入
                    Pokemon pokemonBossPokemon = PokemonBossCreator.createBossPokemon(
                        pokemonBossDefinition, level, random, randomConfig, configIndex
                    );
                    
                    // Nothing has been registered yet for this boss, so a null result needs no
                    // cleanup.
                    if (pokemonBossPokemon != null) {
                        // 注册BOSS运行时数据
                        if (randomConfig != null) {
                            // Registration happens before the entity is sent out. If send-out then
                            // returns null, the entries are removed again below.
                            pokemonBossRuntimeDataService.registerPokemonBossRuntimeData(pokemonBossPokemon, randomConfig);
                        }
                        
                        // Adding 0.5 to the x and z block values centres the spawn within the
                        // block, while y stays at the block's base.
                        class_243 spawnVec = new class_243(
                            safeSpawnPos.method_10263() + 0.5, 
                            safeSpawnPos.method_10264(), 
                            safeSpawnPos.method_10260() + 0.5
                        );
                        
                        // Cobblemon's callback is a Kotlin function, so the Java lambda must
                        // return a value and returns null in place of Unit.
                        PokemonEntity pokemonBossEntity = pokemonBossPokemon.sendOut(levelWorld, spawnVec, null, 
                            entity -> {
                                entity.method_5684(ConfigManager.isBossImmuneEnabled());
                                entity.method_5665(pokemonBossPokemon.getDisplayName(true));
                                entity.method_5880(true);
                                PokemonBossGlow.setupGlowOnly(entity, pokemonBossPokemon, levelWorld);
                                entity.method_5977(false);
                                // Gives a random value in [0, 360) to method_36456, and the next
                                // line copies the method_36454 value into method_5636.
                                entity.method_36456(random.nextFloat() * 360.0F);
                                entity.method_5636(entity.method_36454());
                                return null;
                            });
                        
                        if (pokemonBossEntity != null) {
                            pokemonBossEntities.add(pokemonBossEntity);
                        } else {
                            // 唤出失败，清理未使用的运行时数据
                            pokemonBossRuntimeDataService.clearPokemonBossRuntimeData(pokemonBossPokemon);
                        }
                    }
                }
            }
        }
        
        return pokemonBossEntities;
    }
    
    /**
     * Builds one player actor and one wild actor that holds every boss, picks singles or doubles
     * from teamSize, and starts the battle. Every failure before or at the start discards the
     * bosses.
     */
    private void startSinglePokemonBossBattle(class_3222 player, List<PokemonEntity> pokemonBossEntities, int teamSize, PokemonBossTeamDefinition pokemonBossTeam) {
        if (player == null || pokemonBossEntities == null || pokemonBossEntities.isEmpty()) {
            return;
        }
        
        // Without a party the bosses would be left in the world, so they are removed first.
        PlayerPartyStore playerParty = Cobblemon.INSTANCE.getStorage().getParty(player);
        if (playerParty == null) {
            cleanupPokemonBossEntitiesAndRuntimeData(pokemonBossEntities);
            return;
        }
        
        List<BattlePokemon> playerBattleTeam = new ArrayList<>();
        // Only Pokémon with health above zero enter the battle, matching the count used by
        // getPlayerAvailablePokemonCount.
        for (BattlePokemon bp : playerParty.toBattleTeam(false, false, null)) {
            if (bp.getHealth() > 0) {
                playerBattleTeam.add(bp);
            }
        }
        
        if (playerBattleTeam.isEmpty()) {
            cleanupPokemonBossEntitiesAndRuntimeData(pokemonBossEntities);
            return;
        }
        
        // The caller only passes 1 or 2, so 1 gives singles and 2 gives doubles. The default
        // branch falls back to singles.
        BattleFormat battleFormat = switch (teamSize) {
            case 1 -> SINGLE_BATTLE_FORMAT;
            case 2 -> DOUBLE_BATTLE_FORMAT;
            default -> SINGLE_BATTLE_FORMAT;
        };
        
        PlayerBattleActor playerActor = new PlayerBattleActor(player.method_5667(), playerBattleTeam);
        // All bosses share this single actor, so in doubles one AI controls both active bosses.
        WildTeamBattleActor pokemonBossTeamActor = WildTeamBattleActor.fromPokemonEntities(
                pokemonBossEntities,
                new TeamBossBattleAI(),
                Cobblemon.config.getDefaultFleeDistance(),
                pokemonBossTeam.teamId()
        );
        
        // The same string is used to remove the lock on an errored start, so building both from
        // one variable keeps them identical.
        String battleLockKey = "pokemon_boss_team_battle:" + pokemonBossTeam.teamId();
        pokemonBossEntities.forEach(entity -> entity.getBusyLocks().add(battleLockKey));
        
        BattleStartResult result = BattleRegistry.startBattle(
            battleFormat,
            new BattleSide(new BattleActor[]{playerActor}),
            new BattleSide(new BattleActor[]{pokemonBossTeamActor}),
            false
        );
        
        // On success the entities are cached under the battle id as a copy of the list, each
        // entity's BATTLE_ID data is set, and runtime data cleanup is deferred to the battle's
        // end.
        if (result instanceof SuccessfulBattleStart successfulStart) {
            PokemonBattle battle = successfulStart.getBattle();
            UUID battleId = battle.getBattleId();
            
            cleanupListener.cacheBattleBossEntities(battleId, new ArrayList<>(pokemonBossEntities));
            pokemonBossEntities.forEach(entity -> entity.method_5841().method_12778(PokemonEntity.getBATTLE_ID(), Optional.of(battleId)));
            attachPokemonBossRuntimeCleanupOnBattleEnd(battle, pokemonBossEntities);
        } else if (result instanceof ErroredBattleStart) {
            // On an errored start the busy locks are removed first, then the actor's entity is
            // removed with field_26999, and finally runtime data and entities are cleaned up.
            pokemonBossEntities.forEach(entity -> entity.getBusyLocks().remove(battleLockKey));
            pokemonBossTeamActor.getEntity().method_5650(class_1297.class_5529.field_26999);
            cleanupPokemonBossEntitiesAndRuntimeData(pokemonBossEntities);
        }
    }
    
    /**
     * Requires exactly two players and two bosses. Each player becomes one actor and each boss its
     * own wild actor, giving two actors per side in the multi format.
     */
    private void start2v2MultiPokemonBossBattle(List<class_3222> playerTeam, List<PokemonEntity> pokemonBossEntities, PokemonBossTeamDefinition pokemonBossTeam) {
        if (playerTeam.size() != MAX_PLAYER_TEAM_SIZE || pokemonBossEntities.size() != MAX_POKEMON_BOSS_TEAM_SIZE) {
            cleanupPokemonBossEntitiesAndRuntimeData(pokemonBossEntities);
            return;
        }
        
        List<PlayerBattleActor> playerActors = new ArrayList<>();
        
        // Either player lacking a party or a healthy Pokémon aborts the whole battle, and any
        // actors built so far are discarded.
        for (class_3222 player : playerTeam) {
            PlayerPartyStore playerParty = Cobblemon.INSTANCE.getStorage().getParty(player);
            if (playerParty == null) {
                cleanupPokemonBossEntitiesAndRuntimeData(pokemonBossEntities);
                return;
            }
            
            List<BattlePokemon> playerBattleTeam = new ArrayList<>();
            for (BattlePokemon bp : playerParty.toBattleTeam(false, false, null)) {
                if (bp.getHealth() > 0) {
                    playerBattleTeam.add(bp);
                }
            }
            
            if (playerBattleTeam.isEmpty()) {
                cleanupPokemonBossEntitiesAndRuntimeData(pokemonBossEntities);
                return;
            }
            
            PlayerBattleActor playerActor = new PlayerBattleActor(player.method_5667(), playerBattleTeam);
            playerActors.add(playerActor);
        }
        
        // 每个BOSS单独作为一个行动方，并使用 TeamBossBattleAI
        List<WildTeamBattleActor> pokemonBossActors = new ArrayList<>();
        // Carries a 2v2 segment, unlike the key used in single mode, and is reused below to remove
        // the locks on an errored start.
        String battleLockKey = "pokemon_boss_team_battle:2v2:" + pokemonBossTeam.teamId();
        
        // Wraps each boss in its own actor so the boss side has one actor per player, as the multi
        // format needs.
        for (PokemonEntity pokemonBossEntity : pokemonBossEntities) {
            WildTeamBattleActor pokemonBossActor = WildTeamBattleActor.fromPokemonEntities(
                    Collections.singletonList(pokemonBossEntity),
                    new TeamBossBattleAI(),
                    Cobblemon.config.getDefaultFleeDistance(),
                    pokemonBossTeam.teamId()
            );
            pokemonBossActors.add(pokemonBossActor);
            pokemonBossEntity.getBusyLocks().add(battleLockKey);
        }
        
        BattleSide playerSide = new BattleSide(playerActors.toArray(new PlayerBattleActor[0]));
        BattleSide pokemonBossSide = new BattleSide(pokemonBossActors.toArray(new WildTeamBattleActor[0]));
        
        // Two player actors face two boss actors, each actor controlling one active Pokémon.
        BattleStartResult result = BattleRegistry.startBattle(MULTI_BATTLE_FORMAT, playerSide, pokemonBossSide, false);
        
        if (result instanceof SuccessfulBattleStart successfulStart) {
            PokemonBattle battle = successfulStart.getBattle();
            UUID battleId = battle.getBattleId();
            
            cleanupListener.cacheBattleBossEntities(battleId, new ArrayList<>(pokemonBossEntities));
            pokemonBossEntities.forEach(entity -> entity.method_5841().method_12778(PokemonEntity.getBATTLE_ID(), Optional.of(battleId)));
            attachPokemonBossRuntimeCleanupOnBattleEnd(battle, pokemonBossEntities);
        } else if (result instanceof ErroredBattleStart) {
            pokemonBossEntities.forEach(entity -> entity.getBusyLocks().remove(battleLockKey));
            // Every boss actor's entity is removed here, unlike the single path, which has one
            // actor holding all the bosses.
            pokemonBossActors.forEach(actor -> actor.getEntity().method_5650(class_1297.class_5529.field_26999));
            cleanupPokemonBossEntitiesAndRuntimeData(pokemonBossEntities);
        }
    }
    
    /**
     * 绑定战斗结束后清理BOSS运行时数据
     */
    private void attachPokemonBossRuntimeCleanupOnBattleEnd(PokemonBattle battle, List<PokemonEntity> pokemonBossEntities) {
        // With no battle or no entities there is nothing to clear later, so no handler is added.
        if (battle == null || pokemonBossEntities == null || pokemonBossEntities.isEmpty()) {
            return;
        }
        // 使用 Kotlin 的 onEndHandlers 机制挂载回调
        battle.getOnEndHandlers().add(endedBattle -> {
            // Captures the same list object passed in and clears the registry entries of each
            // entity's Pokémon when the battle ends. It does not remove the entities.
            pokemonBossRuntimeDataService.clearPokemonBossRuntimeData(pokemonBossEntities);
            // Kotlin's end handler expects Unit, so the Java lambda returns null.
            return null;
        });
    }

    /**
     * Clears runtime data before the listener handles the entities, while each entity can still
     * supply its Pokémon uuid.
     */
    private void cleanupPokemonBossEntitiesAndRuntimeData(List<PokemonEntity> pokemonBossEntities) {
        pokemonBossRuntimeDataService.clearPokemonBossRuntimeData(pokemonBossEntities);
        cleanupListener.cleanupBossEntities(pokemonBossEntities);
    }
    
    /**
     * Returns the trigger player first, then at most one other player from the box. That player
     * must be someone else, false for both method_31481 and method_7325, and not already in a
     * battle.
     */
    private List<class_3222> scanNearbyValidPlayers(class_3222 initiatingPlayer) {
        List<class_3222> validPlayers = new ArrayList<>();
        validPlayers.add(initiatingPlayer);
        
        class_3218 level = initiatingPlayer.method_51469();
        // The box spans PLAYER_SEARCH_RADIUS either way from the trigger player's method_23317,
        // method_23318 and method_23321 values, for example from x-15 to x+15.
        class_238 searchArea = new class_238(
            initiatingPlayer.method_23317() - PLAYER_SEARCH_RADIUS,
            initiatingPlayer.method_23318() - PLAYER_SEARCH_RADIUS,
            initiatingPlayer.method_23321() - PLAYER_SEARCH_RADIUS,
            initiatingPlayer.method_23317() + PLAYER_SEARCH_RADIUS,
            initiatingPlayer.method_23318() + PLAYER_SEARCH_RADIUS,
            initiatingPlayer.method_23321() + PLAYER_SEARCH_RADIUS
        );
        
        // When several players qualify, the order method_18467 returns decides which one is
        // picked.
        for (class_3222 player : level.method_18467(class_3222.class, searchArea)) {
            if (player.method_5667().equals(initiatingPlayer.method_5667())) {
                continue;
            }
            
            // Checked after the self check, so once one other player is added the loop stops. The
            // trigger player is never counted twice.
            if (validPlayers.size() >= MAX_PLAYER_TEAM_SIZE) {
                break;
            }
            
            if (!player.method_31481() && !player.method_7325() &&
                BattleRegistry.getBattleByParticipatingPlayer(player) == null) {
                validPlayers.add(player);
            }
        }
        
        return validPlayers;
    }
    
    /**
     * Returns 0 for a null party. Otherwise it counts battle team members whose health is above
     * zero.
     */
    private int getPlayerAvailablePokemonCount(class_3222 player) {
        PlayerPartyStore playerParty = Cobblemon.INSTANCE.getStorage().getParty(player);
        if (playerParty == null) {
            return 0;
        }
        
        int count = 0;
        for (BattlePokemon bp : playerParty.toBattleTeam(false, false, null)) {
            if (bp.getHealth() > 0) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Checks up to ten heights starting at centerPos's y. It returns the position above the first
     * block whose state passes method_51367 while the block above passes method_26215, and falls
     * back to centerPos unchanged, so it never returns null. For example, a centre at y=64 where
     * y=64 qualifies yields y=65.
     */
    private class_2338 findSafeSpawnPosition(class_3218 level, class_2338 centerPos) {
        for (int y = centerPos.method_10264(); y < centerPos.method_10264() + 10; y++) {
            class_2338 checkPos = new class_2338(centerPos.method_10263(), y, centerPos.method_10260());
            class_2338 abovePos = checkPos.method_10084();
            
            if (level.method_8320(checkPos).method_51367() && 
                level.method_8320(abovePos).method_26215()) {
                return abovePos;
            }
        }
        return centerPos;
    }
}
