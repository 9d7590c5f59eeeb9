package com.belnerel.service.spawn;

import com.belnerel.data.spawn.PokemonBossSpawnPoint;
import com.belnerel.data.spawn.PokemonBossSpawnPointData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Shows a spawn point's text above it with one invisible, name-showing armor stand per line. The
 * point's hologramEntityUuids are the record of which stands belong to it.
 */
public final class BossSpawnHologramService {

    /**
     * Command tag on every hologram stand, so a stand the record no longer lists can be found
     * after a reload (see PokemonBossSpawnPointListener).
     */
    public static final String HOLOGRAM_TAG = "cobblemonboss_spawn_point_hologram";
    /**
     * Height of the lowest stand above the point's block, and the distance between lines.
     */
    private static final double BASE_HEIGHT = 1.0D;
    private static final double LINE_SPACING = 0.3D;

    private BossSpawnHologramService() {
    }

    /**
     * Brings the stands in line with the point: renames only lines whose text changed, respawns
     * the whole set when the number of lines changed or a stand is missing, and removes the set
     * when the point is no longer in data.
     */
    public static void syncHologram(MinecraftServer server, PokemonBossSpawnPointData data, PokemonBossSpawnPoint point) {
        class_3218 world = server.method_3847(point.dimension());
        if (world == null) {
            return;
        }

        List<class_1297> stands = new ArrayList<>();
        for (UUID uuid : point.hologramEntityUuids()) {
            class_1297 stand = world.method_14190(uuid);
            if (stand != null && stand.method_5805()) {
                stands.add(stand);
            }
        }

        if (!data.contains(point.id())) {
            stands.forEach(class_1297::method_31472);
            return;
        }

        List<class_2561> lines = resolveLines(world, point);
        if (stands.size() == lines.size() && stands.size() == point.hologramEntityUuids().size()) {
            for (int i = 0; i < lines.size(); i++) {
                class_1297 stand = stands.get(i);
                if (stand.method_5797() == null || !stand.method_5797().getString().equals(lines.get(i).getString())) {
                    stand.method_5665(lines.get(i));
                }
            }
            return;
        }

        stands.forEach(class_1297::method_31472);
        List<class_1531> newStands = new ArrayList<>();
        List<UUID> uuids = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            class_1531 stand = class_1299.field_6131.method_5883(world);
            // The first line is the highest.
            stand.method_5814(
                    point.pos().method_10263() + 0.5D,
                    point.pos().method_10264() + BASE_HEIGHT + (lines.size() - 1 - i) * LINE_SPACING,
                    point.pos().method_10260() + 0.5D
            );
            stand.method_5648(true);
            stand.method_5875(true);
            stand.method_5684(true);
            stand.method_5665(lines.get(i));
            stand.method_5880(true);
            stand.method_5780(HOLOGRAM_TAG);
            newStands.add(stand);
            uuids.add(stand.method_5667());
        }
        // Recorded before the stands enter the world, so the load listener already sees them as
        // this point's.
        data.replace(point.withHologramEntityUuids(uuids));
        newStands.forEach(world::method_8649);
    }

    /**
     * The point's own lines, or the default status: the boss present, or the seconds left until
     * the next respawn (rounded up).
     */
    private static List<class_2561> resolveLines(class_3218 world, PokemonBossSpawnPoint point) {
        List<class_2561> lines = new ArrayList<>();
        if (!point.usesDefaultHologramText()) {
            for (String line : point.hologramLines()) {
                lines.add(class_2561.method_43470(line));
            }
        } else if (point.hasActiveBoss()) {
            lines.add(class_2561.method_43469("hologram.cobblemonboss.spawn_point.active", point.activeBossUniqueId()));
        } else {
            long seconds = Math.max(0L, (point.nextRespawnTick() - world.method_8510() + 19L) / 20L);
            lines.add(class_2561.method_43469("hologram.cobblemonboss.spawn_point.respawn", seconds));
        }
        return lines;
    }
}
