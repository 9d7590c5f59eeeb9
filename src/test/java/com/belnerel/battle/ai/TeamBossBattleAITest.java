/*
 * Runs wild battles between the fixture player and datapack bosses to check the boss AI's move
 * choice. The tests check that only bosses get TeamBossBattleAI and that it prefers usable
 * super-effective moves. They also check that it leaves out Rest at full health, passes over moves
 * without data, avoids a status move the target is immune to, and rates damage with STAB under
 * Terastallization. Some checks call choose directly, some read battle.requestChoices, and two
 * private rating methods are reached by reflection. All tests share one server started once for
 * the class, and each ends its battles.
 */
package com.belnerel.battle.ai;

import static com.belnerel.BossBattleFixture.battle;
import static com.belnerel.BossBattleFixture.boss;
import static com.belnerel.BossBattleFixture.pokemon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.BossBattleFixture;
import com.belnerel.battle.ai.utils.PokeMath;
import com.belnerel.battle.ai.utils.TargetType;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.AIBattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.instruction.TerastallizationEvent;
import com.cobblemon.mod.common.api.types.tera.TeraTypes;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.MoveTarget;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.ai.RandomBattleAI;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import kotlin.Unit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamBossBattleAITest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void setUp() throws Exception {
        // Each boss has one random config with a fixed move list, so indexes used below, such as
        // moves.get(0) for thunderbolt or bodyslam, follow the order written here.
        BossBattleFixture.start(dir,
                "{'unique_id':'storm','species_id':'cobblemon:raichu','random_configs':[{'moves':['thunderbolt','watergun']}]}",
                "{'unique_id':'sleeper','species_id':'cobblemon:snorlax','random_configs':[{'moves':['tackle','rest','bodyslam']}]}",
                "{'unique_id':'sparky','species_id':'cobblemon:pikachu','random_configs':[{'moves':['thunderwave','growl']}]}",
                "{'unique_id':'dozer','species_id':'cobblemon:bulbasaur','random_configs':[{'moves':['sleeppowder','growl']}]}",
                "{'unique_id':'adaptable','species_id':'cobblemon:eevee','random_configs':[{'ability':'adaptability','moves':['bodyslam','flamethrower']}]}",
                "{'unique_id':'healer','species_id':'cobblemon:snorlax','random_configs':[{'moves':['recover','tackle']}]}");
    }

    private static AIBattleActor bossActor(PokemonBattle battle) {
        // The wild boss sits on side 2 as its first actor; the player is on side 1.
        return (AIBattleActor) battle.getSide2().getActors()[0];
    }

    private static String chosenMove(PokemonBattle battle) {
        // Used by the tests as the boss's chosen move; the cast fails if the first response is not
        // a move.
        return ((MoveActionResponse) battle.requestChoices().get(0)).getMoveName();
    }

    @Test
    void aWildBossGetsTheBossAiWhichPicksSuperEffectiveMovesItCanUse() {
        Pokemon storm = boss("storm", 50);
        PokemonBattle battle = battle(storm, pokemon("gyarados", 50));
        assertInstanceOf(TeamBossBattleAI.class, bossActor(battle).getBattleAI());
        // Asked 20 times because a choice could differ between requests; each must be Thunderbolt
        // aimed at p1a. Against Gyarados, which is Water and Flying, Electric hits for 4x.
        for (int i = 0; i < 20; i++) {
            assertEquals(new MoveActionResponse("thunderbolt", "p1a", null), battle.requestChoices().get(0));
        }
        // Move 0 is thunderbolt from the config order; with its PP at 0 the AI has to fall back on
        // watergun.
        storm.getMoveSet().getMoves().get(0).setCurrentPp(0);
        for (int i = 0; i < 20; i++) {
            assertEquals("watergun", chosenMove(battle), "thunderbolt has no PP left");
        }
        battle.end();

        // A plain Raichu with no boss id keeps Cobblemon's random AI.
        PokemonBattle plain = battle(pokemon("raichu", 50), pokemon("gyarados", 50));
        assertInstanceOf(RandomBattleAI.class, bossActor(plain).getBattleAI());
        plain.end();
    }

    @Test
    void restIsLeftOutAtFullHealthWithoutShiftingTheMovesetThatShowdownIndexes() {
        Pokemon sleeper = boss("sleeper", 50);
        sleeper.heal();
        PokemonBattle battle = battle(sleeper, pokemon("pikachu", 50));
        AIBattleActor actor = bossActor(battle);
        ActiveBattlePokemon active = actor.getActivePokemon().get(0);
        ShowdownMoveset moveset = ShowdownMoveset.of(active.getBattlePokemon().getEffectedPokemon());
        for (int i = 0; i < 20; i++) {
            MoveActionResponse response = (MoveActionResponse) actor.getBattleAI().choose(active, battle, actor.getSide(), moveset, false);
            assertNotEquals("rest", response.getMoveName());
        }
        // Rest must still be in its original place after the loop: the AI may leave it out of its
        // choice but not out of the moveset, since Showdown takes a move by its position.
        assertEquals(List.of("tackle", "rest", "bodyslam"), moveset.moves.stream().map(move -> move.id).toList());
        battle.end();
    }

    @Test
    void aSelfHealIsRatedOnTheUsersHealthAndAMoveWithoutDataIsSkippedNotTheTurn() {
        Pokemon healer = boss("healer", 50);
        healer.heal();
        PokemonBattle battle = battle(healer, pokemon("pikachu", 50));
        AIBattleActor actor = bossActor(battle);
        ActiveBattlePokemon active = actor.getActivePokemon().get(0);
        ShowdownMoveset moveset = ShowdownMoveset.of(active.getBattlePokemon().getEffectedPokemon());
        // An extra move with no data behind it is appended; the AI must pass over it and still
        // answer with a move instead of skipping the turn.
        moveset.moves.add(new InBattleMove("recharge", "recharge", 1, 1, MoveTarget.normal, false));
        for (int i = 0; i < 20; i++) {
            ShowdownActionResponse response = actor.getBattleAI().choose(active, battle, actor.getSide(), moveset, false);
            assertEquals("tackle", assertInstanceOf(MoveActionResponse.class, response).getMoveName(), "no Recover at full health");
        }
        battle.end();
    }

    @Test
    void physicalMovesLowHealthTargetsAndLowercaseTypeNamesAreRecognised() throws Exception {
        TeamBossBattleAI ai = new TeamBossBattleAI();
        // Both rating helpers are private, so they are looked up and invoked through reflection.
        Method atkSpAValue = TeamBossBattleAI.class.getDeclaredMethod("getAtkSpAValue", BattlePokemon.class, InBattleMove.class);
        Method targetType = TeamBossBattleAI.class.getDeclaredMethod("getTargetType", BattlePokemon.class);
        atkSpAValue.setAccessible(true);
        targetType.setAccessible(true);

        Pokemon machamp = pokemon("machamp", 50, "karatechop");
        // The BattlePokemon is built directly around Machamp, outside any battle; invoke returns
        // an Object, hence the cast to double.
        assertEquals(1.0, (double) atkSpAValue.invoke(ai, new BattlePokemon(machamp, machamp, e -> Unit.INSTANCE),
                ShowdownMoveset.of(machamp).moves.get(0)), "a physical move is rated by the higher Attack");

        Pokemon weak = pokemon("pikachu", 10);
        assertEquals(TargetType.BALANCED, targetType.invoke(ai, new BattlePokemon(weak, weak, e -> Unit.INSTANCE)));
        // Integer division, so a maximum of 30 would leave 7 HP; at full health the target counts
        // as BALANCED, at a quarter as FRAGILE.
        weak.setCurrentHealth(weak.getMaxHealth() / 4);
        assertEquals(TargetType.FRAGILE, targetType.invoke(ai, new BattlePokemon(weak, weak, e -> Unit.INSTANCE)));

        // Thunder Wave cannot paralyse an Electric type: the flat 0.3 of Growl always wins over it.
        PokemonBattle battle = battle(boss("sparky", 30), pokemon("pikachu", 30));
        // Thirty requests with no Thunder Wave at all show the rule holds every time, not by
        // chance.
        for (int i = 0; i < 30; i++) {
            assertEquals("growl", chosenMove(battle));
        }
        battle.end();
        // Sleep Powder is refused on Grass types only, not on Poison types.
        PokemonBattle poison = battle(boss("dozer", 30), pokemon("gastly", 30));
        List<String> chosen = new java.util.ArrayList<>();
        // Here Sleep Powder only has to appear at least once in 30 picks, since Growl may still be
        // chosen some of the time.
        for (int i = 0; i < 30; i++) chosen.add(chosenMove(poison));
        assertTrue(chosen.contains("sleeppowder"), chosen.toString());
        poison.end();
    }

    @Test
    void aTerastallizedAdaptabilityBossKeepsDoubleStabOnItsOriginalType() {
        Pokemon eevee = boss("adaptable", 50);
        eevee.setTeraType(TeraTypes.INSTANCE.get("fire"));
        PokemonBattle battle = battle(eevee, pokemon("rattata", 50));
        BattlePokemon attacker = bossActor(battle).getPokemonList().get(0);
        BattlePokemon defender = battle.getSide1().getActors()[0].getPokemonList().get(0);
        List<InBattleMove> moves = ShowdownMoveset.of(eevee).moves;
        // Both moves' expected damage is taken before the event, to compare with the values after
        // it.
        int bodySlam = PokeMath.expectedDamage(attacker, defender, moves.get(0));
        int flamethrower = PokeMath.expectedDamage(attacker, defender, moves.get(1));

        // The event is emitted by hand; the assertions after it expect this alone to change how
        // damage is rated.
        CobblemonEvents.TERASTALLIZATION.emit(new TerastallizationEvent(battle, attacker));
        assertTrue(PokeMath.expectedDamage(attacker, defender, moves.get(1)) > flamethrower, "the Tera type now gives STAB");
        assertEquals(bodySlam, PokeMath.expectedDamage(attacker, defender, moves.get(0)), "adaptability: 2.0 on the original type");
        battle.end();

        // An ordinary Charizard, not a boss, since PokeMath is called directly and does not depend
        // on which AI the wild Pokémon gets.
        Pokemon charizard = pokemon("charizard", 50, "airslash");
        charizard.setTeraType(TeraTypes.INSTANCE.get("fire"));
        PokemonBattle dual = battle(charizard, pokemon("rattata", 50));
        BattlePokemon flyer = bossActor(dual).getPokemonList().get(0);
        BattlePokemon target = dual.getSide1().getActors()[0].getPokemonList().get(0);
        InBattleMove airSlash = ShowdownMoveset.of(charizard).moves.get(0);
        int airSlashDamage = PokeMath.expectedDamage(flyer, target, airSlash);
        CobblemonEvents.TERASTALLIZATION.emit(new TerastallizationEvent(dual, flyer));
        assertEquals(airSlashDamage, PokeMath.expectedDamage(flyer, target, airSlash), "Tera Fire leaves Flying at 1.5");
        dual.end();
    }
}
