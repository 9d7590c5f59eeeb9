/*
 * Runs randomly timed boss spawns around online players. Each server tick advances a static
 * counter through a randomized interval. A set of pre-drawn tick numbers inside the interval, and
 * the end of the interval, each trigger a global check in which every eligible player rolls the
 * configured chance. A successful roll picks by weight a boss valid for the player's biome and
 * time, finds a position nearby, sends the boss out and lets PokemonBossSpawnEvent listeners
 * cancel it. The scheduling state is static and changed only from the server tick path.
 */
package com.belnerel.system.spawn;

import com.belnerel.api.event.PokemonBossSpawnEvent;
import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.manager.ConfigManager;
import com.belnerel.manager.PokemonBossManager;
import com.belnerel.utils.boss.PokemonBossCreator;
import com.belnerel.utils.boss.PokemonBossGlow;
import com.belnerel.utils.boss.PokemonBossLevelUtils;
import com.belnerel.utils.spawn.RandomTimeUtils;
import com.belnerel.utils.spawn.SpawnLocationFinder;
import com.belnerel.utils.spawn.TimeUtils;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Boss spawn system for periodic global random spawning.
 */
public class PokemonBossSpawnSystem {
    /**
     * Counts ticks elapsed in the current interval; resetSpawnSchedule sets it to 0 and it is
     * incremented before the checks, so the first tick of an interval is 1.
     */
    private static int globalTickCounter = 0;
    /**
     * Zero only before the first schedule is built; afterwards it is at least 1, which
     * initializeScheduleIfNeeded relies on.
     */
    private static int currentRandomizedInterval = 0;
    /**
     * Holds the tick numbers still pending in this interval; each one is removed when it fires.
     */
    private static final Set<Integer> randomSpawnTicks = new HashSet<>();
    /**
     * Cleared by every reset and set just before the interval ends, so the end-of-interval check
     * runs once per interval.
     */
    private static boolean hasExecutedFixedSpawn = false;

    /**
     * Registers the spawn tick handlers.
     */
    public static void register() {
        // Hooks into the end of every server tick.
        ServerTickEvents.END_SERVER_TICK.register(PokemonBossSpawnSystem::onServerTick);
    }

    private static void onServerTick(MinecraftServer server) {
        // While spawning is disabled the counter is not advanced, so the schedule resumes where it
        // stopped.
        if (!isServerReady(server) || !ConfigManager.isBossSpawnEnabled()) {
            return;
        }

        // Runs resetSpawnSchedule only on the first enabled tick, while currentRandomizedInterval
        // is still 0.
        initializeScheduleIfNeeded();

        globalTickCounter++;

        // The random-tick check runs before the end check; because random ticks are at most
        // interval - 1, they never coincide with the end tick.
        handleRandomSpawnTick(server);
        handleIntervalEnd(server);
    }

    // ========== Spawn Scheduler ========== 

    /**
     * Checks whether the server is ready for ticks.
     */
    private static boolean isServerReady(MinecraftServer server) {
        return server != null && server.method_3806();
    }

    /**
     * Initializes the first random schedule.
     */
    private static void initializeScheduleIfNeeded() {
        if (currentRandomizedInterval > 0) {
            return;
        }
        
        resetSpawnSchedule();
    }

    /**
     * Resets the spawn schedule for the next interval.
     */
    private static void resetSpawnSchedule() {
        globalTickCounter = 0;
        
        // Both values are floored at 1 so an interval is never zero, even if the config or the
        // randomization returns 0 or less.
        int baseInterval = Math.max(1, ConfigManager.getCheckIntervalTicks());
        currentRandomizedInterval = Math.max(1, RandomTimeUtils.calculateRandomizedInterval(baseInterval));
        
        generateRandomSpawnTicks(currentRandomizedInterval);
        hasExecutedFixedSpawn = false;
    }

    /**
     * Handles random spawn ticks inside the current interval.
     */
    private static void handleRandomSpawnTick(MinecraftServer server) {
        // remove returns true only once per value, so each drawn tick fires a single check.
        if (randomSpawnTicks.remove(globalTickCounter)) {
            executeGlobalSpawnCheck(server);
        }
    }

