/*
 * Beats a boss whose rewards are two full stacks and a give command, and checks where each reward
 * lands in a nearly full inventory. The fixture's world and player are shared, so the test
 * arranges the slots first, ends the battle, then reads the slots, the item entities in the world
 * and the player's messages.
 */
package com.belnerel.system.reward;

import static com.belnerel.BossBattleFixture.battle;
import static com.belnerel.BossBattleFixture.boss;
import static com.belnerel.BossBattleFixture.player;
import static com.belnerel.BossBattleFixture.pokemon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.BossBattleFixture;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PokemonBossRewardSystemTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void setUp() throws Exception {
        // Every reward has chance 1.0, so each one is given on every run and the slot checks are
        // deterministic.
        BossBattleFixture.start(dir, "{'unique_id':'treasure','species_id':'cobblemon:snorlax','reward_rule':{'reward_items':["
                + "{'item_id':'minecraft:diamond','count':64,'chance':1.0},{'item_id':'minecraft:emerald','count':64,'chance':1.0},"
                + "{'command':'give {player} minecraft:gold_ingot 3','chance':1.0}]}}");
    }

    /**
     * Resolves an item from the registry by id; the assertions rely on a bare id such as diamond
     * giving the same item the definition names as minecraft:diamond.
     */
    private static class_1792 item(String id) {
        return class_7923.field_41178.method_10223(class_2960.method_60656(id));
    }

    @Test
    void beatingABossGivesItsItemsDropsWhatDoesNotFitAndRunsItsCommands() {
        class_1661 inventory = player.method_31548();
        // Only slots 0 and 1 stay empty; every other slot but the last holds 64 stone, so nothing
        // can stack there.
        for (int slot = 2; slot < inventory.method_5439() - 1; slot++) inventory.method_5447(slot, new class_1799(item("stone"), 64));
        // Leaves room for exactly 2 more emeralds: the 64 rewarded become 2 that top this slot up
        // to 64 and 62 left over to drop.
        inventory.method_5447(inventory.method_5439() - 1, new class_1799(item("emerald"), 62));

        PokemonBattle battle = battle(boss("treasure", 40), pokemon("machamp", 40));
        battle.end(List.of(battle.getSide1().getActors()));

        // The 3 gold ingots take slot 0, which pushes the diamonds into slot 1; with the order
        // reversed both slot checks would fail.
        assertEquals(item("gold_ingot"), inventory.method_5438(0).method_7909(), "the command runs first");
        assertEquals(3, inventory.method_5438(0).method_7947());
        assertEquals(item("diamond"), inventory.method_5438(1).method_7909());
        assertEquals(64, inventory.method_5438(1).method_7947());
        List<class_1799> dropped = new ArrayList<>();
        for (class_1297 entity : BossBattleFixture.server.world().method_27909()) {
            if (entity instanceof class_1542 itemEntity) dropped.add(itemEntity.method_6983());
        }
        // Only the emerald remainder is dropped, as a single entity.
        assertEquals(1, dropped.size());
        assertEquals(item("emerald"), dropped.get(0).method_7909());
        assertEquals(62, dropped.get(0).method_7947(), "what does not fit of a partly fitting stack");
        assertEquals(64, inventory.method_5438(inventory.method_5439() - 1).method_7947());
        assertTrue(player.messages.contains("Your inventory is full: some boss rewards were dropped at your feet."));
    }
}
