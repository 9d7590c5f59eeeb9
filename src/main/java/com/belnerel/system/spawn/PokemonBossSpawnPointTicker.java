/*
 * Drives fixed boss spawn points once every 20 server ticks. Each pass copies the stored point
 * list. For every point still present, it checks whether the recorded boss is alive and spawns a
 * replacement once the level time reaches the point's respawn tick. It then refreshes the point's
 * hologram, re-reading the point from the data after each step that changes it.
 */
package com.belnerel.system.spawn;

import com.belnerel.data.spawn.PokemonBossSpawnPoint;
import com.belnerel.data.spawn.PokemonBossSpawnPointData;
import com.belnerel.service.spawn.BossSpawnHologramService;
import com.belnerel.service.spawn.FixedBossSpawnExecutor;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class PokemonBossSpawnPointTicker {
    /**
     * Counts ticks since the last pass; each instance holds its own counter.
     */
    private int tickCounter = 0;

    public void onServerTick(MinecraftServer server) {
        if (server == null || !server.method_3806()) {
            return;
        }

        // A pass runs when the counter reaches 20, after which the counter restarts from zero.
        tickCounter++;
        if (tickCounter < 20) {
            return;
        }
        tickCounter = 0;

        tick(server);
    }

    private void tick(MinecraftServer server) {
        PokemonBossSpawnPointData data = PokemonBossSpawnPointData.get(server);
        // Iterates a copy, since spawning or marking defeats can update the stored list mid-loop.
        List<PokemonBossSpawnPoint> snapshot = List.copyOf(data.getAll());

        for (PokemonBossSpawnPoint snapshotPoint : snapshot) {
            processPoint(server, data, snapshotPoint.id());
        }
    }

    private void processPoint(MinecraftServer server, PokemonBossSpawnPointData data, String pointId) {
        // Looked up again by id so each step works on the latest stored version; a point removed
        // in the meantime is skipped.
        PokemonBossSpawnPoint current = data.get(pointId);
        if (current == null) {
            return;
        }

        class_3218 level = server.method_3847(current.dimension());
        // Points in a missing dimension, or whose position fails the level's method_8477 check,
        // are left untouched this pass.
        if (level == null || !level.method_8477(current.pos())) {
            return;
        }

        if (current.hasActiveBoss() && !isActiveBossAlive(level, current.activeBossUuid())) {
            // Records the current level time as the defeat time, then re-reads the point because
            // the stored entry has changed.
            data.markBossDefeated(current.id(), level.method_8510());
            current = data.get(current.id());
            if (current == null) {
                return;
            }
        }

        // Spawns only when there is no active boss, at least one boss is configured and the
        // respawn tick has been reached.
        if (!current.hasActiveBoss()
            && current.hasBosses()
            && level.method_8510() >= current.nextRespawnTick()) {
            FixedBossSpawnExecutor.spawn(server, current);
            current = data.get(current.id());
            if (current == null) {
                return;
            }
        }

        BossSpawnHologramService.syncHologram(server, data, current);
    }

    private boolean isActiveBossAlive(class_3218 level, UUID uuid) {
        if (uuid == null) {
            return false;
        }
        class_1297 entity = level.method_14190(uuid);
        // A boss counts as alive only if its entity is found in this level, passes method_5805 and
        // is not removed; a null uuid counts as dead.
        return entity != null && entity.method_5805() && !entity.method_31481();
    }
}