    /**
     * Handles interval completion and fixed spawn checks.
     */
    private static void handleIntervalEnd(MinecraftServer server) {
        // Passes once the counter reaches the randomized interval; for example, with an interval
        // of 1000 this proceeds on tick 1000.
        if (globalTickCounter < currentRandomizedInterval) {
            return;
        }
        
        if (!hasExecutedFixedSpawn) {
            executeGlobalSpawnCheck(server);
            hasExecutedFixedSpawn = true;
        }
        
        // Resetting here also draws new random ticks for the next interval.
        resetSpawnSchedule();
    }

    /**
     * Generates random spawn checks for the interval.
     */
    private static void generateRandomSpawnTicks(int interval) {
        randomSpawnTicks.clear();
        
        // Negative frequencies count as zero, and an interval of 1 leaves no room for random
        // ticks, so in those cases only the end check happens.
        int spawnFrequency = Math.max(0, ConfigManager.getSpawnFrequency());
        if (spawnFrequency <= 0 || interval <= 1) {
            return;
        }

        // Splits the interval into spawnFrequency + 1 equal steps and draws one tick in each of
        // the first spawnFrequency steps. For example, an interval of 1000 with frequency 3 gives
        // a step of 250 and slots 1-250, 251-500 and 501-750, leaving 751-999 free before the end
        // check at 1000.
        int intervalStep = Math.max(1, interval / (spawnFrequency + 1));
        ThreadLocalRandom random = ThreadLocalRandom.current();

        for (int i = 0; i < spawnFrequency; i++) {
            int minTick = i * intervalStep + 1;
            int maxTick = Math.min(interval - 1, (i + 1) * intervalStep);
            
            // With short intervals the step floors to 1 and later slots can start past interval -
            // 1; those slots are skipped, so fewer ticks are drawn. For example, interval 3 with
            // frequency 5 draws only ticks 1 and 2.
            if (minTick <= maxTick) {
                int randomTick = random.nextInt(minTick, maxTick + 1);
                randomSpawnTicks.add(randomTick);
            }
        }
    }

    // ========== Global Spawn ==========
    
    /**
     * Executes global spawn checks for all eligible players.
     */
    private static void executeGlobalSpawnCheck(MinecraftServer server) {
        // Without a player manager there is no one to roll for.
        if (server.method_3760() == null) {
            return;
        }
        
        double spawnChance = ConfigManager.getSpawnChance();
        
        for (var player : server.method_3760().method_14571()) {
            if (shouldSkipPlayer(player)) {
                continue;
            }
            
            // One roll per eligible player; a chance of 1 or more always passes, and 0 or less
            // never does.
            if (ThreadLocalRandom.current().nextDouble() < spawnChance) {
                attemptSpawnBossForPlayer(player);
            }
        }
    }

    /**
     * Determines whether a player should be skipped.
     */
    private static boolean shouldSkipPlayer(class_3222 player) {
        // Skips null players, any whose class name contains FakePlayer, players failing the alive
        // check, players in a client-side level and spectators.
        return player == null ||
               player.getClass().getName().contains("FakePlayer") ||
               !player.method_5805() ||
               player.method_37908().method_8608() ||
               player.method_7325();
    }

    // ========== Boss Spawning ==========
    
    /**
     * Attempts to spawn a boss for a specific player.
     */
    private static void attemptSpawnBossForPlayer(class_3222 player) {
        // Each stage can end the attempt quietly: no biome id, no matching boss, no weighted pick
        // or no spawn position means no spawn.
        class_2960 biomeId = getPlayerBiomeId(player);
        if (biomeId == null) {
            return;
        }
        
        PokemonBossDefinition.SpawnTime currentSpawnTime = TimeUtils.getCurrentSpawnTime(player.method_51469());
        List<PokemonBossDefinition> availableBosses = getAvailableBossesForBiomeAndTime(biomeId, currentSpawnTime, player);
        
        if (availableBosses.isEmpty()) {
            return;
        }
        
        PokemonBossDefinition selectedBoss = selectBossByWeight(availableBosses);
        if (selectedBoss == null) {
            return;
        }
        
        class_2338 spawnPos = findSpawnPosition(player, selectedBoss);
        if (spawnPos == null) {
            return;
        }
        
        spawnBossImmediately(player, selectedBoss, spawnPos);
    }
    
