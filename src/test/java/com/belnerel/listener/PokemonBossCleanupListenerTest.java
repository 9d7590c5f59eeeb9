package com.belnerel.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnerel.battle.actor.WildTeamBattleActor;
import com.belnerel.utils.boss.PokemonBossUtils;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.battles.ai.RandomBattleAI;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class PokemonBossCleanupListenerTest {

    /** The world's entities other than the player: "boss", "controller" or the species of a wild Pokémon. */
    private static List<String> entities(StandInServer s) {
        List<String> found = new ArrayList<>();
        for (class_1297 e : s.world().method_27909()) {
            if (e instanceof PokemonEntity p) found.add(PokemonBossUtils.isBoss(p.getPokemon()) ? "boss" : p.getPokemon().getSpecies().getName());
            else if (e instanceof class_1531) found.add(e.method_5752().contains("BossBattleVirtualController") ? "controller" : "armor stand");
        }
        found.sort(null);
        return found;
    }

    /** A boss, the virtual controller of its team battle, and a wild Pokémon that is no boss. */
    private static void populate(StandInServer s) {
        s.run("/spawnpokemonboss t_boss");
        PokemonEntity boss = s.world().method_8390(PokemonEntity.class, s.player().method_5829().method_1014(10), p -> PokemonBossUtils.isBoss(p.getPokemon())).get(0);
        WildTeamBattleActor.fromPokemonEntities(List.of(boss), new RandomBattleAI(), 16f);
        PokemonProperties wild = new PokemonProperties();
        wild.setSpecies("eevee");
        wild.create(null).sendOut(s.world(), new class_243(5, 64, 5), null, e -> Unit.INSTANCE);
    }

    @Test
    void cleanupAtStartAndStopLeavesNoBossAndNoController(@TempDir Path runDir) throws Exception {
        Path bosses = runDir.resolve("world/datapacks/test/data/test/bosses");
        Files.createDirectories(bosses);
        Files.writeString(bosses.resolve("boss.json"), "{\"unique_id\":\"t_boss\",\"species_id\":\"cobblemon:snorlax\"}");

        // a server saves with a boss battle under way and then dies without stopping
        StandInServer crashed = StandInServer.start(runDir, true);
        populate(crashed);
        assertEquals(List.of("Eevee", "boss", "controller"), entities(crashed));
        crashed.server().method_3723(false, true, true);

        // the next start loads them; about a second later the cleanup has removed the boss and the controller
        StandInServer s = StandInServer.start(runDir, false);
        assertEquals(List.of("Eevee", "boss", "controller"), entities(s));
        for (long until = System.currentTimeMillis() + 10_000; entities(s).size() > 1 && System.currentTimeMillis() < until; ) {
            Thread.sleep(50);
            s.tick(1);
        }
        assertEquals(List.of("Eevee"), entities(s));

        // a stop removes them before the world is saved
        populate(s);
        s.stop();
        assertEquals(List.of("Eevee", "Eevee"), entities(StandInServer.start(runDir, false)));
    }
}
