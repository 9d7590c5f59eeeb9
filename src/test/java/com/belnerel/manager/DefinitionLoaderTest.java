/*
 * Loads a hand-built datapack through a resource manager made from one folder, then checks what
 * the boss and team managers register. A boss is found from a JSON file in a subfolder of bosses/.
 * A .txt file under bosses/, a JSON file in another folder, and an empty file are not registered.
 * A team is registered under its team_id in the cobblemonboss namespace, not under its file.
 */
package com.belnerel.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefinitionLoaderTest {

    private static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        // Turns single quotes into double quotes so the JSON can be written inline.
        Files.writeString(file, text.replace('\'', '"'));
    }

    @Test
    void managersLoadBossesAndTeamsFromTheirDatapackFolders(@TempDir Path pack) throws Exception {
        Path data = pack.resolve("data").resolve("mypack");
        // The subfolder becomes part of the id: the file under bosses/ registers as
        // mypack:birds/fire.
        write(data.resolve("bosses/birds/fire.json"), "{'unique_id':'test_fire_bird','species_id':'cobblemon:moltres'}");
        write(data.resolve("bosses/notes.txt"), "not a boss");
        // Outside bosses/, so this Pikachu-free definition is ignored and its unique id is not
        // found later.
        write(data.resolve("other/ice.json"), "{'unique_id':'test_ice_bird','species_id':'cobblemon:articuno'}");
        write(data.resolve("boss_teams/first.json"), "{'team_id':'test_tier1','pokemon_unique_ids':['test_fire_bird']}");
        // An empty file is skipped; the others still load.
        write(data.resolve("bosses/empty.json"), "");
        write(data.resolve("boss_teams/empty.json"), "");

        class_3300 resources = class_3300.ofPacks(List.of(pack));
        // Both managers reload from the same resource set before any lookup.
        PokemonBossManager.getInstance().reloadNow(resources);
        PokemonBossTeamManager.getInstance().reloadNow(resources);

        assertEquals("test_fire_bird",
                PokemonBossManager.getPokemonBossDefinition(class_2960.method_60655("mypack", "birds/fire")).uniqueId());
        assertNotNull(PokemonBossManager.getPokemonBossByUniqueId("test_fire_bird"));
        assertNull(PokemonBossManager.getPokemonBossByUniqueId("test_ice_bird"));
        // Teams are keyed by their team_id, not by their file.
        assertNotNull(PokemonBossTeamManager.getBossTeamDefinition(class_2960.method_60655("cobblemonboss", "test_tier1")));
        assertNull(PokemonBossTeamManager.getBossTeamDefinition(class_2960.method_60655("mypack", "first")));
    }
}