    /**
     * Creates and sends out a boss entity.
     */
    private static void spawnBossImmediately(class_3222 player, PokemonBossDefinition boss, class_2338 spawnPos) {
        // The boss level is derived from the player's highest Pokémon level through
        // PokemonBossLevelUtils.
        int playerMaxLevel = PokemonBossLevelUtils.getPlayerMaxPokemonLevel(player);
        int bossLevel = PokemonBossLevelUtils.calculateCustomBossLevel(playerMaxLevel);
        Random random = ThreadLocalRandom.current();
        
        Pokemon bossPokemon = PokemonBossCreator.createBossPokemon(boss, bossLevel, random, player);
        if (bossPokemon == null) {
            return;
        }
        
        class_3218 level = player.method_51469();
        // Centres the entity on the block's x and z while keeping the block's y.
        class_243 spawnVec = new class_243(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5);
        
        // The callback configures the entity as it is sent out. It shows the display name, sets
        // method_5684 from the boss immunity config, copies a random facing of 0-360 degrees to
        // the second rotation and sets up the glow.
        PokemonEntity bossEntity = bossPokemon.sendOut(level, spawnVec, null, pokemonEntity -> {
            pokemonEntity.method_5665(bossPokemon.getDisplayName(true));
            pokemonEntity.method_5880(true);
            pokemonEntity.method_5684(ConfigManager.isBossImmuneEnabled());
            
            pokemonEntity.method_36456(random.nextFloat() * 360.0f);
            pokemonEntity.method_5636(pokemonEntity.method_36454());
            
            PokemonBossGlow.setupGlowOnly(pokemonEntity, bossPokemon, level);
            
            return null;
        });
        
        if (bossEntity != null) {
            PokemonBossSpawnEvent spawnEvent = new PokemonBossSpawnEvent(player, boss, spawnPos, bossEntity);
            
            // The event fires after the entity exists; if the invoker returns false, the entity is
            // removed again through method_31472.
            boolean allowSpawn = PokemonBossSpawnEvent.EVENT.invoker().onBossSpawn(spawnEvent);
            
            if (!allowSpawn) {
                bossEntity.method_31472();
            }
        }
    }
    
    // ========== Boss Selection ==========
    
    /**
     * Gets the biome id for the player's current position.
     */
    private static class_2960 getPlayerBiomeId(class_3222 player) {
        class_3218 level = player.method_51469();
        class_2338 pos = player.method_24515();
        class_6880<class_1959> biomeHolder = level.method_23753(pos);
        // Resolves the biome holder's value back to its id through the level's biome registry.
        return level.method_30349().method_30530(class_7924.field_41236).method_10221(biomeHolder.comp_349());
    }

    private static List<PokemonBossDefinition> getAvailableBossesForBiomeAndTime(class_2960 biomeId, PokemonBossDefinition.SpawnTime currentTime, class_3222 player) {
        if (biomeId == null || currentTime == null || player == null) {
            return Collections.emptyList();
        }
        
        List<PokemonBossDefinition> availableBosses = new ArrayList<>();
        String biomeString = biomeId.toString();
        class_3218 level = player.method_51469();
        class_2338 playerPos = player.method_24515();
        // The biome holder is looked up again so that canSpawn receives both the id string and the
        // holder.
        class_6880<class_1959> biomeHolder = level.method_23753(playerPos);
        
        for (PokemonBossDefinition boss : PokemonBossManager.getAllPokemonBosses()) {
            if (!canParticipateInAutoSpawn(boss)) {
                continue;
            }
            
            if (boss.canSpawn(biomeString, biomeHolder, currentTime)) {
                availableBosses.add(boss);
            }
        }
        
        return availableBosses;
    }

