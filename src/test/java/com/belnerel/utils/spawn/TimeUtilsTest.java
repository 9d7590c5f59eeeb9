/*
 * Checks where the day's ticks divide into spawn times, then that a boss limited to night is
 * available only while the world's time falls in night.
 */
package com.belnerel.utils.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.data.PokemonBossDefinition.SpawnTime;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeUtilsTest {

    @Test
    void timeOfDayPicksTheSpawnTimeAndTheBossRuleDecides(@TempDir Path runDir) {
        class_3218 world = new MinecraftServer(runDir).addWorld(class_1937.field_25179);
        // Each pair brackets a boundary: 11999 is still noon and 12000 afternoon, 20999 night and
        // 21000 midnight; 42000 is 24000 + 18000 and maps like 18000, so the time wraps every full
        // day.
        Map<Long, SpawnTime> expected = Map.of(
                0L, SpawnTime.early_morning, 3000L, SpawnTime.morning, 11999L, SpawnTime.noon,
                12000L, SpawnTime.afternoon, 15000L, SpawnTime.dusk, 20999L, SpawnTime.night,
                21000L, SpawnTime.midnight, 24000L + 18000L, SpawnTime.night);
        expected.forEach((time, spawnTime) -> {
            world.method_29199(time);
            assertEquals(spawnTime, TimeUtils.getCurrentSpawnTime(world), "time " + time);
        });

        PokemonBossDefinition nightBoss = PokemonBossDefinition.fromJson(JsonParser.parseString(
                "{\"unique_id\":\"a\",\"species_id\":\"cobblemon:zubat\",\"spawn_rule\":{\"spawn_times\":[\"night\"]}}")
                .getAsJsonObject());
        // 19000 counts as night for the rule; 7000, in the daytime range, does not.
        world.method_29199(19000L);
        assertTrue(TimeUtils.isBossAvailableAtCurrentTime(nightBoss, world));
        world.method_29199(7000L);
        assertFalse(TimeUtils.isBossAvailableAtCurrentTime(nightBoss, world));
    }
}
