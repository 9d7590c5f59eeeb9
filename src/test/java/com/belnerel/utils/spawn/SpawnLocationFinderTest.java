/*
 * Runs the spawn position finder for each location type on a generated world and on added worlds,
 * and checks that a found position has the blocks its type needs or that none is returned. The
 * finder is called with a 32-block radius and an unseeded random, so the checks test properties of
 * the position, not a fixed coordinate.
 */
package com.belnerel.utils.spawn;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.data.PokemonBossDefinition.SpawnLocation;
import com.belnerel.utils.spawn.finder.LavaSurfaceSpawnFinder;

import java.nio.file.Path;
import java.util.Random;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3612;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class SpawnLocationFinderTest {
    @TempDir
    static Path runDir;
    private static StandInServer server;

    @BeforeAll
    static void start() {
        // The pond is placed once for the whole class and stays in the shared world.
        server = StandInServer.start(runDir, false);
        // a pond 6 deep in the plains (the sea is deeper than an underwater spawn allows)
        for (int x = -10; x <= -2; x++)
            for (int z = 4; z <= 12; z++)
                for (int y = 58; y <= 63; y++) server.world().method_8501(new class_2338(x, y, z), class_2246.field_10382.method_9564());
    }

    private static class_2338 find(class_3218 world, class_2338 center, SpawnLocation type) {
        return SpawnLocationFinder.findSpawnPosition(world, center, type, 32, new Random());
    }

    private static boolean standsOnGround(class_3218 world, class_2338 pos) {
        return world.method_22347(pos) && world.method_8320(pos.method_10074()).method_51367();
    }

    /**
     * Both corners are inclusive on every axis.
     */
    private static void fill(class_3218 world, int x1, int y1, int z1, int x2, int y2, int z2, class_2680 state) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) world.method_8501(new class_2338(x, y, z), state);
    }

    private static boolean water(class_3218 world, class_2338 pos) {
        return world.method_8316(pos).method_15772() == class_3612.field_15910;
    }

    @Test
    void eachLocationTypeFindsAFittingPositionNearTheCentre() {
        class_3218 w = server.world();
        class_2338 land = find(w, StandInServer.SPAWN, SpawnLocation.land);
        // Land is checked on three blocks: the one below and the two it occupies.
        assertTrue(w.method_8320(land.method_10074()).method_51367() && w.method_22347(land) && w.method_22347(land.method_10084()), "land " + land);

        class_2338 surface = find(w, StandInServer.SPAWN, SpawnLocation.water_surface);
        assertTrue(water(w, surface) && w.method_22347(surface.method_10084()), "water surface " + surface);

        class_2338 underwater = find(w, StandInServer.SPAWN, SpawnLocation.underwater);
        assertTrue(water(w, underwater) && water(w, underwater.method_10084()), "underwater " + underwater);
        // Only the pond qualifies for underwater, so the position lies in its columns at x -2 or
        // less and below its top layer at y 63.
        assertTrue(underwater.method_10263() <= -2 && underwater.method_10264() < 63, "in the pond " + underwater);

        class_2338 sky = find(w, StandInServer.SPAWN, SpawnLocation.sky);
        // Sky positions sit at y 80 or higher.
        assertTrue(sky.method_10264() >= 80 && w.method_22347(sky) && w.method_22347(sky.method_10074()), "sky " + sky);

        // Caves are searched from the server's cave centre instead of the spawn.
        class_2338 cave = find(w, StandInServer.CAVE, SpawnLocation.cave);
        assertTrue(w.method_22347(cave) && w.method_8320(cave.method_10074()).method_51367() && !w.method_8311(cave), "cave " + cave);

        class_2338 lava = find(w, StandInServer.SPAWN, SpawnLocation.lava);
        assertTrue(w.method_8320(lava.method_10074()).method_26204() == class_2246.field_10164 && w.method_22347(lava), "lava " + lava);
    }

    @Test
    void noPositionWhereNothingFits() {
        // In a freshly added world only sky finds a position; each type that needs water, lava or
        // cave ground returns null.
        class_3218 empty = server.server().addWorld(class_1937.field_25180);
        class_2338 center = new class_2338(0, 64, 0);
        for (SpawnLocation type : new SpawnLocation[] {SpawnLocation.water_surface, SpawnLocation.underwater, SpawnLocation.cave, SpawnLocation.lava})
            assertNull(find(empty, center, type), type.name());
        assertNotNull(find(empty, center, SpawnLocation.sky));
        // a centre at Y 39 or lower leaves no height for the sky
        assertNull(find(empty, new class_2338(0, 30, 0), SpawnLocation.sky));
    }

    @Test
    void landInTheNetherStandsOnTheFloorUnderTheBedrockRoof() {
        class_3218 nether = server.server().addWorld(class_1937.field_25180);
        fill(nether, -20, 40, -20, 20, 40, 20, class_2246.field_10515.method_9564());
        fill(nether, -20, 127, -20, 20, 127, 20, class_2246.field_9987.method_9564());
        // Searching from y 41, just over the floor at y 40, the finder must return a spot on that
        // floor under the roof at y 127.
        class_2338 land = find(nether, new class_2338(0, 41, 0), SpawnLocation.land);
        assertTrue(standsOnGround(nether, land) && land.method_10264() == 41, "nether land " + land);
    }

    @Test
    void landFromTheSeaIsNotInsideARockReachingY100() {
        class_3218 w = server.world();
        // a 2x2 stack of stone standing in the sea, too narrow to stand on
        fill(w, 51, 49, 1, 52, 100, 2, class_2246.field_10340.method_9564());
        // The search starts over the sea beside the pillar; the result must stand on ground, not
        // sit inside the stone.
        class_2338 land = find(w, new class_2338(50, 63, 0), SpawnLocation.land);
        assertTrue(standsOnGround(w, land), "land " + land);
    }

    @Test
    void lavaOnlyOnThePositiveEdgeOfTheSearchIsFound() {
        class_3218 w = server.world();
        // the ground ends at x 63: lava 2 deep at the east edge of a 6-block search out in the void
        fill(w, 206, 62, 0, 206, 63, 0, class_2246.field_10164.method_9564());
        assertNotNull(LavaSurfaceSpawnFinder.findLavaSurfacePosition(w, new class_2338(200, 64, 0), 6));
    }
}
