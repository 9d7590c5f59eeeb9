/*
 * Spawns and tracks one boss per fixed spawn point, using the saved point data as the record of
 * which boss is active. spawn first reuses any marked boss already near the point. Otherwise it
 * picks a pool entry by weight, resolves its definition, builds the Pokémon and sends it out at
 * the point, then stores the entity's UUID and entry id and refreshes the hologram. The discard
 * methods remove every marked boss near the point plus the recorded UUID, clear the record and
 * optionally refresh the hologram. Bosses are linked to points only through the marks written by
 * BossSpawnEntityKeys.
 */
package com.belnerel.service.spawn;

import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.data.spawn.PokemonBossSpawnEntry;
import com.belnerel.data.spawn.PokemonBossSpawnPoint;
import com.belnerel.data.spawn.PokemonBossSpawnPointData;
import com.belnerel.manager.ConfigManager;
import com.belnerel.manager.PokemonBossManager;
import com.belnerel.utils.boss.PokemonBossCreator;
import com.belnerel.utils.boss.PokemonBossGlow;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class FixedBossSpawnExecutor {

    /**
     * Half-width of the box searched around the point, so a boss that has wandered up to 16 blocks
     * away on any axis is still found and is not spawned again.
     */
    private static final double POINT_SCAN_RADIUS = 16.0D;

    private FixedBossSpawnExecutor() {
    }

    /**
     * Returns the existing or newly spawned boss. Returns null when the server or point is null,
     * the world is missing or fails its position check, the pool is empty, no entry or definition
     * is found, or creation or send-out fails. The existence check comes before the roll so
     * repeated calls do not stack bosses.
     */
    public static PokemonEntity spawn(MinecraftServer server, PokemonBossSpawnPoint point) {
        if (server == null || point == null) {
            return null;
        }

        PokemonBossSpawnPointData data = PokemonBossSpawnPointData.get(server);
        class_3218 world = server.method_3847(point.dimension());
        if (world == null || !world.method_8477(point.pos())) {
            return null;
        }

        if (!point.hasBosses()) {
            return null;
        }

        // This call also repairs stale records: it may clear or rewrite the active boss and resync
        // the hologram before returning.
        PokemonEntity existingBoss = resolveExistingBoss(server, data, point, world);
        if (existingBoss != null) {
            return existingBoss;
        }

        PokemonBossSpawnEntry selectedEntry = selectWeightedBoss(point);
        if (selectedEntry == null) {
            return null;
        }

        PokemonBossDefinition definition = resolveBossDefinition(selectedEntry.bossUniqueId());
        if (definition == null) {
            return null;
        }

        Random random = ThreadLocalRandom.current();
        Pokemon bossPokemon = PokemonBossCreator.createBossPokemon(definition, point.bossLevel(), random);
        if (bossPokemon == null) {
            return null;
        }

        // Centres the boss on the block: a point at x=10, z=-4 gives 10.5 and -3.5, while y stays
        // the block's own height.
        class_243 spawnVec = new class_243(
                point.pos().method_10263() + 0.5D,
                point.pos().method_10264(),
                point.pos().method_10260() + 0.5D
        );

        // The callback configures the entity and writes the fixed-spawn marks before send-out
        // returns, so later scans recognise the entity as belonging to this point.
        PokemonEntity bossEntity = bossPokemon.sendOut(world, spawnVec, null, entity -> {
            entity.method_5665(bossPokemon.getDisplayName(true));
            entity.method_5880(true);
            entity.method_5684(ConfigManager.isBossImmuneEnabled());
            float randomYaw = random.nextFloat() * 360.0F;
            entity.method_36456(randomYaw);
            entity.method_5636(randomYaw);
            PokemonBossGlow.setupGlowOnly(entity, bossPokemon, world);
            BossSpawnEntityKeys.markFixedSpawnBoss(entity, point.id(), selectedEntry.bossUniqueId(), selectedEntry.weight());
            return null;
        });

        if (bossEntity == null) {
            return null;
        }

        // The point is reread after the update so the hologram reflects the new active boss.
        data.setActiveBoss(point.id(), bossEntity.method_5667(), selectedEntry.bossUniqueId());
        PokemonBossSpawnPoint updatedPoint = data.get(point.id());
        if (updatedPoint != null) {
            BossSpawnHologramService.syncHologram(server, data, updatedPoint);
        }
        return bossEntity;
    }

    public static void discardActiveBoss(MinecraftServer server, PokemonBossSpawnPoint point) {
        discardActiveBossInternal(server, point, true);
    }

    public static void discardActiveBossSilently(MinecraftServer server, PokemonBossSpawnPoint point) {
        discardActiveBossInternal(server, point, false);
    }

    /**
     * Entities are removed even when the point is no longer stored; the record is cleared and the
     * hologram synced only if data still contains the point id.
     */
    private static void discardActiveBossInternal(MinecraftServer server, PokemonBossSpawnPoint point, boolean syncHologram) {
        if (server == null || point == null) {
            return;
        }

        PokemonBossSpawnPointData data = PokemonBossSpawnPointData.get(server);
        class_3218 world = server.method_3847(point.dimension());
        if (world != null) {
            // Load the point's chunk before searching it
            world.method_8500(point.pos());

            // Marked bosses are removed first, then the recorded UUID, which catches a boss that
            // has left the scan box or lost its marks.
            List<PokemonEntity> trackedBosses = findTrackedBosses(world, point);
            for (PokemonEntity bossEntity : trackedBosses) {
                bossEntity.method_31472();
            }

            if (point.activeBossUuid() != null) {
                class_1297 tracked = world.method_14190(point.activeBossUuid());
                if (tracked != null) {
                    tracked.method_31472();
                }
            }
        }

        if (!data.contains(point.id())) {
            return;
        }

        data.clearActiveBoss(point.id());
        if (syncHologram) {
            PokemonBossSpawnPoint updatedPoint = data.get(point.id());
            if (updatedPoint != null) {
                BossSpawnHologramService.syncHologram(server, data, updatedPoint);
            }
        }
    }

    /**
     * Returns the single boss to keep for the point. When none is found nearby, it clears any
     * stale active record and returns null.
     */
    private static PokemonEntity resolveExistingBoss(MinecraftServer server, PokemonBossSpawnPointData data,
                                                     PokemonBossSpawnPoint point, class_3218 world) {
        List<PokemonEntity> trackedBosses = findTrackedBosses(world, point);
        if (trackedBosses.isEmpty()) {
            if (point.hasActiveBoss() || point.activeBossUniqueId() != null) {
                data.clearActiveBoss(point.id());
                PokemonBossSpawnPoint updatedPoint = data.get(point.id());
                if (updatedPoint != null) {
                    BossSpawnHologramService.syncHologram(server, data, updatedPoint);
                }
            }
            return null;
        }

        // Prefers the entity whose UUID matches the recorded active boss, otherwise the first scan
        // result. Every other marked boss for the point is discarded so at most one survives.
        PokemonEntity keeper = null;
        if (point.activeBossUuid() != null) {
            for (PokemonEntity trackedBoss : trackedBosses) {
                if (point.activeBossUuid().equals(trackedBoss.method_5667())) {
                    keeper = trackedBoss;
                    break;
                }
            }
        }
        if (keeper == null) {
            keeper = trackedBosses.get(0);
        }

        for (PokemonEntity trackedBoss : trackedBosses) {
            if (trackedBoss != keeper) {
                trackedBoss.method_31472();
            }
        }

        // Falls back to the stored entry id when the entity's mark is missing or blank, so the
        // record keeps the id that was saved before.
        String bossUniqueId = BossSpawnEntityKeys.getFixedSpawnBossUniqueId(keeper);
        if (bossUniqueId == null || bossUniqueId.isBlank()) {
            bossUniqueId = point.activeBossUniqueId();
        }

        data.setActiveBoss(point.id(), keeper.method_5667(), bossUniqueId);
        PokemonBossSpawnPoint updatedPoint = data.get(point.id());
        if (updatedPoint != null) {
            BossSpawnHologramService.syncHologram(server, data, updatedPoint);
        }
        return keeper;
    }

    private static List<PokemonEntity> findTrackedBosses(class_3218 world, PokemonBossSpawnPoint point) {
        // The box is the point's block grown by 16 on every side; results are copied into a new
        // list so callers get their own list.
        class_238 searchBox = new class_238(point.pos()).method_1014(POINT_SCAN_RADIUS);
        return new ArrayList<>(world.method_8390(PokemonEntity.class, searchBox, bossEntity ->
                bossEntity.method_5805()
                        && BossSpawnEntityKeys.isFixedSpawnBoss(bossEntity)
                        && point.id().equals(BossSpawnEntityKeys.getFixedSpawnPointId(bossEntity))));
    }

    /**
     * Example with weights 3 and 1 (total 4): roll is 1 to 4, so rolls 1 to 3 fall in the first
     * entry's cursor range and 4 in the second, giving 75% and 25%. The last entry is returned if
     * the summed weights never reach the roll.
     */
    private static PokemonBossSpawnEntry selectWeightedBoss(PokemonBossSpawnPoint point) {
        if (point == null || point.bossPool().isEmpty()) {
            return null;
        }

        long totalWeight = point.totalWeight();
        if (totalWeight <= 0L) {
            return null;
        }

        long roll = ThreadLocalRandom.current().nextLong(totalWeight) + 1L;
        long cursor = 0L;
        for (PokemonBossSpawnEntry entry : point.bossPool()) {
            cursor += entry.weight();
            if (roll <= cursor) {
                return entry;
            }
        }
        return point.bossPool().get(point.bossPool().size() - 1);
    }

    /**
     * Tries an exact lookup first, then a case-insensitive scan of all definitions, so "Boss_A"
     * still matches an id stored as "boss_a".
     */
    private static PokemonBossDefinition resolveBossDefinition(String bossUniqueId) {
        PokemonBossDefinition direct = PokemonBossManager.getPokemonBossByUniqueId(bossUniqueId);
        if (direct != null) {
            return direct;
        }

        for (PokemonBossDefinition definition : PokemonBossManager.getAllPokemonBosses()) {
            if (definition.uniqueId().equalsIgnoreCase(bossUniqueId)) {
                return definition;
            }
        }
        return null;
    }
}
