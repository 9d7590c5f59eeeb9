/*
 * Runs the boss battle listeners against a shared fixture that is started once with a single boss
 * definition, "guard", a Raichu with two punish items. The tests cover four things: the pre-battle
 * check refusing banned Pokémon, held items or moves; a Poké Ball hit on a boss being cancelled;
 * penalties when a player's Pokémon faints against a boss; and the player level cap. The tests
 * share state through the config INSTANCE singletons and the fixture player's message list. Each
 * test switches back off the flags it turns on.
 */
package com.belnerel.listener;

import static com.belnerel.BossBattleFixture.battle;
import static com.belnerel.BossBattleFixture.boss;
import static com.belnerel.BossBattleFixture.player;
import static com.belnerel.BossBattleFixture.pokemon;
import static com.belnerel.BossBattleFixture.sendOut;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.BossBattleFixture;
import com.belnerel.config.PlayerLevelLimitConfig;
import com.belnerel.config.PokemonBossBattleCheckConfig;
import com.belnerel.config.PokemonBossPenaltyConfig;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.pokemon.experience.SidemodExperienceSource;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BossBattleListenersTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void setUp() throws Exception {
        // The first punish item costs 2 levels, 20 attack EVs and 5 speed IVs and runs a give
        // command at chance 1.0. The second costs 5 levels and has no chance of its own.
        BossBattleFixture.start(dir, "{'unique_id':'guard','species_id':'cobblemon:raichu','punish_rule':{'punish_items':["
                + "{'level':2,'evs':{'attack':20},'ivs':{'speed':5},'command':'give {player} minecraft:bone 1','chance':1.0},"
                + "{'level':5}]}}");
    }

    /**
     * Looks an id such as "diamond" or "bone" up through the registry calls, so held items and
     * inventory slots can be compared with it.
     */
    private static class_1792 item(String id) {
        return class_7923.field_41178.method_10223(class_2960.method_60656(id));
    }

    /**
     * The tests call this right after an action that sends the player a message, and compare the
     * newest one.
     */
    private static String lastMessage() {
        return player.messages.get(player.messages.size() - 1);
    }

    @Test
    void aBossBattleIsRefusedForBannedPokemonItemsOrMovesAndACleanOneStarts() {
        // Enabled only for this test; its last line switches the check back off.
        PokemonBossBattleCheckConfig.INSTANCE.enableBattleCheck = true;
        PokemonBossBattleCheckConfig.INSTANCE.bannedPokemonList = List.of("cobblemon:gengar");
        PokemonBossBattleCheckConfig.INSTANCE.bannedItemsList = List.of("minecraft:diamond");
        PokemonBossBattleCheckConfig.INSTANCE.bannedMovesList = List.of("thunderbolt");

        // Only the Gengar is banned; the Pikachu with quickattack is clean. A refused start comes
        // back as null.
        assertNull(battle(boss("guard", 30), pokemon("pikachu", 30, "quickattack"), pokemon("gengar", 30)));
        assertEquals("This boss battle was refused: a Pokémon in your party is banned.", lastMessage());

        Pokemon holder = pokemon("pikachu", 30, "quickattack");
        holder.swapHeldItem(new class_1799(item("diamond")), false, false);
        assertNull(battle(boss("guard", 30), holder));
        assertEquals("This boss battle was refused: a Pokémon in your party holds a banned item.", lastMessage());
        PokemonBossBattleCheckConfig.INSTANCE.bannedItemsList = List.of("Diamond");
        assertNull(battle(boss("guard", 30), holder), "an item is banned by its plain name too");

        // Thunderbolt sits in the second move slot, so one banned move in any slot is enough to
        // refuse.
        assertNull(battle(boss("guard", 30), pokemon("pikachu", 30, "quickattack", "thunderbolt")));
        assertEquals("This boss battle was refused: a Pokémon in your party knows a banned move.", lastMessage());

        PokemonBattle clean = battle(boss("guard", 30), pokemon("pikachu", 30, "quickattack"));
        assertNotNull(clean);
        clean.end();
        // cancelBattle goes back to true before the non-boss case. The start at the next step
        // therefore passes only because the battle has no boss, not because refusals are off.
        PokemonBossBattleCheckConfig.INSTANCE.cancelBattle = false;
        PokemonBattle allowed = battle(boss("guard", 30), pokemon("gengar", 30));
        assertNotNull(allowed, "cancelBattle = false lets it start");
        allowed.end();
        PokemonBossBattleCheckConfig.INSTANCE.cancelBattle = true;
        // Same species as the boss, but created with pokemon() rather than boss(), so it is not a
        // boss.
        PokemonBattle notABoss = battle(pokemon("raichu", 30), pokemon("gengar", 30));
        assertNotNull(notABoss, "only boss battles are checked");
        notABoss.end();
        PokemonBossBattleCheckConfig.INSTANCE.enableBattleCheck = false;
    }

    @Test
    void aPokeBallThrownAtABossIsCancelledWithTheMessageAndAtANormalPokemonNot() {
        // The boss is sent out first so the ball has an entity to hit; hitPokemon returns false
        // when the capture is cancelled.
        assertFalse(new EmptyPokeBallEntity(BossBattleFixture.server.world(), player).hitPokemon(sendOut(boss("guard", 30))));
        assertEquals("Boss Pokémon cannot be caught!", lastMessage());
        assertTrue(new EmptyPokeBallEntity(BossBattleFixture.server.world(), player).hitPokemon(sendOut(pokemon("raichu", 30))));
    }

    @Test
    void aPlayerPokemonFaintingAgainstABossPaysThePunishItemsThatHitAndNothingWithPenaltiesOff() throws Exception {
        // The item without its own chance rolls with the config's chance, here 0.
        penalties(true);
        // Starting values are level 20, 30 attack EVs and 3 speed IVs. After the first punish item
        // these become 18, 10 and 3−5, which is held at 0. The second item would drop the level to
        // 13 if it rolled.
        Pokemon victim = pokemon("pikachu", 20);
        victim.setEV(Stats.ATTACK, 30);
        victim.setIV(Stats.SPEED, 3);
        PokemonBattle battle = battle(boss("guard", 30), victim, pokemon("pikachu", 20));
        // The victim is the first Pokémon of side 1's first actor; fainting it is what fires the
        // penalty listener.
        battle.faint(battle.getSide1().getActors()[0].getPokemonList().get(0));
        assertEquals(18, victim.getLevel());
        assertEquals(10, victim.getEvs().get(Stats.ATTACK));
        assertEquals(0, victim.getIvs().get(Stats.SPEED), "never below 0");
        // The give command from the first punish item puts the bone in the player's first
        // inventory slot.
        assertEquals(item("bone"), player.method_31548().method_5438(0).method_7909(), "the command ran");
        battle.end();

        // Same starting EVs and level as before. With enablePenalty false, nothing changes after
        // fainting.
        penalties(false);
        Pokemon spared = pokemon("pikachu", 20);
        spared.setEV(Stats.ATTACK, 30);
        battle = battle(boss("guard", 30), spared, pokemon("pikachu", 20));
        battle.faint(battle.getSide1().getActors()[0].getPokemonList().get(0));
        assertEquals(20, spared.getLevel());
        assertEquals(30, spared.getEvs().get(Stats.ATTACK));
        battle.end();
    }

    /**
     * Rewrites the penalty TOML in the fixture's config folder and reloads it. Both chance bounds
     * are 0.0, so only punish items carrying their own chance can apply.
     */
    private static void penalties(boolean enabled) throws Exception {
        Path file = dir.resolve("config/cobblemonboss/boss-penalty.toml");
        Files.writeString(file, "enablePenalty = " + enabled + "\nminPenaltyChance = 0.0\nmaxPenaltyChance = 0.0\npenaltyLevelScale = 100\n");
        PokemonBossPenaltyConfig.load();
    }

    @Test
    void withTheLevelLimitOnAPlayerPokemonStopsAtTheCap() {
        // The cap is 20. The Pikachu starts at 18 and is added to the player's party because the
        // limit is for a player's Pokémon.
        PlayerLevelLimitConfig.INSTANCE.enableLevelLimit = true;
        PlayerLevelLimitConfig.INSTANCE.maxPlayerPokemonLevel = 20;
        Pokemon pokemon = pokemon("pikachu", 18);
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        pokemon.addExperience(new SidemodExperienceSource("test"), 100_000);
        assertEquals(20, pokemon.getLevel());
        // A second large gain at the cap still leaves the level at 20.
        pokemon.addExperience(new SidemodExperienceSource("test"), 100_000);
        assertEquals(20, pokemon.getLevel());
        // Switching the limit off lets the third gain pass the cap, and also restores the shared
        // config for other tests.
        PlayerLevelLimitConfig.INSTANCE.enableLevelLimit = false;
        pokemon.addExperience(new SidemodExperienceSource("test"), 100_000);
        assertTrue(pokemon.getLevel() > 20);
    }
}