    private static boolean canParticipateInAutoSpawn(PokemonBossDefinition boss) {
        // A boss joins random spawning only if its spawn rule is flagged and non-null, which keeps
        // later spawnRule() calls from hitting null.
        return boss != null && boss.hasSpawnRule() && boss.spawnRule() != null;
    }
    
    /**
     * Selects a boss from a list using weighted random choice.
     */
    private static PokemonBossDefinition selectBossByWeight(List<PokemonBossDefinition> availableBosses) {
        if (availableBosses == null || availableBosses.isEmpty()) {
            return null;
        }

        // Re-filtered here so every entry has a spawn rule before spawnWeight is read.
        List<PokemonBossDefinition> validBosses = availableBosses.stream()
                .filter(Objects::nonNull)
                .filter(PokemonBossSpawnSystem::canParticipateInAutoSpawn)
                .toList();
        if (validBosses.isEmpty()) {
            return null;
        }

        // Negative weights count as 0.
        int totalWeight = validBosses.stream()
                .mapToInt(boss -> Math.max(0, boss.spawnRule().spawnWeight()))
                .sum();
        
        // If every weight is 0 or less, each boss gets an equal chance.
        if (totalWeight <= 0) {
            return validBosses.get(ThreadLocalRandom.current().nextInt(validBosses.size()));
        }
        
        // Makes a cumulative pick: with weights 3, 0 and 5 the total is 8, so draws 0-2 pick the
        // first boss and 3-7 pick the third, and a zero-weight boss is never chosen.
        int randomWeight = ThreadLocalRandom.current().nextInt(totalWeight);
        int currentWeight = 0;
        
        for (PokemonBossDefinition boss : validBosses) {
            currentWeight += Math.max(0, boss.spawnRule().spawnWeight());
            if (randomWeight < currentWeight) {
                return boss;
            }
        }
        
        // Reached only if the loop returns nothing, which cannot happen when totalWeight is
        // positive, since the draw is always below it.
        return validBosses.get(0);
    }
    
    /**
     * Finds a spawn position near the player using the boss rules.
     */
    private static class_2338 findSpawnPosition(class_3222 player, PokemonBossDefinition boss) {
        if (player == null || !canParticipateInAutoSpawn(boss)) {
            return null;
        }

        // Location types are tried in the rule's priority order, and the first one that yields a
        // position wins.
        List<PokemonBossDefinition.SpawnLocation> allowedTypes = boss.spawnRule().getPrioritizedLocations();
        if (allowedTypes == null || allowedTypes.isEmpty()) {
            return null;
        }
        
        class_3218 level = player.method_51469();
        class_2338 playerPos = player.method_24515();
        Random random = ThreadLocalRandom.current();
        
        for (PokemonBossDefinition.SpawnLocation locationType : allowedTypes) {
            class_2338 spawnPos = SpawnLocationFinder.findSpawnPosition(level, playerPos, locationType, 32, random);
            if (spawnPos != null) {
                return spawnPos;
            }
        }
        
        return null;
    }
    
    // ========== API Methods ==========
    
    /**
     * Gets the available boss list for a player based on biome and time.
     */
    public static List<PokemonBossDefinition> getAvailableBossesForPlayer(class_3222 player) {
        // Applies the same biome and time filter as automatic spawning, without the weighted pick
        // or the spawn roll.
        class_2960 biomeId = getPlayerBiomeId(player);
        if (biomeId == null) {
            return Collections.emptyList();
        }
        
        PokemonBossDefinition.SpawnTime currentTime = TimeUtils.getCurrentSpawnTime(player.method_51469());
        return getAvailableBossesForBiomeAndTime(biomeId, currentTime, player);
    }
    
    /**
     * Gets the current global tick counter.
     */
    public static int getGlobalTickCounter() {
        // Counts ticks into the current interval; together with getCurrentRandomizedInterval it
        // shows how far the schedule has advanced.
        return globalTickCounter;
    }
    
    /**
     * Gets the current randomized interval length.
     */
    public static int getCurrentRandomizedInterval() {
        return currentRandomizedInterval;
    }
}
