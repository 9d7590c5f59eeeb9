/*
 * Turns a player's battle against one wild Pokémon into a doubles or triples battle when other
 * free wild Pokémon stand nearby. register subscribes two handlers. The pre-start handler checks
 * that the battle is one player against exactly one wild actor and scans around that Pokémon; if
 * at least two entities qualify, it cancels the original battle and starts a new one against a
 * WildTeamBattleActor. Each recruited entity gets a "wild_team_battle" busy lock before the start,
 * which the post-start handler removes from the entities of any WildTeamBattleActor in a battle
 * that has started.
 */
package com.belnerel.listener.wild;

import com.belnerel.ai.TeamBattleAI;
import com.belnerel.battle.WildTeamBattleActor;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.BattleStartResult;
import com.cobblemon.mod.common.battles.ErroredBattleStart;
import com.cobblemon.mod.common.battles.SuccessfulBattleStart;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

/**
 * 监听野生Pokemon对战事件，实现组队野怪功能
 */
public class WildTeamBattleListener {

    // 组队搜索半径（格数）
    private static final double TEAM_SEARCH_RADIUS = 5.0;
    /**
     * Caps the team, and so also caps the value passed to getFormatByTeamSize at 3, which keeps
     * the format at triples or smaller.
     */
    private static final int MAX_TEAM_SIZE = 3;


    private static final String MOD_ID = "cobblemonboss";
    private static final String LANG_KEY = "wild.team.battle.start";
    /**
     * Resolves to "cobblemonboss:wild.team.battle.start", used as the translatable reason shown
     * when the original battle is cancelled.
     */
    private static final String FULL_LANG_KEY = MOD_ID + ":" + LANG_KEY;



    /**
     * Neither handler sees any battle until this has been called.
     */
    public static void register() {
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(WildTeamBattleListener::onBattleStartedPre);
        CobblemonEvents.BATTLE_STARTED_POST.subscribe(WildTeamBattleListener::onBattleStartedPost);
    }

    /**
     * Copies the actors into a list so they can be streamed several times; a null iterable gives
     * an empty list.
     */
    private static <T> List<T> iterableToList(Iterable<T> iterable) {
        List<T> list = new ArrayList<>();
        if (iterable != null) {
            for (T obj : iterable) {
                list.add(obj);
            }
        }
        return list;
    }

    private static void onBattleStartedPre(BattleStartedEvent.Pre event) {
        PokemonBattle originalBattle = event.getBattle();
        if (originalBattle == null) return;

        List<BattleActor> battleActors = iterableToList(originalBattle.getActors());

        // 检查是否是玩家VS单个野生Pokemon的战斗
        boolean hasPlayer = battleActors.stream()
                .anyMatch(actor -> actor.getType() == ActorType.PLAYER);

        // allMatch on an empty stream is true, so a battle with only players passes here and is
        // turned away by the wild count check below.
        boolean hasOnlyWild = battleActors.stream()
                .filter(actor -> actor.getType() != ActorType.PLAYER)
                .allMatch(actor -> actor.getType() == ActorType.WILD);

        if (!hasPlayer || !hasOnlyWild) {
            return; // 不是纯野生战斗，跳过
        }

        // 检查是否只有一个野生Pokemon
        long wildActorCount = battleActors.stream()
                .filter(actor -> actor.getType() == ActorType.WILD)
                .count();

        if (wildActorCount != 1) {
            return; // 不是单个野生Pokemon的战斗
        }

        // If several player actors were present only the first would be used, but the checks above
        // already require exactly one non-player actor to be wild.
        BattleActor playerActor = battleActors.stream()
                .filter(actor -> actor.getType() == ActorType.PLAYER)
                .findFirst()
                .orElse(null);

        if (playerActor == null) return;

        UUID playerUUID = playerActor.getUuid();

        // 获取原始野生Pokemon以确定位置和世界
        PokemonBattleActor originalWildActor = battleActors.stream()
                .filter(actor -> actor instanceof PokemonBattleActor && actor.getType() == ActorType.WILD)
                .map(actor -> (PokemonBattleActor) actor)
                .findFirst()
                .orElse(null);

        // A wild actor whose Pokémon has no entity in the world gives no position to scan from, so
        // the battle is left unchanged.
        PokemonEntity originalWildPokemon = originalWildActor != null ? originalWildActor.getPokemon().getEntity() : null;
        if (originalWildPokemon == null) return;

        ServerLevel level = (ServerLevel) originalWildPokemon.level();
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(playerUUID);
        // The player is looked up by the actor's UUID because the team battle needs a ServerPlayer
        // to read the party from.
        if (player == null || originalWildPokemon.getOwner() != null) return;

        // 扫描附近的野生Pokemon形成队伍
        List<PokemonEntity> teamPokemons = scanNearbyWildPokemons(originalWildPokemon, level);

        // The count includes the target itself when it passes the scan filter, so fewer than two
        // eligible entities leaves the original battle to run unchanged.
        if (teamPokemons.size() < 2) {
            // 少于2只，不触发组队战斗
            return;
        }

        // 取消原战斗，显示取消理由
        event.cancel();
        event.setReason(Component.translatable(FULL_LANG_KEY));

        // 启动自定义组队野生Pokemon战斗
        startCustomWildTeamBattle(player, teamPokemons);
    }

