/*
 * Runs boss team battles on a StandInServer. The tests cover a battle starting on the first entry
 * into a structure and the saved record of entered structures. They also cover refusals by the
 * team spawn command, rewards for a win, and removal of boss entities, the controller and runtime
 * registry data after a loss, a flee or a refused start. The mod is loaded once in @BeforeAll.
 * Each test then builds its own run folder through start(), with a datapack holding two bosses and
 * one team. The static CANCEL_STARTS flag, read by a BATTLE_STARTED_PRE subscriber, lets a test
 * refuse battle starts.
 */
package com.belnerel.listener.teambattle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.battle.actor.WildTeamBattleActor;
import com.belnerel.patch.BossBattleStatsRuntimeRegistry;
import com.belnerel.patch.BossPhaseRuntimeRegistry;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class TeamBattleTest {

    /**
     * Read by the subscriber in loadMod. It is set only around one command in the cleanup test and
     * set back to false right after.
     */
    private static final AtomicBoolean CANCEL_STARTS = new AtomicBoolean();

    @BeforeAll
    static void loadMod(@TempDir Path gameDir) {
        // The mod loads once per process; each test's servers start without loading it again.
        StandInServer.start(gameDir, true).stop();
        // Stands for a battle pre-check that refuses the start.
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.NORMAL, event -> {
            // The subscription is never removed here, so it stays active for every test; while the
            // flag is false it does nothing.
            if (CANCEL_STARTS.get()) event.cancel();
            return Unit.INSTANCE;
        });
    }

    /** A server with the test datapack and a player holding partySize healthy Pokémon. */
    private static StandInServer start(Path runDir, int partySize) throws Exception {
        // Datapack folder of the world: boss files go under bosses/ and the team under
        // boss_teams/.
        Path data = runDir.resolve("world/datapacks/test/data/test");
        // Both bosses share one random config: tackle, a phase at 50% HP that uses bodyslam, and a
        // custom speed of 200. With both bosses fighting, the cleanup test expects two entries in
        // each runtime registry.
        String config = "'random_configs':[{'moves':['tackle'],'phase_skills':[{'hp_percent':50,'moves':['bodyslam']}],"
                + "'custom_battle_stats':{'speed':{'value':200}}}]";
        write(data.resolve("bosses/snorlax.json"), "{'unique_id':'t_snorlax','species_id':'cobblemon:snorlax'," + config + "}");
        write(data.resolve("bosses/onix.json"), "{'unique_id':'t_onix','species_id':'cobblemon:onix'," + config + "}");
        // The team names both bosses and spawns at village_plains. Its two rewards, 3 diamonds and
        // a command giving 2 emeralds, both have chance 1.0, so the win test can check exact
        // counts.
        write(data.resolve("boss_teams/guard.json"), "{'team_id':'village_guard','pokemon_unique_ids':['t_snorlax','t_onix'],"
                + "'spawn_structures':['minecraft:village_plains'],'defeat_rewards':{'reward_items':["
                + "{'item_id':'minecraft:diamond','count':3,'chance':1.0},{'command':'give {player} minecraft:emerald 2','chance':1.0}]}}");
        StandInServer s = StandInServer.start(runDir, false);
        // One "give pikachu 20" per Pokémon, so partySize sets how many level-20 Pikachu the
        // player holds.
        for (int i = 0; i < partySize; i++) s.run("give pikachu 20");
        return s;
    }

    private static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        // Turns single quotes into double quotes so JSON can be written inline without escaping;
        // any apostrophe in text is turned too.
        Files.writeString(file, text.replace('\'', '"'));
    }

    private static void moveTo(StandInServer s, class_2338 pos) {
        // Adds 0.5 to x and z so the player stands in the middle of the block.
        s.player().method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
    }

    /**
     * Copies every world entity and drops the player, so an empty list means no boss, controller
     * or other entity is left.
     */
    private static List<class_1297> others(StandInServer s) {
        List<class_1297> entities = new ArrayList<>();
        s.world().method_27909().forEach(entities::add);
        entities.remove(s.player());
        return entities;
    }

    /**
     * Adds up the counts of every slot holding the looked-up item, so a reward spread over several
     * slots is still counted in full.
     */
    private static int count(StandInServer s, String item) {
        class_1661 inventory = s.player().method_31548();
        int total = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_7909() == class_7923.field_41178.method_10223(class_2960.method_60656(item))) {
                total += inventory.method_5438(i).method_7947();
            }
        }
        return total;
    }

    /**
     * Reads a private static map by reflection (hence get(null)). The returned object is the live
     * map, so later changes show through it.
     */
    private static Map<?, ?> runtimeData(Class<?> registry, String field) throws Exception {
        Field map = registry.getDeclaredField(field);
        map.setAccessible(true);
        return (Map<?, ?>) map.get(null);
    }

    @Test
    void firstEntryIntoAStructureStartsItsTeamBattleOnceAlsoAfterSaveAndLoad(@TempDir Path runDir) throws Exception {
        // An earlier run entered a second village (start chunk 10, -10) and saved it as the listener does.
        StandInServer s = start(runDir, 1);
        // Key layout: dimension, structure id, then the start chunk's x and z. This entry stands
        // for a second village, entered and saved before the server stopped.
        StructureEnteredData earlier = StructureEnteredData.get(s.world());
        earlier.markEntered("minecraft:overworld:minecraft:village_plains:10:-10");
        earlier.method_80();
        s.stop();

        s = start(runDir, 1);
        // The player is still at spawn, outside the village, so no battle starts.
        s.tick(100);
        assertNull(BattleRegistry.getBattleByParticipatingPlayer(s.player()), "outside the village");
        moveTo(s, StandInServer.VILLAGE);
        s.tick(100);
        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(s.player());
        assertNotNull(battle, "first entry into the village");
        assertEquals(class_2960.method_60655("cobblemonboss", "village_guard"),
                ((WildTeamBattleActor) battle.getSide2().getActors()[0]).getBossTeamId());
        // Fleeing ends the first battle, so the second visit shows whether entry is counted only
        // once.
        s.run("flee");

        moveTo(s, StandInServer.SPAWN);
        s.tick(100);
        moveTo(s, StandInServer.VILLAGE);
        s.tick(200);
        assertNull(BattleRegistry.getBattleByParticipatingPlayer(s.player()), "second entry into the same village");
        s.stop();

        StandInServer next = start(runDir, 1);
        // Chunk coordinates are block coordinates shifted right by 4. For example, 168 >> 4 = 10
        // and -152 >> 4 = -10, because the shift rounds down.
        String firstKey = "minecraft:overworld:minecraft:village_plains:" + (StandInServer.VILLAGE.method_10263() >> 4) + ":"
                + (StandInServer.VILLAGE.method_10260() >> 4);
        assertTrue(StructureEnteredData.get(next.world()).hasEntered(firstKey), "the first entry is saved and loaded");
        // Adds a village_plains start at chunk (10, -10) with a box from 160,56,-160 to
        // 175,80,-145. That matches the key saved in the first run, and 168,64,-152 lies inside
        // the box.
        next.world().method_27056().addStart(new class_3449(
                next.world().method_30349().method_30530(class_7924.field_41246).method_10223(class_2960.method_60656("village_plains")),
                new class_1923(10, -10), new class_3341(160, 56, -160, 175, 80, -145)));
        moveTo(next, new class_2338(168, 64, -152));
        next.tick(200);
        assertNull(BattleRegistry.getBattleByParticipatingPlayer(next.player()), "a village entered in an earlier run");
    }

    @Test
    void teamCommandRefusesAnUnknownTeamOrPlayer(@TempDir Path runDir) throws Exception {
        StandInServer s = start(runDir, 1);
        // Both refusals are checked by their reply text; neither may send anything out.
        assertTrue(s.run("/spawnpokemonbossteam Player no_such_team").contains("No boss team with that id."));
        assertTrue(s.run("/spawnpokemonbossteam Nobody village_guard").contains("No player was found"));
        assertEquals(List.of(), others(s), "no boss sent out");
    }

    @Test
    void beatingATeamGivesTheTeamsRewards(@TempDir Path runDir) throws Exception {
        StandInServer s = start(runDir, 2);
        // The player holds two healthy Pikachu (partySize 2), so both bosses of the team come out.
        assertTrue(s.run("/spawnpokemonbossteam Player village_guard").contains("Boss team battle started."));
        assertEquals(2, ((WildTeamBattleActor) BattleRegistry.getBattleByParticipatingPlayer(s.player()).getSide2().getActors()[0])
                .getTeamPokemons().size(), "two healthy Pokémon meet two bosses");

        s.run("win");
        assertEquals(3, count(s, "diamond"));
        assertEquals(2, count(s, "emerald"));
    }

    @Test
    void losingFleeingOrARefusedStartLeaveNoBossControllerOrRuntimeData(@TempDir Path runDir) throws Exception {
        StandInServer s = start(runDir, 2);
        // Read once; the same map objects are checked after each ending and after the refused
        // start.
        Map<?, ?> phases = runtimeData(BossPhaseRuntimeRegistry.class, "PHASE_DATA");
        Map<?, ?> stats = runtimeData(BossBattleStatsRuntimeRegistry.class, "BATTLE_STATS");
        // Both endings run in turn on the same server, each with a freshly spawned team battle.
        for (String end : List.of("flee", "lose")) {
            s.run("/spawnpokemonbossteam Player village_guard");
            WildTeamBattleActor team = (WildTeamBattleActor) BattleRegistry.getBattleByParticipatingPlayer(s.player()).getSide2().getActors()[0];
            // The boss entities are captured before the battle ends, so they can still be checked
            // once others() no longer lists them.
            List<PokemonEntity> bosses = team.getTeamPokemons().stream().map(BattlePokemon::getEntity).toList();
            assertEquals(2, phases.size(), end);
            assertEquals(2, stats.size(), end);
            // Two bosses plus the controller, which is the team actor's own entity.
            assertEquals(3, others(s).size(), end + ": two bosses and the controller");

            s.run(end);
            assertTrue(bosses.stream().allMatch(class_1297::method_31481), end);
            assertTrue(team.getEntity().method_31481(), end);
            assertEquals(List.of(), others(s), end);
            assertTrue(phases.isEmpty() && stats.isEmpty(), end);
        }
        // Neither flee nor lose paid out the diamond reward.
        assertEquals(0, count(s, "diamond"), "no rewards for a lost battle");

        // Set only for this one command and cleared at once, so later starts in the process are
        // not refused.
        CANCEL_STARTS.set(true);
        s.run("/spawnpokemonbossteam Player village_guard");
        CANCEL_STARTS.set(false);
        assertNull(BattleRegistry.getBattleByParticipatingPlayer(s.player()));
        assertEquals(List.of(), others(s), "refused start");
        assertTrue(phases.isEmpty() && stats.isEmpty(), "refused start");
    }
}
