/*
 * Drives fixed spawn points only through the spawn point command and server ticks, then reads the
 * results off the world's entities: bosses keyed to a point and stands carrying the hologram tag.
 * Each test starts its own server in a fresh run directory whose datapack defines one boss,
 * fixed_snorlax. Timings assume 20 ticks per second, so 5 seconds is 100 ticks. The create command
 * takes an id, a boss level and a respawn time in seconds.
 */
package com.belnerel.system.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.BossBattleFixture;
import com.belnerel.service.spawn.BossSpawnEntityKeys;
import com.belnerel.service.spawn.BossSpawnHologramService;
import com.belnerel.utils.boss.PokemonBossUtils;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Fixed spawn points as an admin uses them: made and edited with the command, run by the ticker
 * on a stand-in server with the mod loaded.
 */
class FixedSpawnPointTest {
    private static final String CMD = "/pokemonbossspawnpoint ";

    @BeforeAll
    static void loadMod(@TempDir Path gameDir) {
        // The mod loads once per process; each test's servers start without loading it again.
        StandInServer.start(gameDir, true).stop();
    }

    /**
     * Writes the fixed_snorlax definition into the world's datapack before the server starts so it
     * is loaded, starts without loading the mod again, and returns only once the fixture's start
     * cleanup has run.
     */
    private static StandInServer start(Path runDir) throws Exception {
        Path boss = runDir.resolve("world/datapacks/test/data/test/bosses/snorlax.json");
        Files.createDirectories(boss.getParent());
        Files.writeString(boss, "{\"unique_id\":\"fixed_snorlax\",\"species_id\":\"cobblemon:snorlax\"}");
        StandInServer s = StandInServer.start(runDir, false);
        BossBattleFixture.awaitStartCleanup(s);
        return s;
    }

    private static List<PokemonEntity> bosses(StandInServer s) {
        List<PokemonEntity> found = new ArrayList<>();
        for (class_1297 e : s.world().method_27909()) {
            if (e instanceof PokemonEntity p && BossSpawnEntityKeys.isFixedSpawnBoss(p)) found.add(p);
        }
        return found;
    }

    /** The hologram's lines, top line first. */
    private static List<String> hologram(StandInServer s) {
        List<class_1297> stands = new ArrayList<>();
        for (class_1297 e : s.world().method_27909()) {
            if (e.method_5752().contains(BossSpawnHologramService.HOLOGRAM_TAG)) stands.add(e);
        }
        // Stands are sorted by that coordinate, largest first, which is the top-to-bottom order
        // the Javadoc promises.
        stands.sort(Comparator.comparingDouble(class_1297::method_23318).reversed());
        return stands.stream().map(e -> e.method_5797().getString()).toList();
    }

    /**
     * UUIDs come in the world's iteration order, unsorted; callers compare them as sets or against
     * a list taken the same way.
     */
    private static List<UUID> hologramUuids(StandInServer s) {
        List<UUID> uuids = new ArrayList<>();
        for (class_1297 e : s.world().method_27909()) {
            if (e.method_5752().contains(BossSpawnHologramService.HOLOGRAM_TAG)) uuids.add(e.method_5667());
        }
        return uuids;
    }

    @Test
    void pointSpawnsItsBossWhenDueAndRespawnsAfterItIsGone(@TempDir Path runDir) throws Exception {
        StandInServer s = start(runDir);
        // Level 30 and 5 seconds between spawns; fixed_snorlax with weight 3 is the only pool
        // entry, so every spawn is that boss.
        assertTrue(s.run(CMD + "create arena 30 5").contains("Spawn point arena created at 0 64 0."));
        assertTrue(s.run(CMD + "boss add arena fixed_snorlax 3").contains("added fixed_snorlax with weight 3"));

        // 90 ticks is 4.5 seconds, short of the 5 that even the first spawn waits; 30 more reach
        // 6.
        s.tick(90);
        assertEquals(0, bosses(s).size(), "the first spawn waits respawnSeconds");
        s.tick(30);
        List<PokemonEntity> spawned = bosses(s);
        assertEquals(1, spawned.size());
        PokemonEntity boss = spawned.get(0);
        assertEquals("arena", BossSpawnEntityKeys.getFixedSpawnPointId(boss));
        assertEquals(30, boss.getPokemon().getLevel());
        // The point's keys leave the boss's own id untouched.
        assertEquals("fixed_snorlax", PokemonBossUtils.getBossUniqueId(boss.getPokemon()));
        assertEquals(List.of("Boss: fixed_snorlax"), hologram(s));

        s.tick(40);
        assertEquals(List.of(boss), bosses(s), "a living boss is kept, not spawned again");

        // Kills the boss; within a second the point counts it gone and the hologram switches to a
        // countdown.
        boss.method_5768();
        s.tick(20);
        assertEquals(0, bosses(s).size());
        assertTrue(hologram(s).get(0).matches("Next boss in \\d+s"), hologram(s).toString());
        // 20 + 80 ticks since the kill make exactly the 5 seconds, still too early; 40 more give
        // the point room to spawn a new boss, a different entity.
        s.tick(80);
        assertEquals(0, bosses(s).size(), "the respawn waits respawnSeconds after the defeat");
        s.tick(40);
        assertEquals(1, bosses(s).size());
        assertNotEquals(boss.method_5667(), bosses(s).get(0).method_5667());
        s.stop();
    }