    /**
     * 扫描附近的野生Pokemon，形成最多3只的队伍
     */
    private static List<PokemonEntity> scanNearbyWildPokemons(PokemonEntity target, ServerLevel level) {
        // The box extends 5 blocks each way, and the filter below trims it to a sphere. For
        // example, an entity offset (4, 0, 4) lies inside the box, but its squared distance is 32,
        // above 25, so it is dropped.
        AABB searchArea = new AABB(
                target.getX() - TEAM_SEARCH_RADIUS,
                target.getY() - TEAM_SEARCH_RADIUS,
                target.getZ() - TEAM_SEARCH_RADIUS,
                target.getX() + TEAM_SEARCH_RADIUS,
                target.getY() + TEAM_SEARCH_RADIUS,
                target.getZ() + TEAM_SEARCH_RADIUS
        );

        // Sorted by distance before the limit, so the three kept are the closest, and the target
        // (distance 0) comes first whenever it passes the filter.
        return level.getEntitiesOfClass(PokemonEntity.class, searchArea).stream()
                .filter(pokemon -> {
                    // 必须是野生的
                    if (pokemon.getOwner() != null) return false;

                    // 必须不在战斗中
                    Optional<UUID> battleId = pokemon.getEntityData().get(PokemonEntity.getBATTLE_ID());
                    // A present BATTLE_ID marks an entity that is already in a battle, including
                    // members of earlier team battles started by this class.
                    if (battleId.isPresent()) return false;

                    // 必须不忙碌
                    if (pokemon.isBusy() || pokemon.getEntityData().get(PokemonEntity.getUNBATTLEABLE())) {
                        return false;
                    }

                    // 检查距离（5格内）
                    double distanceSqr = pokemon.distanceToSqr(target);
                    return distanceSqr <= TEAM_SEARCH_RADIUS * TEAM_SEARCH_RADIUS;
                })
                .sorted(Comparator.comparingDouble(pokemon -> pokemon.distanceToSqr(target)))
                .limit(MAX_TEAM_SIZE) // 最多3只
                .collect(Collectors.toList());
    }

