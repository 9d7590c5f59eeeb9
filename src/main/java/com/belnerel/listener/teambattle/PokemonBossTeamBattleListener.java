/*
 * Every 100 ticks, per the value of field_6012, finds which registered structures each online
 * player stands in and reacts to the ones that are new for that player since the previous check.
 * Each new structure becomes a string key that names one structure instance. The first time any
 * player brings up a key, it is recorded in memory and in StructureEnteredData, and a random boss
 * team tied to that structure id is passed to PokemonBossBattleService. Per-player structure sets
 * are dropped on disconnect, while entered and triggered keys are shared by all players.
 */
package com.belnerel.listener.teambattle;

import com.belnerel.data.PokemonBossTeamDefinition;
import com.belnerel.manager.PokemonBossTeamManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3449;
import net.minecraft.class_7924;

public class PokemonBossTeamBattleListener {

    /**
     * Created lazily by getInstance; the constructor registers the tick and disconnect handlers,
     * so a second instance would register them again.
     */
    private static PokemonBossTeamBattleListener INSTANCE;
    /**
     * Checks run only when field_6012 is a multiple of this: 0, 100 and 200 pass, while 150
     * returns early.
     */
    private static final int CHECK_INTERVAL = 100;
    /**
     * The last set of structure ids seen for each player UUID, kept so that the next check
     * processes only ids not in it.
     */
    private final Map<UUID, Set<class_2960>> playerCurrentStructures = new ConcurrentHashMap<>();
    /**
     * Holds the results of StructureEnteredData lookups by key, where true means entered, so
     * repeated checks skip the saved data.
     */
    private final Map<String, Boolean> structureEnteredCache = new ConcurrentHashMap<>();
    /**
     * Keys that already fired or were found entered in saved data; because all players share it,
     * each key triggers at most one battle.
     */
    private final Set<String> triggeredStructureKeys = new ConcurrentSkipListSet<>();

    private final PokemonBossBattleService pokemonBossBattleService;

