/*
 * Starts one server for the whole class with two boss definitions: a plains morning boss with a
 * mixed-case id and weight 7, and a forest boss. The tests then run /spawnpokemonboss and
 * /checkpokemonboss as the player and from a console source. They check the chat output, the
 * spawned entity's id, level, name, glow, position and facing, and which bosses are listed for the
 * current biome and time.
 */
package com.belnerel.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.utils.boss.PokemonBossUtils;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class BossCommandsTest {
    @TempDir
    static Path runDir;
    /**
     * Shared by all tests, so an entity spawned in one test stays in the world for the others.
     */
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        Path bosses = runDir.resolve("world/datapacks/test/data/test/bosses");
        Files.createDirectories(bosses);
        Files.writeString(bosses.resolve("volt.json"), ("{'unique_id':'Volt_King','species_id':'cobblemon:pikachu','display_name':'Volt King',"
                + "'spawn_rule':{'spawn_locations':['land'],'spawn_biomes':['minecraft:plains'],'spawn_times':['morning'],'spawn_weight':7}}").replace('\'', '"'));
        Files.writeString(bosses.resolve("forest.json"), ("{'unique_id':'forest_lord','species_id':'cobblemon:scyther',"
                + "'spawn_rule':{'spawn_locations':['land'],'spawn_biomes':['minecraft:forest'],'spawn_times':['all_day']}}").replace('\'', '"'));
        server = StandInServer.start(runDir, true);
    }

    private static List<PokemonEntity> bosses() {
        List<PokemonEntity> found = new ArrayList<>();
        // Counts only Pokémon entities not yet removed, read fresh on each call.
        for (class_1297 e : server.world().method_27909()) if (e instanceof PokemonEntity p && !p.method_31481()) found.add(p);
        return found;
    }

    @Test
    void spawnPokemonBossPutsAGlowingNamedBossInFrontOfThePlayer() {
        class_3222 player = server.player();
        player.method_36456(90);   // facing -X
        // The id is typed in lower case while the definition says Volt_King, and the reply must
        // still name the boss.
        String out = server.run("/spawnpokemonboss volt_king 50");
        assertTrue(out.contains("Spawned Volt King (Volt_King) at level 50."), out);

        List<PokemonEntity> spawned = bosses();
        // Only this test spawns a boss, so exactly one is found whatever order the tests run in.
        assertEquals(1, spawned.size());
        PokemonEntity boss = spawned.get(0);
        assertEquals("Volt_King", PokemonBossUtils.getBossUniqueId(boss.getPokemon()));
        assertEquals(50, boss.getPokemon().getLevel());
        assertEquals("Volt King", boss.method_5797().getString());
        assertTrue(boss.method_6059(class_1294.field_5912));
        assertEquals(class_124.field_1054, server.server().method_3845().method_1164(boss.method_5820()).method_1202());
        class_243 expected = new class_243(player.method_23317() - 3, player.method_23318(), player.method_23321());
        // Compared against a small threshold of 0.0001 rather than by equality, to absorb
        // floating-point error in the computed position.
        assertTrue(boss.method_19538().method_1025(expected) < 0.0001, boss.method_19538() + " vs " + expected);
        assertEquals(90, boss.method_36454(), 0.01);
    }

    @Test
    void spawnPokemonBossRefusesAnUnknownIdAndANonPlayerSource() {
        int before = bosses().size();
        String out = server.run("/spawnpokemonboss nobody");
        assertTrue(out.contains("No boss with the id nobody."), out);

        // A source with no player entity behind it, at permission level 4, so the player check is
        // the only one that can refuse it.
        class_2168 console = new class_2168(server.server(), new class_243(0, 64, 0), server.world(), 4, "Server",
                class_2561.method_43470("Server"), server.server(), null);
        server.server().method_3734().method_44252(console, "/spawnpokemonboss Volt_King");
        assertEquals(List.of("Only a player can spawn a boss."), console.feedback);
        // Neither refusal may spawn anything, compared against the count taken before.
        assertEquals(before, bosses().size());
    }

    @Test
    void checkPokemonBossListsTheBossesThatCanSpawnHereNow() {
        server.world().method_29199(3000);   // morning, in the plains
        String out = server.run("/checkpokemonboss");
        // The reply gives the time until the next spawn check, then the bosses allowed at the
        // player's biome and time, with their weights.
        assertTrue(out.contains("Next boss spawn check in 10 minute(s)."), out);
        assertTrue(out.contains("Bosses that can spawn here now:") && out.contains(" - Volt King (weight 7)"), out);
        // forest_lord allows all day, but only in the forest biome, so it is absent here.
        assertFalse(out.contains("scyther"), out);

        server.world().method_29199(13000);  // afternoon
        out = server.run("/checkpokemonboss");
        // Volt King only allows morning and forest_lord only forest, so nothing matches here at
        // this time.
        assertTrue(out.contains("No boss can spawn here now."), out);
    }
}
