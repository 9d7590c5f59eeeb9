/*
 * Loads four rattata bosses that differ by biome, time of day and weight, then turns every tick
 * into a spawn check that always spawns, and compares the bosses that appear near the player. A
 * listener registered before the server starts records each spawn event and allows or refuses it
 * by the shared veto flag, so the second test can see an event whose boss is already removed.
 */
package com.belnerel.system.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.BossBattleFixture;
import com.belnerel.api.event.PokemonBossSpawnEvent;
import com.belnerel.config.PokemonBossSpawnConfig;
import com.belnerel.utils.boss.PokemonBossUtils;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class PokemonBossSpawnSystemTest {
    @TempDir
    static Path runDir;
    private static StandInServer server;
    private static final List<PokemonBossSpawnEvent> events = new ArrayList<>();
    private static boolean veto;

    /**
     * Builds a land-spawning definition in single-quoted JSON and swaps the quotes for double
     * ones.
     */
    private static String boss(String id, String biome, String time, int weight) {
        return ("{'unique_id':'" + id + "','species_id':'cobblemon:rattata','spawn_rule':{'spawn_locations':['land'],"
                + "'spawn_biomes':['" + biome + "'],'spawn_times':['" + time + "'],'spawn_weight':" + weight + "}}").replace('\'', '"');
    }

    @BeforeAll
    static void start() throws Exception {
        Path bosses = runDir.resolve("world/datapacks/test/data/test/bosses");
        Files.createDirectories(bosses);
        Files.writeString(bosses.resolve("a.json"), boss("plains_morning", "minecraft:plains", "morning", 5));
        // Matches every overworld biome at any time but has weight 0, so the tests expect it never
        // to be chosen.
        Files.writeString(bosses.resolve("b.json"), boss("plains_weightless", "#minecraft:is_overworld", "all_day", 0));
        Files.writeString(bosses.resolve("c.json"), boss("plains_night", "minecraft:plains", "night", 1));
        Files.writeString(bosses.resolve("d.json"), boss("forest_any", "minecraft:forest", "all_day", 1));
        PokemonBossSpawnEvent.EVENT.register(event -> {
            events.add(event);
            return !veto;
        });
        server = StandInServer.start(runDir, true);
        // Set after start to 1 tick and chance 1.0, so n ticks give n bosses, as the tests count
        // them.
        PokemonBossSpawnConfig.INSTANCE.checkIntervalTicks = 1;
        PokemonBossSpawnConfig.INSTANCE.spawnChance = 1.0;
        BossBattleFixture.awaitStartCleanup(server);
    }

    private static List<String> bossesAfterTicks(int n) {
        // Discards every Pokémon left from earlier ticks so only this call's spawns are counted.
        for (class_1297 e : server.world().method_27909()) if (e instanceof PokemonEntity) e.method_31472();
        server.tick(n);
        List<String> ids = new ArrayList<>();
        for (class_1297 e : server.world().method_27909())
            if (e instanceof PokemonEntity p) {
                ids.add(PokemonBossUtils.getBossUniqueId(p.getPokemon()));
                // land within 12 + 16 blocks of the player on each axis
                assertTrue(Math.abs(p.method_23317() - server.player().method_23317()) <= 29
                        && Math.abs(p.method_23321() - server.player().method_23321()) <= 29
                        && server.world().method_8320(p.method_24515().method_10074()).method_51367(), "on land near the player " + p.method_19538());
            }
        return ids;
    }

    @Test
    void eachCheckSpawnsABossPickedByBiomeTimeAndWeightNearThePlayer() {
        veto = false;
        server.world().method_29199(3000);   // morning
        // 3000 is morning: plains_morning is the only weighted plains boss for that time, so
        // weight 5 against the weight-0 tag boss gives it every pick.
        assertEquals(List.of("plains_morning", "plains_morning", "plains_morning"), bossesAfterTicks(3));
        server.world().method_29199(18000);  // night
        // At 18000 the morning boss is out of its time and plains_night, weight 1, still beats the
        // weight-0 boss every time.
        assertEquals(List.of("plains_night", "plains_night", "plains_night"), bossesAfterTicks(3));
        // Moves the player into forest, where only forest_any and the tag boss match, and moves it
        // back afterwards for the other test.
        server.player().method_5814(-32.5, 64, 0.5);   // forest (x < -24)
        assertEquals(List.of("forest_any", "forest_any"), bossesAfterTicks(2));
        server.player().method_5814(0.5, 64, 0.5);
    }

    @Test
    void aListenerThatVetoesTheSpawnRemovesTheBoss() {
        veto = true;
        events.clear();
        server.world().method_29199(3000);
        // The vetoed boss is spawned, passed to the listener and then removed, so the world shows
        // none.
        assertEquals(List.of(), bossesAfterTicks(1));
        assertEquals(1, events.size());
        PokemonBossSpawnEvent event = events.get(0);
        assertSame(server.player(), event.getPlayer());
        assertEquals("plains_morning", event.getBossDefinition().uniqueId());
        assertTrue(event.getBossEntity().method_31481());
    }
}
