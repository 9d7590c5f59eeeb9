package com.belnerel.battle.ai.utils;

import com.cobblemon.mod.common.api.battles.interpreter.BattleContext;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

/**
 * 对战效果查询
 * Battle effect queries
 *
 * 读取 Cobblemon 在对战中记录的状态、能力变化与天气。
 * Reads the statuses, stat stages and weather Cobblemon records during a battle.
 */
public class BattleEffects {

    public static class Pokemon {

        public static class Status {
            /**
             * A major (persistent) status, on the Pokémon or recorded in the battle.
             */
            public static boolean any(BattlePokemon pokemon) {
                return pokemon.getEffectedPokemon().getStatus() != null
                        || !pokemon.getContextManager().get(BattleContext.Type.STATUS).isEmpty();
            }
        }

        public static class Volatile {
            /**
             * Any volatile effect (confusion, Leech Seed, Substitute...).
             */
            public static boolean any(BattlePokemon pokemon) {
                return !pokemon.getContextManager().get(BattleContext.Type.VOLATILE).isEmpty();
            }
        }

        public static class Boost {
            /**
             * 平均能力等级变化
             * The mean stage of the five battle stats, each over the 6-stage cap: +2 Attack alone
             * gives 2 / 6 / 5 ≈ 0.07, and +6 spread over them gives 0.2.
             */
            public static double avg(BattlePokemon pokemon) {
                // Cobblemon keeps one BOOST or UNBOOST context per stage.
                int stages = pokemon.getContextManager().get(BattleContext.Type.BOOST).size()
                        - pokemon.getContextManager().get(BattleContext.Type.UNBOOST).size();
                return stages / 6.0 / 5;
            }
        }
    }

    public static class Field {

        public static class Weather {
            public static boolean rain(BattlePokemon pokemon) {
                return is(pokemon, "raindance");
            }

            public static boolean heavyrain(BattlePokemon pokemon) {
                return is(pokemon, "primordialsea");
            }

            public static boolean harshsunlight(BattlePokemon pokemon) {
                return is(pokemon, "sunnyday");
            }

            public static boolean extremelyharshsunlight(BattlePokemon pokemon) {
                return is(pokemon, "desolateland");
            }

            /**
             * The weather of the Pokémon's battle, by its Showdown id.
             */
            private static boolean is(BattlePokemon pokemon, String weather) {
                return pokemon.actor.battle.getContextManager().get(BattleContext.Type.WEATHER).stream()
                        .anyMatch(context -> context.getId().equals(weather));
            }
        }
    }

    public static class Custom {
        /**
         * 太晶化（由 BattleStates 记录）
         * Terastallized (recorded by BattleStates)
         */
        public static final String TERA = "tera";
    }
}
