/*
 * Starts a server on a temporary directory holding a datapack with one boss and one team, plus a
 * minimal Showdown sim/battle.js. It then checks in one pass what the mod's entrypoints set up:
 * the commands, both reload listeners, the loaded definitions and the Showdown patch. It also
 * checks that /reload picks up a newly written boss file, and that the client receives the
 * asymmetric-sync payload and stores it per battle.
 */
package com.belnerel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.manager.PokemonBossManager;
import com.belnerel.manager.PokemonBossTeamManager;
import com.belnerel.network.BossClientPayloadHandler;
import com.belnerel.network.payload.BossSyncAsymmetricPayload;
import com.mojang.brigadier.tree.CommandNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_3264;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** The host reads fabric.mod.json, creates the main and client entrypoints and calls them. */
class CobblemonBossTest {

    /**
     * Creates the parent folders, then writes the text with each ' turned into ", so the JSON in
     * the test needs no escaping.
     */
    private static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text.replace('\'', '"'));
    }

    @Test
    void loadingTheModRunsEveryRegistrationOnce(@TempDir Path dir) throws Exception {
        Path data = dir.resolve("world/datapacks/test/data/test");
        write(data.resolve("bosses/volt.json"), "{'unique_id':'volt','species_id':'cobblemon:raichu'}");
        write(data.resolve("boss_teams/guard.json"), "{'team_id':'guard','pokemon_unique_ids':['volt']}");
        // A one-line battle.js is enough for the start-up patch to have a file to change; the
        // marker check below reads it back.
        write(dir.resolve("showdown/sim/battle.js"), "class Battle {}\n");
        StandInServer s = StandInServer.start(dir, true);

        // the commands, both reload listeners with the datapack's boss and team, the Showdown patches at start
        List<String> commands = s.server().method_3734().method_9235().getRoot().getChildren().stream().map(CommandNode::getName).toList();
        assertTrue(commands.containsAll(List.of("spawnpokemonboss", "checkpokemonboss", "pokemonbossspawnpoint", "spawnpokemonbossteam")), commands.toString());
        // The server-data reload listeners must be exactly these two, in this order, which also
        // shows neither was registered twice.
        assertEquals(List.of(PokemonBossManager.getInstance(), PokemonBossTeamManager.getInstance()),
                ResourceManagerHelper.get(class_3264.field_14190).getReloadListeners());
        assertNotNull(PokemonBossManager.getPokemonBossByUniqueId("volt"));
        // The team file gives a bare 'guard', yet the definition is found under the cobblemonboss
        // namespace.
        assertNotNull(PokemonBossTeamManager.getBossTeamDefinition("cobblemonboss:guard"));
        assertTrue(Files.readString(dir.resolve("showdown/sim/battle.js")).contains("BOSS_MULTI_ACTION_BATTLE_PATCH_START"));
        // /reload reads the datapacks again
        write(data.resolve("bosses/frost.json"), "{'unique_id':'frost','species_id':'cobblemon:raichu'}");
        s.run("/reload");
        assertNotNull(PokemonBossManager.getPokemonBossByUniqueId("frost"));

        // the payload type on both sides: encoded, decoded and kept per battle by the client handler
        UUID threeVsOne = UUID.randomUUID(), twoVsOne = UUID.randomUUID();
        // Two battles with different slot lists check that the handler keeps one entry per battle
        // id and that the second payload leaves the first one's entry alone; the 200 must come
        // back unchanged after encoding and decoding.
        assertTrue(ClientPlayNetworking.receive(new BossSyncAsymmetricPayload(threeVsOne, List.of(3, 1))));
        assertTrue(ClientPlayNetworking.receive(new BossSyncAsymmetricPayload(twoVsOne, List.of(1, 200))));
        assertEquals(List.of(3, 1), BossClientPayloadHandler.getSideSlots(threeVsOne));
        assertEquals(List.of(1, 200), BossClientPayloadHandler.getSideSlots(twoVsOne));
    }
}