    @Test
    void pointsSurviveARestartAndRespawnTheBossTheStopDiscarded(@TempDir Path runDir) throws Exception {
        StandInServer s = start(runDir);
        // Arena respawns after 1 second; idle has an empty pool and a two-line text, split at the
        // pipe, so three stands exist in all.
        s.run(CMD + "create arena 30 1");
        s.run(CMD + "boss add arena fixed_snorlax 1");
        s.run(CMD + "create idle 12 60");
        s.run(CMD + "text set idle Rest|here");
        s.tick(40);
        UUID bossUuid = bosses(s).get(0).method_5667();
        List<UUID> stands = hologramUuids(s);
        assertEquals(3, stands.size());
        s.stop();

        // Same run directory, so the saved points and the stands come back with the world.
        s = start(runDir);
        assertEquals(0, bosses(s).size(), "the cleanup discarded the boss at the stop");
        s.tick(60);
        assertEquals(1, bosses(s).size());
        PokemonEntity boss = bosses(s).get(0);
        assertNotEquals(bossUuid, boss.method_5667(), "the point counted its boss as gone and spawned a new one");
        assertEquals("arena", BossSpawnEntityKeys.getFixedSpawnPointId(boss));
        assertEquals("fixed_snorlax", BossSpawnEntityKeys.getFixedSpawnBossUniqueId(boss));
        assertTrue(stands.containsAll(hologramUuids(s)) && hologramUuids(s).size() == 3, "the stands are reused");
        assertTrue(s.run(CMD + "create idle 5 5").contains("Spawn point already exists: idle"));
        // Pool ids match regardless of case: FIXED_SNORLAX removes fixed_snorlax, and the reply
        // echoes the id as typed.
        assertTrue(s.run(CMD + "boss remove arena FIXED_SNORLAX").contains("Spawn point arena: removed FIXED_SNORLAX."));
        // Saves without a stop, so the stop-time cleanup does not run before the next start.
        s.server().method_3723(false, true, true);

        // A boss or stand whose point is gone (e.g. removed while its chunk was unloaded, here saved
        // without a stop as by a crash) is discarded when it loads.
        Files.delete(runDir.resolve("world/data/cobblemonboss_spawn_points.dat"));
        // Starting again over the same directory without stopping the previous server mimics a
        // crash; with the point file deleted, no point is known.
        s = start(runDir);
        assertEquals(0, bosses(s).size());
        assertEquals(List.of(), hologram(s));
        s.stop();
    }

    @Test
    void commandErrorsLeaveThePointsUnchanged(@TempDir Path runDir) throws Exception {
        StandInServer s = start(runDir);
        s.run(CMD + "create arena 30 5");
        s.run(CMD + "boss add arena fixed_snorlax 3");

        // Each failing command reports its error and changes nothing; a duplicate create is
        // wrapped in the not-changed prefix.
        assertTrue(s.run(CMD + "create arena 40 5").contains("Spawn point not changed: Spawn point already exists: arena"));
        // The ranges are inclusive: level 1 to 900 and weight 1 to 1000000, so 901, 0 and 1000001
        // each fail.
        assertTrue(s.run(CMD + "create high 901 5").contains("bossLevel must be between 1 and 900"));
        assertTrue(s.run(CMD + "remove nowhere").contains("No spawn point with the id nowhere."));
        assertTrue(s.run(CMD + "boss add nowhere fixed_snorlax 1").contains("No spawn point with the id nowhere."));
        assertTrue(s.run(CMD + "boss add arena other 0").contains("weight must be between 1 and 1000000"));
        assertTrue(s.run(CMD + "boss weight arena fixed_snorlax 1000001").contains("weight must be between 1 and 1000000"));
        assertTrue(s.run(CMD + "boss weight arena other 5").contains("Boss not found in pool: other"));
        assertTrue(s.run(CMD + "boss add arena FIXED_SNORLAX 2").contains("Boss already exists in pool: FIXED_SNORLAX"));

        // The pool is as it was: one boss, weight 3, spawned when due.
        s.run(CMD + "respawn arena");
        s.tick(20);
        assertEquals(1, bosses(s).size());
        assertEquals(3, bosses(s).get(0).getPokemon().getPersistentData().method_10550(BossSpawnEntityKeys.KEY_WEIGHT));
        s.stop();
    }

    @Test
    void hologramShowsThePointsTextAndGoesWithThePoint(@TempDir Path runDir) throws Exception {
        StandInServer s = start(runDir);
        // A 600-second wait: one second in, the countdown reads somewhere in 500 to 599, so the
        // pattern does not pin the exact second.
        s.run(CMD + "create arena 30 600");
        s.tick(20);
        assertTrue(hologram(s).get(0).matches("Next boss in 5\\d\\ds"), hologram(s).toString());

        // Lines are split at each pipe and trimmed, and the blank middle line is dropped, leaving
        // two lines.
        s.run(CMD + "text set arena  Fixed boss |  | Snorlax lives here");
        s.tick(20);
        assertEquals(List.of("Fixed boss", "Snorlax lives here"), hologram(s));
        List<UUID> stands = hologramUuids(s);
        s.tick(40);
        assertEquals(stands, hologramUuids(s), "an unchanged point keeps its stands");

        s.run(CMD + "boss add arena fixed_snorlax 1");
        s.run(CMD + "respawn arena");
        s.tick(20);
        assertEquals(1, bosses(s).size());
        // Clearing the text brings back the default line naming the pool's boss.
        s.run(CMD + "text clear arena");
        s.tick(20);
        assertEquals(List.of("Boss: fixed_snorlax"), hologram(s));

        // Removal takes effect within the command itself: no tick runs before the stands and boss
        // are checked gone, and 40 ticks later they have not come back.
        assertTrue(s.run(CMD + "remove arena").contains("Spawn point arena removed."));
        assertEquals(List.of(), hologram(s));
        assertEquals(0, bosses(s).size());
        s.tick(40);
        assertEquals(List.of(), hologram(s));
        s.stop();
    }
}
