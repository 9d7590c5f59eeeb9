/*
 * Parses boss and team definitions from JSON written with ' for ", and checks how each field is
 * read. The checks cover namespaces being filled in, case and blanks handled, bad values clamped
 * or dropped, defaults set, and spawn, reward and punish rules built. A list of broken definitions
 * must each throw IllegalArgumentException. No server is started; only the definition classes and
 * Gson are used.
 */
package com.belnerel.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.data.PokemonBossDefinition.BattleMode;
import com.belnerel.data.PokemonBossDefinition.RandomBossConfig;
import com.belnerel.data.PokemonBossDefinition.SpawnLocation;
import com.belnerel.data.PokemonBossDefinition.SpawnTime;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class DefinitionParsingTest {

    private static JsonObject json(String text) {
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    @Test
    void bossDefinitionReadsRulesNamesAndDefaults() {
        // The input mixes edge values: a blank display name, upper-case LAND, a biome tag and a
        // blank biome, a negative weight, a reward with no item_id and a 3v1 battle mode.
        PokemonBossDefinition boss = PokemonBossDefinition.fromJson(json("{'unique_id':'fire_bird',"
                + "'species_id':'cobblemon:moltres','display_name':' ',"
                + "'spawn_rule':{'spawn_locations':['LAND','sky'],'spawn_times':['night'],"
                + "'spawn_biomes':['minecraft:plains','#minecraft:is_forest',' '],'spawn_weight':-3},"
                + "'reward_rule':{'reward_items':[{'item_id':'minecraft:diamond','count':2},{'count':5}]},"
                + "'random_configs':[{'battle_mode':'3v1','phase_skills':[{'hp_percent':50,'moves':['ember']}]}]}"));

        assertEquals(class_2960.method_60655("cobblemon", "moltres"), boss.speciesId());
        assertNull(boss.displayName());
        assertEquals(List.of(SpawnLocation.land, SpawnLocation.sky), boss.spawnRule().spawnLocations());
        // Of the three biome entries, only the plain id ends up in this list; the tag and the
        // blank one are not in it.
        assertEquals(List.of("minecraft:plains"), boss.spawnRule().spawnBiomeIds());
        // The weight of -3 is read as 0.
        assertEquals(0, boss.spawnRule().spawnWeight());
        assertTrue(boss.canSpawn("minecraft:plains", null, SpawnTime.night));
        assertFalse(boss.canSpawn("minecraft:plains", null, SpawnTime.noon));
        // A biome id without its namespace does not match minecraft:plains.
        assertFalse(boss.canSpawn("plains", null, SpawnTime.night));
        // The reward entry without an item_id is dropped, leaving only the diamond.
        assertEquals(1, boss.rewardRule().rewardItems().size());
        RandomBossConfig config = boss.randomConfigs().get(0);
        // '3v1' in the JSON maps to the enum constant three_vs_one; nature, actions per turn and
        // custom stats fall back to their defaults when absent.
        assertEquals(BattleMode.three_vs_one, config.battleMode());
        assertEquals("hardy", config.nature());
        assertEquals(1, config.actionsPerTurn());
        assertNull(config.customBattleStats());

        PokemonBossDefinition minimal = PokemonBossDefinition.fromJson(json("{'unique_id':'a','species_id':'cobblemon:eevee'}"));
        assertNull(minimal.spawnRule());
        assertNull(minimal.rewardRule());
        assertTrue(minimal.randomConfigs().isEmpty());
        // Without a spawn rule a boss never spawns, even for all_day.
        assertFalse(minimal.canSpawn("minecraft:plains", null, SpawnTime.all_day));
        // A rule without times never spawns; all_day matches any time.
        assertFalse(PokemonBossDefinition.fromJson(json("{'unique_id':'a','species_id':'cobblemon:eevee',"
                + "'spawn_rule':{'spawn_biomes':['minecraft:plains']}}")).canSpawn("minecraft:plains", null, SpawnTime.noon));
        assertTrue(PokemonBossDefinition.fromJson(json("{'unique_id':'a','species_id':'cobblemon:eevee',"
                + "'spawn_rule':{'spawn_biomes':['minecraft:plains'],'spawn_times':['all_day']}}"))
                .canSpawn("minecraft:plains", null, SpawnTime.dusk));
    }

    @Test
    void invalidBossDefinitionsAreRejected() {
        String base = "'unique_id':'a','species_id':'cobblemon:eevee',";
        // Each text breaks one rule in turn. They are: no unique_id, a blank species, an unknown
        // location, an unknown time, an invalid biome id, an unknown battle mode, and zero actions
        // per turn. Then come five moves in one phase, two phases at the same hp_percent, a speed
        // value of 0, and an evs entry in a punish item.
        List<String> invalid = List.of(
                "{'species_id':'cobblemon:eevee'}",
                "{'unique_id':'a','species_id':' '}",
                "{" + base + "'spawn_rule':{'spawn_locations':['ocean']}}",
                "{" + base + "'spawn_rule':{'spawn_times':['teatime']}}",
                "{" + base + "'spawn_rule':{'spawn_biomes':['Not A Biome']}}",
                "{" + base + "'random_configs':[{'battle_mode':'7v1'}]}",
                "{" + base + "'random_configs':[{'actions_per_turn':0}]}",
                "{" + base + "'random_configs':[{'phase_skills':[{'hp_percent':50,'moves':['a','b','c','d','e']}]}]}",
                "{" + base + "'random_configs':[{'phase_skills':[{'hp_percent':50,'moves':['a']},{'hp_percent':50,'moves':['b']}]}]}",
                "{" + base + "'random_configs':[{'custom_battle_stats':{'speed':{'value':0}}}]}",
                "{" + base + "'punish_rule':{'punish_items':[{'evs':{'SPEED':4}}]}}");
        for (String text : invalid) {
            // The text is the failure message, so any definition that parses anyway is named in
            // the report.
            assertThrows(IllegalArgumentException.class, () -> PokemonBossDefinition.fromJson(json(text)), text);
        }
    }

    @Test
    void teamDefinitionReadsIdStructuresAndRewards() {
        PokemonBossTeamDefinition team = PokemonBossTeamDefinition.fromJson(json("{'team_id':'tier1',"
                + "'pokemon_unique_ids':['a','b'],'spawn_structures':['village_plains'],"
                + "'defeat_rewards':{'reward_items':[{'item_id':'minecraft:diamond','count':0}]},"
                + "'punish_rule':{'punish_items':[{'level':-2}]}}"));

        // A bare team_id gets the cobblemonboss namespace, while a bare structure id gets the
        // minecraft one.
        assertEquals(class_2960.method_60655("cobblemonboss", "tier1"), team.teamId());
        assertTrue(team.canSpawnInStructure(class_2960.method_60655("minecraft", "village_plains")));
        assertFalse(team.canSpawnInStructure(class_2960.method_60655("minecraft", "desert_pyramid")));
        // A reward count of 0 is read as 1.
        assertEquals(1, team.getRewardCountForItem(class_2960.method_60655("minecraft", "diamond")));
        // A punish rule whose only item has level -2 comes back as null.
        assertNull(team.punishRule());

        PokemonBossTeamDefinition other = PokemonBossTeamDefinition.fromJson(json("{'team_id':'mypack:tier2'}"));
        assertEquals(class_2960.method_60655("mypack", "tier2"), other.teamId());
        // Without spawn_structures a team may spawn in any structure, and without defeat_rewards
        // it has no reward items.
        assertTrue(other.canSpawnInStructure(class_2960.method_60655("minecraft", "desert_pyramid")));
        assertTrue(other.defeatRewards().getRewardItems().isEmpty());

        // A team definition without team_id is rejected.
        assertThrows(IllegalArgumentException.class, () -> PokemonBossTeamDefinition.fromJson(json("{'pokemon_unique_ids':['a']}")));
    }
}
