/*
 * Checks the config layer through ConfigManager: the files written on the first server start,
 * their default values, and edited files being read again on load(). It also checks the level
 * mapping lookup and the randomised spawn interval. The single server start in @BeforeAll creates
 * every file. Tests that edit a file or an INSTANCE field put it back in a finally block.
 */
package com.belnerel.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.config.PokemonBossLevelConfig;
import com.belnerel.config.PokemonBossSpawnConfig;
import com.belnerel.utils.spawn.RandomTimeUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * The config classes fix their paths when they load, so the server with the mod starts in a
 * fresh folder (the game dir) before any of them is touched: its first start writes the files.
 */
class ConfigManagerTest {
    @TempDir
    static Path gameDir;
    private static Path configDir;

    @BeforeAll
    static void firstStart() {
        // The folder under the game dir where all ten files below are expected.
        configDir = gameDir.resolve("config").resolve("cobblemonboss");
        StandInServer.start(gameDir, true);
    }

    @Test
    void filesAreWrittenWithDefaultsAndReadBackWhenEdited() throws Exception {
        for (String name : new String[] {"boss-spawn.toml", "boss-capture.toml", "boss-reward.toml", "boss-level.toml",
                "boss-battle-check.toml", "boss-immune.toml", "player-level-limit.toml", "boss-penalty.toml",
                "boss-held-item-drop.toml", "level-mapping.json"}) {
            assertTrue(Files.exists(configDir.resolve(name)), name);
        }
        assertTrue(ConfigManager.isBossSpawnEnabled());
        assertEquals(12000, ConfigManager.getCheckIntervalTicks());
        assertEquals(0.1, ConfigManager.getSpawnChance());
        assertFalse(ConfigManager.isSpawnTimeRandomEnabled());
        assertEquals(900, ConfigManager.getMaxBossLevel());
        assertEquals(List.of("cobblemon:ditto"), ConfigManager.getBannedPokemonList());
        assertFalse(ConfigManager.isPenaltyEnabled());
        assertFalse(ConfigManager.isPlayerLevelLimitEnabled());
        // Gives -1 because custom mapping is disabled by default.
        assertEquals(-1, ConfigManager.getCustomBossLevel(40), "mapping is off by default");

        Path spawnFile = configDir.resolve("boss-spawn.toml");
        // The defaults are saved so the finally block can restore them. The edited file holds only
        // two keys, which leaves spawn chance missing on purpose.
        String defaults = Files.readString(spawnFile);
        Files.writeString(spawnFile, "enableBossSpawn = false\ncheckIntervalTicks = 600\n");
        PokemonBossSpawnConfig.load();
        try {
            assertFalse(ConfigManager.isBossSpawnEnabled());
            assertEquals(600, ConfigManager.getCheckIntervalTicks());
            assertEquals(0.1, ConfigManager.getSpawnChance(), "a missing key keeps its default");
        } finally {
            Files.writeString(spawnFile, defaults);
            PokemonBossSpawnConfig.load();
        }
    }

    @Test
    void levelMappingAppliesFromEachEntryUpAndGivesMinusOneBelowAll() throws Exception {
        PokemonBossLevelConfig.INSTANCE.enableCustomLevelMapping = true;
        try {
            // Keys are lower thresholds: a lookup uses the greatest key not above the input. So 29
            // gives 15 from key 10, 900 gives 50 from key 30, and 9 is below every key and gives
            // -1.
            Files.writeString(configDir.resolve("level-mapping.json"), "{\"10\": 15, \"30\": 50}");
            ConfigManager.reloadLevelMapping();
            assertEquals(15, ConfigManager.getCustomBossLevel(10));
            assertEquals(15, ConfigManager.getCustomBossLevel(29));
            assertEquals(50, ConfigManager.getCustomBossLevel(900));
            assertEquals(-1, ConfigManager.getCustomBossLevel(9));
        } finally {
            PokemonBossLevelConfig.INSTANCE.enableCustomLevelMapping = false;
        }
    }

    @Test
    void spawnIntervalIsMovedByTheRandomRangeAndKeptInLegalRange() {
        PokemonBossSpawnConfig config = PokemonBossSpawnConfig.INSTANCE;
        // With randomness off, the base comes back unchanged.
        assertEquals(50, RandomTimeUtils.calculateRandomizedInterval(50), "unchanged while randomness is off");
        config.enableSpawnTimeRandom = true;
        // An inverted range collapses to its max.
        config.randomValueMin = 900;
        // The range 900..500 collapses to 500, so results are base ±500, e.g. 12000 gives 11500 or
        // 12500. For 100 the low side would be -400 and 100 is accepted instead; for 72000 the
        // high side 72500 is not accepted, and 72000 is.
        config.randomValueMax = 500;
        try {
            // Repeated 20 times because each call picks one side at random.
            for (int i = 0; i < 20; i++) {
                assertTrue(Set.of(11500, 12500).contains(RandomTimeUtils.calculateRandomizedInterval(12000)));
                assertTrue(Set.of(100, 600).contains(RandomTimeUtils.calculateRandomizedInterval(100)));
                assertTrue(Set.of(71500, 72000).contains(RandomTimeUtils.calculateRandomizedInterval(72000)));
            }
        } finally {
            // Resets the shared INSTANCE so later tests see randomness off again.
            config.enableSpawnTimeRandom = false;
            config.randomValueMin = 0;
            config.randomValueMax = 1200;
        }
    }
}
