/*
 * Runs the four Showdown patch modules on small sim/pokemon.js and sim/battle.js files. The first
 * test checks that a second pass changes nothing and that each module leaves one marked block. It
 * also checks that the backup holds the original, that the sourceMappingURL line stays last, and
 * that stripping the blocks restores the original. The second test runs the patched code under
 * node, which must be on the PATH, to check target lookup and asymmetric config normalisation.
 */
package com.belnerel.patch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShowdownPatchTest {

    /**
     * Two modules patch pokemon.js and two patch battle.js; every test applies them in this order.
     */
    private static final List<ShowdownPatchModule> MODULES = List.of(
            new PokemonJsPatcher(), new AsymmetricPokemonJsPatcher(),
            new BossAsymmetricLayoutBattleJsPatcher(), new BossMultiActionBattleJsPatcher());

    @Test
    void modulesAppliedTwiceLeaveOneBlockEachAndBackUpTheOriginalOnce(@TempDir Path showdown) throws Exception {
        Path sim = Files.createDirectories(showdown.resolve("sim"));
        // Each file ends with a sourceMappingURL line, so the tests can check that patches go in
        // before it.
        String pokemonOriginal = "class Pokemon {}\n//# sourceMappingURL=pokemon.js.map\n";
        String battleOriginal = "class Battle {}\n//# sourceMappingURL=battle.js.map\n";
        Files.writeString(sim.resolve("pokemon.js"), pokemonOriginal);
        Files.writeString(sim.resolve("battle.js"), battleOriginal);

        for (ShowdownPatchModule module : MODULES) {
            module.patch(showdown);
        }
        String pokemonOnce = Files.readString(sim.resolve("pokemon.js"));
        String battleOnce = Files.readString(sim.resolve("battle.js"));
        // The second pass must leave both files exactly as the first pass did.
        for (ShowdownPatchModule module : MODULES) {
            module.patch(showdown);
        }

        assertEquals(pokemonOnce, Files.readString(sim.resolve("pokemon.js")));
        assertEquals(battleOnce, Files.readString(sim.resolve("battle.js")));
        // The .bak files hold the original text, not the first pass's output, so the second pass
        // did not back up again.
        assertEquals(pokemonOriginal, Files.readString(sim.resolve("pokemon.js.bak")));
        assertEquals(battleOriginal, Files.readString(sim.resolve("battle.js.bak")));
        assertOneBlock(pokemonOnce, "BOSS_PHASE_PATCH");
        assertOneBlock(pokemonOnce, "BOSS_ASYMMETRIC_POKEMON_PATCH");
        assertOneBlock(battleOnce, "BOSS_ASYMMETRIC_LAYOUT_BATTLE_PATCH");
        assertOneBlock(battleOnce, "BOSS_MULTI_ACTION_BATTLE_PATCH");
        assertTrue(battleOnce.endsWith("//# sourceMappingURL=battle.js.map\n"));

        // Stripping both blocks gives the original file back.
        String stripped = ShowdownPatchUtils.stripBlock(battleOnce,
                "/* BOSS_ASYMMETRIC_LAYOUT_BATTLE_PATCH_START */", "/* BOSS_ASYMMETRIC_LAYOUT_BATTLE_PATCH_END */");
        stripped = ShowdownPatchUtils.stripBlock(stripped,
                "/* BOSS_MULTI_ACTION_BATTLE_PATCH_START */", "/* BOSS_MULTI_ACTION_BATTLE_PATCH_END */");
        assertEquals(battleOriginal, stripped);
    }

    @Test
    void patchedScriptsResolveTheTargetTheyLocateAndKeepTheDefaultCountOfASideLeftOut(@TempDir Path showdown) throws Exception {
        Path sim = Files.createDirectories(showdown.resolve("sim"));
        // The patched Pokemon class is built on this minimal body, which has an isAlly method.
        Files.writeString(sim.resolve("pokemon.js"), "class Pokemon { isAlly(other) { return other.side === this.side; } }\n");
        Files.writeString(sim.resolve("battle.js"), "class Battle {}\n");
        for (ShowdownPatchModule module : MODULES) {
            module.patch(showdown);
        }
        Path check = showdown.resolve("check.js");
        // Both patched files go ahead of the test code in one script so the Pokemon and Battle
        // classes are in scope. The first foe has hp 0, so it is fainted.
        Files.writeString(check, Files.readString(sim.resolve("pokemon.js")) + Files.readString(sim.resolve("battle.js")) + """
                const battle = { bossIsAsymmetricBattle: () => true };
                const bossSide = { id: "p1" }, foeSide = { id: "p2", foe: bossSide };
                bossSide.foe = foeSide;
                const mon = (side, position, hp) => Object.assign(new Pokemon(), { battle, side, position, hp, fainted: !hp });
                const boss = mon(bossSide, 0, 10);
                bossSide.active = [boss];
                foeSide.active = [mon(foeSide, 0, 0), mon(foeSide, 1, 10), mon(foeSide, 2, 10)];
                const doubles = Object.assign(new Battle(), { gameType: "doubles", sides: [{}, {}] });
                console.log(boss.getAtLoc(boss.getLocOf(foeSide.active[2])).position, doubles.bossNormalizeAsymmetricConfig({ boss: 1 }).join());
                """);
        // stderr is merged into the output, so a script error shows up in the compared text and
        // fails the assert.
        Process node = new ProcessBuilder("node", check.toString()).redirectErrorStream(true).start();
        // The third foe, behind a fainted first one, is found again; the side left out keeps doubles' 2.
        assertEquals("2 2,1", new String(node.getInputStream().readAllBytes()).trim());
    }

    /**
     * indexOf equal to lastIndexOf rules out two copies, but it also holds when the marker is
     * absent (both -1), so contains is checked too.
     */
    private static void assertOneBlock(String content, String marker) {
        for (String end : List.of("_START */", "_END */")) {
            String full = "/* " + marker + end;
            assertEquals(content.indexOf(full), content.lastIndexOf(full), full);
            assertTrue(content.contains(full), full);
        }
    }
}
