/*
 * Builds boss Pokémon from definitions loaded out of a throwaway datapack and checks what the
 * creator copies from a definition, what it sets itself (level range, IVs, boss data) and when it
 * returns null. Each test first reloads the same four definitions; a reload replaces the loaded
 * set, which the last check uses to make a boss's definition disappear.
 */
package com.belnerel.utils.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.config.PokemonBossHeldItemDropConfig;
import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.manager.ConfigManager;
import com.belnerel.manager.PokemonBossManager;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1802;
import net.minecraft.class_3300;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PokemonBossCreatorTest {
    @TempDir
    static Path dir;

    private static void load(String... bosses) throws Exception {
        // A new pack folder per call, named by the nanosecond clock, so files from an earlier load
        // are not part of the next reload.
        Path folder = dir.resolve("pack" + System.nanoTime()).resolve("data/test/bosses");
        Files.createDirectories(folder);
        for (int i = 0; i < bosses.length; i++) Files.writeString(folder.resolve(i + ".json"), bosses[i].replace('\'', '"'));
        // Three parents up from bosses is the pack root that holds data.
        PokemonBossManager.getInstance().reloadNow(class_3300.ofPacks(List.of(folder.getParent().getParent().getParent())));
    }

    @BeforeAll
    static void setUp() {
        // The game directory is pointed at the temp folder before the config manager starts, so
        // its config files go there.
        System.setProperty("fabric.gameDir", dir.toString());
        ConfigManager.initialize();
    }

    @BeforeEach
    void loadBosses() throws Exception {
        load("{'unique_id':'fire_lord','species_id':'cobblemon:charizard','display_name':'Fire Lord','random_configs':[{'shiny':true,"
                        + "'nature':'Adamant','ability':'solarpower','moves':['flamethrower','airslash'],'held_items':['minecraft:golden_apple'],"
                        + "'effort_values':{'attack':252}}]}",
                "{'unique_id':'plain','species_id':'cobblemon:rattata'}",
                "{'unique_id':'bad_evs','species_id':'cobblemon:rattata','random_configs':[{'effort_values':{'attack':300}}]}",
                "{'unique_id':'nobody','species_id':'cobblemon:missingno'}");
    }

    @Test
    void bossFromADefinitionTakesItsConfigMaxIvsClampedLevelAndBossTags() {
        PokemonBossDefinition definition = PokemonBossManager.getPokemonBossByUniqueId("fire_lord");
        PokemonBossHeldItemDropConfig.INSTANCE.allowBossHeldItemDrop = true;
        // Level 950 is above the cap and comes back as 900; the definition has a single random
        // config, so the pick is index 0.
        Pokemon boss = PokemonBossCreator.createBossPokemon(definition, 950, new Random(1), null);

        assertEquals(900, boss.getLevel());
        // Every stat's IV is 31, the maximum, though the config sets none.
        for (Stat stat : PokemonBossCreator.ALL_STATS) assertEquals(31, boss.getIvs().get(stat));
        assertEquals("Fire Lord", boss.getDisplayName(true).getString());
        assertEquals("solarpower", boss.getAbility().getName());
        assertEquals(252, boss.getEvs().get(Stats.ATTACK));
        assertEquals(List.of("flamethrower", "airslash"), boss.getMoveSet().getMoves().stream().map(Move::getName).toList());
        assertEquals(class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60656("golden_apple")), boss.heldItem().method_7909());
        assertTrue(boss.getCanDropHeldItem(), "the held-item drop config says the item may drop");
        // The chosen config index and the clamped level are kept in persistent data under these
        // keys.
        assertEquals(0, boss.getPersistentData().method_10550("boss_config_index"));
        assertEquals(900, boss.getPersistentData().method_10550("boss_level"));

        assertTrue(PokemonBossUtils.isBoss(boss));
        assertEquals("fire_lord", PokemonBossUtils.getBossUniqueId(boss));
        // The definition found from the boss's data is the very instance the manager holds.
        assertSame(definition, PokemonBossUtils.getBossDefinition(boss));

        PokemonBossHeldItemDropConfig.INSTANCE.allowBossHeldItemDrop = false;
        // The drop flag is read when a boss is built, so switching the config off shows on the
        // next boss.
        assertFalse(PokemonBossCreator.createBossPokemon(definition, 50, new Random(1), null).getCanDropHeldItem());
    }

    @Test
    void bossWithoutConfigsOrWithBadDataAndBossesWhoseDefinitionIsGone() throws Exception {
        // Level 0 rises to the minimum of 1; with no random configs no config index is stored.
        Pokemon plain = PokemonBossCreator.createBossPokemon(PokemonBossManager.getPokemonBossByUniqueId("plain"), 0, new Random(1));
        assertEquals(1, plain.getLevel());
        assertFalse(plain.getPersistentData().method_10545("boss_config_index"));
        assertEquals(class_1802.field_8162, plain.heldItem().method_7909());

        // An attack EV of 300 and the species id cobblemon:missingno each make the creator return
        // null.
        assertNull(PokemonBossCreator.createBossPokemon(PokemonBossManager.getPokemonBossByUniqueId("bad_evs"), 10, new Random(1)));
        assertNull(PokemonBossCreator.createBossPokemon(PokemonBossManager.getPokemonBossByUniqueId("nobody"), 10, new Random(1)));

        // Reloading with only other drops plain's definition: the boss data still holds its id,
        // but isBoss needs a loaded definition.
        load("{'unique_id':'other','species_id':'cobblemon:pidgey'}");
        assertFalse(PokemonBossUtils.isBoss(plain), "a boss whose definition is no longer loaded");
        assertEquals("plain", PokemonBossUtils.getBossUniqueId(plain));
    }
}