    private PokemonBossTeamBattleListener() {
        pokemonBossBattleService = PokemonBossBattleService.getInstance();
        ServerTickEvents.END_SERVER_TICK.register(server -> server.method_3760().method_14571().forEach(this::onPlayerTickPost));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> onPlayerLogout(handler.field_14140));
    }

    public static PokemonBossTeamBattleListener getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PokemonBossTeamBattleListener();
        }
        return INSTANCE;
    }

    public void onPlayerTickPost(class_3222 serverPlayer) {
        if (serverPlayer.field_6012 % CHECK_INTERVAL != 0) {
            return;
        }

        checkPlayerStructures(serverPlayer);
    }

    public void onPlayerLogout(class_3222 serverPlayer) {
        playerCurrentStructures.remove(serverPlayer.method_5667());
    }

    private void checkPlayerStructures(class_3222 player) {
        Set<class_2960> newStructures = getPlayerCurrentStructures(player);
        // The empty default makes a player's first check treat every structure they stand in as
        // newly entered.
        Set<class_2960> oldStructures = playerCurrentStructures.getOrDefault(
                player.method_5667(), Collections.emptySet());

        for (class_2960 structureId : newStructures) {
            if (oldStructures.contains(structureId)) {
                continue;
            }

            String structureUniqueKey = getStructureUniqueKey(player, structureId);
            if (structureUniqueKey == null || triggeredStructureKeys.contains(structureUniqueKey)) {
                continue;
            }

            // The key is marked and added before a team is chosen, so a structure id with no boss
            // teams still uses up its key and never triggers later.
            if (isStructureNeverEntered(player.method_51469(), structureUniqueKey)) {
                markStructureAsEntered(player.method_51469(), structureUniqueKey);
                triggeredStructureKeys.add(structureUniqueKey);

                List<PokemonBossTeamDefinition> pokemonBossTeams = PokemonBossTeamManager.getBossTeamsBySpawnStructure(structureId);
                if (!pokemonBossTeams.isEmpty()) {
                    // nextInt(size) yields 0 to size-1; with three teams, indexes 0, 1 and 2 are
                    // equally likely.
                    PokemonBossTeamDefinition randomPokemonBossTeam = pokemonBossTeams.get(ThreadLocalRandom.current().nextInt(pokemonBossTeams.size()));

                    triggerPokemonBossTeamBattle(player, randomPokemonBossTeam);
                }
            }
        }

        // Stored after the loop, so structures the player stays inside are skipped on the next
        // check; leaving and re-entering makes an id new again, but the triggered set still blocks
        // its key.
        playerCurrentStructures.put(player.method_5667(), newStructures);
    }

    public void triggerPokemonBossTeamBattle(class_3222 triggerPlayer, PokemonBossTeamDefinition pokemonBossTeam) {
        pokemonBossBattleService.triggerPokemonBossTeamBattle(triggerPlayer, pokemonBossTeam);
    }

    // Identifies a single structure instance by dimension, structure id and its start chunk
    private String getStructureUniqueKey(class_3222 player, class_2960 structureId) {
        class_3218 level = player.method_51469();
        class_2338 playerPos = player.method_24515();
        class_3195 structure = level.method_30349().method_30530(class_7924.field_41246).method_10223(structureId);
        // A structure id missing from the registry gives null, and the caller skips it.
        if (structure == null) {
            return null;
        }

        class_3449 structureStart = level.method_27056().method_28388(playerPos, structure);
        // Null also results when method_16657 is false for the start found at the player's
        // position.
        if (!structureStart.method_16657()) return null;

        class_1923 centerChunk = structureStart.method_34000();
        return String.format("%s:%s:%d:%d",
                level.method_27983().method_29177(),
                structureId,
                centerChunk.field_9181,
                centerChunk.field_9180);
    }

    private void markStructureAsEntered(class_3218 level, String structureUniqueKey) {
        structureEnteredCache.put(structureUniqueKey, true);

        StructureEnteredData savedData = StructureEnteredData.get(level);
        savedData.markEntered(structureUniqueKey);
        savedData.method_80();
    }

    private boolean isStructureNeverEntered(class_3218 level, String structureUniqueKey) {
        // Returns early so keys already known to have fired never reach the cache or saved data.
        if (triggeredStructureKeys.contains(structureUniqueKey)) {
            return false;
        }

        Boolean cached = structureEnteredCache.get(structureUniqueKey);
        if (cached != null) {
            // A cached true yields false and a cached false yields true.
            return !cached;
        }

        StructureEnteredData savedData = StructureEnteredData.get(level);
        boolean hasEntered = savedData.hasEntered(structureUniqueKey);
        // Both outcomes are cached; a key that was not entered is overwritten with true by
        // markStructureAsEntered when it fires.
        structureEnteredCache.put(structureUniqueKey, hasEntered);

        if (hasEntered) {
            triggeredStructureKeys.add(structureUniqueKey);
        }

        return !hasEntered;
    }

    /**
     * Tests every registered structure at the player's block position, so the cost grows with the
     * registry size.
     */
    public Set<class_2960> getPlayerCurrentStructures(class_3222 player) {
        class_3218 level = player.method_51469();
        // The empty set returned here is then stored as the player's current set, so every
        // structure counts as new on the next check.
        if (level == null) return Collections.emptySet();

        Set<class_2960> result = new HashSet<>();
        class_2338 playerPos = player.method_24515();

        level.method_30349().method_30530(class_7924.field_41246).forEach(structure -> {
            boolean isInStructure = level.method_27056().method_28388(playerPos, structure).method_16657();
            if (isInStructure) {
                class_2960 structureId = level.method_30349()
                        .method_30530(class_7924.field_41246)
                        .method_10221(structure);
                if (structureId != null) {
                    result.add(structureId);
                }
            }
        });

        return result;
    }
}
