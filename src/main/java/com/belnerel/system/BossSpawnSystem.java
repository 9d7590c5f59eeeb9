/*
 * Spawns boss Pokémon near players on a timer driven by the server tick. A static counter counts
 * ticks while spawning is enabled. Every configured interval, each eligible online player gets an
 * independent chance roll. A successful roll picks a boss allowed in the player's biome by spawn
 * weight and searches the boss's prioritized location types within 32 blocks of the player. It
 * then builds the Pokémon at a level derived from the player's strongest Pokémon and sends it out
 * as a named, glowing entity that may be invulnerable. Every step returns early when it finds
 * nothing, so a failed attempt simply waits for the next interval.
 */
package com.belnerel.system;

import com.belnerel.data.BossDefinition;
import com.belnerel.manager.BossManager;
import com.belnerel.manager.ConfigManager;
import com.belnerel.util.BossGlow;
import com.belnerel.util.BossPokemonCreator;
import com.belnerel.util.BossSpawnLocationFinder;
import com.belnerel.util.PokemonLevelUtils;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class BossSpawnSystem {
    
    /**
     * The only state in the class. It counts ticks toward the next check and keeps its value while
     * spawning is disabled.
     */
    private static int globalTickCounter = 0;
    
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server == null || !server.isRunning()) {
            return;
        }
        
        // While disabled, the counter is frozen rather than reset.
        if (!ConfigManager.isBossSpawnEnabled()) {
            return;
        }

        globalTickCounter++;

        // The interval is read every tick, so config changes take effect right away. With 1200, a
        // check runs on every 1200th enabled tick; a value of 1 or less checks every tick.
        int checkInterval = ConfigManager.getCheckIntervalTicks();

        if (globalTickCounter >= checkInterval) {

            // The counter is reset before the check, so the next interval starts counting
            // immediately.
            globalTickCounter = 0;
            executeGlobalSpawnCheck(server);
        }
    }
    
    private static void executeGlobalSpawnCheck(MinecraftServer server) {
        if (server.getPlayerList() == null) {
            return;
        }
        
        // The chance applies per player per check. For example, 0.25 spawns for a given player on
        // about one check in four.
        double spawnChance = ConfigManager.getSpawnChance();
        
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (shouldSkipPlayer(player)) {
                continue;
            }

            // nextDouble is in [0, 1), so a chance of 0 never spawns and a chance of 1 always
            // does.
            if (ThreadLocalRandom.current().nextDouble() < spawnChance) {

                attemptSpawnBossForPlayer(player);
            }
        }
    }
    
    private static boolean shouldSkipPlayer(ServerPlayer player) {
        // Fake players, dead players and spectators never get a boss.
        return player instanceof FakePlayer ||
               !player.isAlive() ||
               player.level().isClientSide() ||
               player.isSpectator();
    }
    
    private static void attemptSpawnBossForPlayer(ServerPlayer player) {
        ResourceLocation biomeId = getPlayerBiomeId(player);
        // getKey returns null for a biome missing from the registry, and then nothing spawns.
        if (biomeId == null) {

            return;
        }

        List<BossDefinition> availableBosses = getAvailableBossesForBiome(biomeId);
        if (availableBosses.isEmpty()) {

            return;
        }

        // The method only returns null for an empty list, which was already excluded above.
        BossDefinition selectedBoss = selectBossByWeight(availableBosses);
        if (selectedBoss == null) {

            return;
        }

        BlockPos spawnPos = findSpawnPosition(player, selectedBoss);
        if (spawnPos == null) {

            return;
        }
        
        // 直接生成BOSS
        spawnBossImmediately(player, selectedBoss, spawnPos);
    }
    
    private static void spawnBossImmediately(ServerPlayer player, BossDefinition boss, BlockPos spawnPos) {
        // The boss level is derived from the player's highest-level Pokémon.
        int playerMaxLevel = PokemonLevelUtils.getPlayerMaxPokemonLevel(player);
        int bossLevel = PokemonLevelUtils.calculateBossLevel(playerMaxLevel);
        
        Random random = ThreadLocalRandom.current();
        
        // Shininess and form come straight from the definition, with no random roll.
        boolean useShiny = boss.shiny();
        String form = boss.form();
        
        Pokemon bossPokemon = createBossPokemon(boss, bossLevel, form, useShiny, random);
        if (bossPokemon == null) {

            return;
        }
        
        ServerLevel level = player.serverLevel();
        // Centres the spawn on the block horizontally while keeping the block's bottom Y.
        Vec3 spawnVec = new Vec3(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);
        
        // The callback configures the entity once it has been sent out into the level.
        bossPokemon.sendOut(level, spawnVec, null, entity -> {
            entity.setCustomName(bossPokemon.getDisplayName(true));
            entity.setCustomNameVisible(true);
            
            // 设置BOSS无敌状态
            boolean isBossImmuneEnabled = ConfigManager.isBossImmuneEnabled();
            // The immunity setting is read at spawn time; changing it later does not affect bosses
            // already out.
            entity.setInvulnerable(isBossImmuneEnabled);

            // Random facing; the body rotation is copied so the body and head point the same way.
            entity.setYRot(random.nextFloat() * 360.0F);
            entity.setYBodyRot(entity.getYRot());
            
            BossGlow.setupGlowOnly(entity, bossPokemon, level);
            
            return null;
        });
    }
    
    private static ResourceLocation getPlayerBiomeId(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();
        Holder<Biome> biomeHolder = level.getBiome(pos);
        // registryOrThrow throws if the level has no biome registry.
        return level.registryAccess().registryOrThrow(Registries.BIOME).getKey(biomeHolder.value());
    }
    
    private static List<BossDefinition> getAvailableBossesForBiome(ResourceLocation biomeId) {
        List<BossDefinition> availableBosses = new ArrayList<>();
        String biomeString = biomeId.toString();
        
        for (BossDefinition boss : BossManager.getAllBossDefinitions()) {
            // Definitions are matched against the id's string form, such as minecraft:plains.
            if (boss.canSpawnInBiome(biomeString)) {
                availableBosses.add(boss);
            }
        }
        
        return availableBosses;
    }
    
    private static BossDefinition selectBossByWeight(List<BossDefinition> availableBosses) {
        if (availableBosses.isEmpty()) {
            return null;
        }
        
        int totalWeight = availableBosses.stream().mapToInt(BossDefinition::spawnWeight).sum();
        if (totalWeight <= 0) {
            // If the weights sum to zero or less, every boss is equally likely.
            return availableBosses.get(ThreadLocalRandom.current().nextInt(availableBosses.size()));
        }
        
        // With weights 3 and 1, the total is 4. Rolls 0 to 2 pick the first boss and roll 3 picks
        // the second.
        int randomWeight = ThreadLocalRandom.current().nextInt(totalWeight);
        int currentWeight = 0;
        
        for (BossDefinition boss : availableBosses) {
            currentWeight += boss.spawnWeight();
            if (randomWeight < currentWeight) {

                return boss;
            }
        }
        
        // Reached only when negative weights keep the running sum at or below the roll.
        return availableBosses.get(0);
    }
    
    private static BlockPos findSpawnPosition(ServerPlayer player, BossDefinition boss) {
        ServerLevel level = player.serverLevel();
        BlockPos playerPos = player.blockPosition();
        Random random = ThreadLocalRandom.current();
        
        // Location types are tried in the definition's priority order; the first that yields a
        // position wins.
        List<BossDefinition.SpawnLocationType> allowedTypes = boss.getPrioritizedSpawnLocations();
        
        for (BossDefinition.SpawnLocationType locationType : allowedTypes) {

            // The search radius around the player is fixed at 32 blocks.
            BlockPos spawnPos = BossSpawnLocationFinder.findSpawnPosition(
                level, playerPos, locationType, 32, random);
            if (spawnPos != null) {

                return spawnPos;
            }
        }
        
        return null;
    }
    
    private static Pokemon createBossPokemon(BossDefinition definition, int level, 
                                          String form, boolean shiny, Random random) {

        Pokemon pokemon = BossPokemonCreator.createBossPokemon(definition, level, form, shiny, random);
        if (pokemon == null) {

            return null;
        }

        // A blank form or the literal text null means no forced form.
        if (form != null && !form.trim().isEmpty() && !form.equals("null")) {
            setPokemonForm(pokemon, form.trim());

        }
        
        return pokemon;
    }
    
    private static void setPokemonForm(Pokemon pokemon, String form) {
        Set<String> aspects = new HashSet<>();
        // The form is lowercased and becomes the only forced aspect, replacing any set before.
        aspects.add(form.toLowerCase());
        pokemon.setForcedAspects(aspects);
        // The form is recomputed after the aspects change so the new aspect takes effect.
        pokemon.updateForm();
    }
    
    /**
     * Returns the same biome filter used for spawning, and an empty list when the biome has no
     * registry key.
     */
    public static List<BossDefinition> getAvailableBossesForPlayer(ServerPlayer player) {
        ResourceLocation biomeId = getPlayerBiomeId(player);
        if (biomeId == null) {
            return Collections.emptyList();
        }
        return getAvailableBossesForBiome(biomeId);
    }
}