    /**
     * 启动自定义组队野生Pokemon战斗
     */
    private static void startCustomWildTeamBattle(ServerPlayer player, List<PokemonEntity> teamPokemons) {
        // A missing store or a failing party lookup aborts silently, after the original battle has
        // already been cancelled.
        PokemonStoreManager storeManager = Cobblemon.INSTANCE.getStorage();
        if (storeManager == null) return;

        PlayerPartyStore playerParty;
        try {
            playerParty = storeManager.getParty(player);
        } catch (Exception e) {
            return;
        }

        // Fainted party members are dropped so that the format is chosen from Pokémon that can
        // actually fight.
        List<BattlePokemon> playerTeam = iterableToList(playerParty.toBattleTeam(false, false, null))
                .stream()
                .filter(bp -> bp.getHealth() > 0)
                .collect(Collectors.toList());

        // 计算实际可参战数量：玩家队伍大小与野生Pokemon数量中的较小值
        int actualBattleSize = Math.min(playerTeam.size(), teamPokemons.size());
        // For example, 2 healthy party members against 3 wild entities gives size 2 and doubles,
        // while 1 member against 3 gives singles. The wild actor still receives all three
        // entities.
        BattleFormat battleFormat = getFormatByTeamSize(actualBattleSize);
        int requiredSlots = battleFormat.getBattleType().getSlotsPerActor();

        // actualBattleSize never exceeds playerTeam.size(), so this only trips when the format
        // needs more slots than that; for example, an empty healthy party falls to singles and
        // needs one slot.
        if (playerTeam.size() < requiredSlots) {
            return; // 玩家队伍不足
        }

        // 创建玩家战斗角色
        PlayerBattleActor playerActor = new PlayerBattleActor(player.getUUID(), playerTeam);

        // 创建自定义野生队伍战斗角色
        WildTeamBattleActor wildTeamActor = WildTeamBattleActor.fromPokemonEntities(teamPokemons, new TeamBattleAI(), Cobblemon.config.getDefaultFleeDistance());

        // 标记所有Pokemon为战斗中
        teamPokemons.forEach(pokemon -> {
            // The lock string must match the removal on an errored start and in
            // onBattleStartedPost.
            pokemon.getBusyLocks().add("wild_team_battle");
        });

        BattleStartResult result = BattleRegistry.startBattle(
                battleFormat,
                new BattleSide(playerActor),
                new BattleSide(wildTeamActor),
                false
        );

        // Writing the battle id makes the scan filter skip these entities, so they cannot be
        // recruited into another team while this battle is tracked.
        if (result instanceof SuccessfulBattleStart successfulStart) {
            UUID battleId = successfulStart.getBattle().getBattleId();
            teamPokemons.forEach(pokemon -> {
                pokemon.getEntityData().set(PokemonEntity.getBATTLE_ID(), Optional.of(battleId));
            });
        } else if (result instanceof ErroredBattleStart) {
            // 战斗启动失败，移除标记
            teamPokemons.forEach(pokemon -> {
                // Only an ErroredBattleStart releases the locks; any other result type leaves them
                // set.
                pokemon.getBusyLocks().remove("wild_team_battle");
            });
        }
    }

    /**
     * 根据队伍大小获取合适的战斗格式
     */
    private static BattleFormat getFormatByTeamSize(int teamSize) {
        // 0 and 1 both fall to the default singles format.
        return switch (teamSize) {
            case 2 -> BattleFormat.Companion.getGEN_9_DOUBLES();
            case 3 -> BattleFormat.Companion.getGEN_9_TRIPLES();
            default -> BattleFormat.Companion.getGEN_9_SINGLES();
        };
    }

    /**
     * Runs for every started battle and acts only on those containing a WildTeamBattleActor. The
     * busy lock therefore covers only the start itself, and BATTLE_ID keeps the entities out of
     * later scans.
     */
    private static void onBattleStartedPost(BattleStartedEvent.Post event) {
        PokemonBattle battle = event.getBattle();
        if (battle == null) return;

        List<BattleActor> battleActors = iterableToList(battle.getActors());

        // 通过实际的战斗对象查找组队野生Actor
        battleActors.stream()
                .filter(actor -> actor instanceof WildTeamBattleActor)
                .map(actor -> (WildTeamBattleActor) actor)
                .forEach(wildTeamActor -> {
                    // 从 WildTeamBattleActor 获取其管理的 Pokemon 列表
                    List<BattlePokemon> teamPokemons = wildTeamActor.getTeamPokemons();

                    // 清除所有组队野怪的忙碌状态
                    teamPokemons.forEach(battlePokemon -> {
                        PokemonEntity entity = battlePokemon.getEntity();
                        // Entities without a world entity, or without the lock, are skipped.
                        if (entity != null && entity.getBusyLocks().contains("wild_team_battle")) {
                            entity.getBusyLocks().remove("wild_team_battle");
                        }
                    });
                });
    }
}
