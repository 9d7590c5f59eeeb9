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

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class PokemonBossTeamBattleListener {

    private static PokemonBossTeamBattleListener INSTANCE;
    private static final int CHECK_INTERVAL = 100;
    private final Map<UUID, Set<ResourceLocation>> playerCurrentStructures = new ConcurrentHashMap<>();
    private final Map<String, Boolean> structureEnteredCache = new ConcurrentHashMap<>();
    private final Set<String> triggeredStructureKeys = new ConcurrentSkipListSet<>();

    private final PokemonBossBattleService pokemonBossBattleService;

    private PokemonBossTeamBattleListener() {
        pokemonBossBattleService = PokemonBossBattleService.getInstance();
        // Registering in the constructor means the first getInstance call starts the tick and
        // logout handlers.
        NeoForge.EVENT_BUS.register(this);
    }

    public static PokemonBossTeamBattleListener getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PokemonBossTeamBattleListener();
        }
        return INSTANCE;
    }

    @SubscribeEvent
    public void onPlayerTickPost(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        Level level = player.level();

        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // tickCount is per player, so each player is checked every 100 ticks (5 seconds at 20
        // ticks per second) on a separate schedule.
        if (serverPlayer.tickCount % CHECK_INTERVAL != 0) {
            return;
        }

        checkPlayerStructures(serverPlayer);
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        playerCurrentStructures.remove(serverPlayer.getUUID());
    }

    private void checkPlayerStructures(ServerPlayer player) {
        Set<ResourceLocation> newStructures = getPlayerCurrentStructures(player);
        // With no earlier entry, such as after logout or at first login, every structure the
        // player stands in is treated as newly entered. Keys already marked still block a repeat.
        Set<ResourceLocation> oldStructures = playerCurrentStructures.getOrDefault(
                player.getUUID(), Collections.emptySet());

        for (ResourceLocation structureId : newStructures) {
            if (oldStructures.contains(structureId)) {
                continue;
            }

            String structureUniqueKey = getStructureUniqueKey(player, structureId);
            if (structureUniqueKey == null || triggeredStructureKeys.contains(structureUniqueKey)) {
                continue;
            }

            if (isStructureNeverEntered(player.serverLevel(), structureUniqueKey)) {
                markStructureAsEntered(player.serverLevel(), structureUniqueKey);
                // The key is recorded before the team lookup, so an instance fires at most once
                // even when no team is configured for that structure.
                triggeredStructureKeys.add(structureUniqueKey);

                List<PokemonBossTeamDefinition> pokemonBossTeams = PokemonBossTeamManager.getBossTeamsBySpawnStructure(structureId);
                if (!pokemonBossTeams.isEmpty()) {
                    // Each team listed for the structure has an equal chance of being picked.
                    PokemonBossTeamDefinition randomPokemonBossTeam = pokemonBossTeams.get(ThreadLocalRandom.current().nextInt(pokemonBossTeams.size()));

                    triggerPokemonBossTeamBattle(player, randomPokemonBossTeam);
                }
            }
        }

        // The stored set is replaced only after the loop, so a structure counts as entered only
        // when it was absent from the previous check. Standing inside it never fires again.
        playerCurrentStructures.put(player.getUUID(), newStructures);
    }

    public void triggerPokemonBossTeamBattle(ServerPlayer triggerPlayer, PokemonBossTeamDefinition pokemonBossTeam) {
        pokemonBossBattleService.triggerPokemonBossTeamBattle(triggerPlayer, pokemonBossTeam);
    }

    // Identifies a single structure instance by dimension, structure id and its start chunk
    private String getStructureUniqueKey(ServerPlayer player, ResourceLocation structureId) {
        ServerLevel level = player.serverLevel();
        BlockPos playerPos = player.blockPosition();
        Structure structure = level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(structureId);
        if (structure == null) {
            return null;
        }

        StructureStart structureStart = level.structureManager().getStructureAt(playerPos, structure);
        // If no structure start is found here, the key is null and the structure is skipped for
        // this check.
        if (!structureStart.isValid()) return null;

        ChunkPos centerChunk = structureStart.getChunkPos();
        // The key is built from the start chunk, not the player position. For example
        // "minecraft:overworld:minecraft:village_plains:12:-5" is shared by everyone inside that
        // one instance.
        return String.format("%s:%s:%d:%d",
                level.dimension().location(),
                structureId,
                centerChunk.x,
                centerChunk.z);
    }

    private void markStructureAsEntered(ServerLevel level, String structureUniqueKey) {
        structureEnteredCache.put(structureUniqueKey, true);

        StructureEnteredData savedData = StructureEnteredData.get(level);
        savedData.markEntered(structureUniqueKey);
        savedData.setDirty();
    }

    private boolean isStructureNeverEntered(ServerLevel level, String structureUniqueKey) {
        if (triggeredStructureKeys.contains(structureUniqueKey)) {
            return false;
        }

        // The cache holds both outcomes, so the saved data is read at most once per key.
        Boolean cached = structureEnteredCache.get(structureUniqueKey);
        if (cached != null) {
            return !cached;
        }

        StructureEnteredData savedData = StructureEnteredData.get(level);
        boolean hasEntered = savedData.hasEntered(structureUniqueKey);
        structureEnteredCache.put(structureUniqueKey, hasEntered);

        if (hasEntered) {
            triggeredStructureKeys.add(structureUniqueKey);
        }

        return !hasEntered;
    }

    public Set<ResourceLocation> getPlayerCurrentStructures(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        if (level == null) return Collections.emptySet();

        Set<ResourceLocation> result = new HashSet<>();
        BlockPos playerPos = player.blockPosition();

        // Every registered structure is tested at the player's block, so each check costs one
        // lookup per registry entry.
        level.registryAccess().registryOrThrow(Registries.STRUCTURE).forEach(structure -> {
            boolean isInStructure = level.structureManager().getStructureAt(playerPos, structure).isValid();
            if (isInStructure) {
                ResourceLocation structureId = level.registryAccess()
                        .registryOrThrow(Registries.STRUCTURE)
                        .getKey(structure);
                if (structureId != null) {
                    result.add(structureId);
                }
            }
        });

        return result;
    }
}
