/*
 * Gives the boss AI type matchups and move data. The text chart is parsed once, at class load,
 * into MULTIPLIERS, which maps each attacking type to the defending types it does not hit
 * normally. getEffectiveness multiplies those entries over the target's types, and getMove turns
 * an in-battle move id into Cobblemon move data. getHiddenPowerType maps the parity of the IVs to
 * one of sixteen types.
 */
package com.belnerel.battle.ai.utils;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.IVs;

import java.util.HashMap;
import java.util.Map;

/**
 * 属性克制表
 * Type chart
 *
 * 提供招式数据查询、属性克制倍率与觉醒力量的属性。
 * Looks up move data and gives type multipliers and the type of Hidden Power.
 */
public class TypeChart {
    /**
     * 攻击属性|效果绝佳|效果不好|没有效果
     * Attacking type|super effective (2x)|not very effective (0.5x)|no effect (0x)
     */
    private static final String[] CHART = {
            "normal||rock steel|ghost",
            "fire|grass ice bug steel|fire water rock dragon|",
            "water|fire ground rock|water grass dragon|",
            "electric|water flying|electric grass dragon|ground",
            "grass|water ground rock|fire grass poison flying bug dragon steel|",
            "ice|grass ground flying dragon|fire water ice steel|",
            "fighting|normal ice rock dark steel|poison flying psychic bug fairy|ghost",
            "poison|grass fairy|poison ground rock ghost|steel",
            "ground|fire electric poison rock steel|grass bug|flying",
            "flying|grass fighting bug|electric rock steel|",
            "psychic|fighting poison|psychic steel|dark",
            "bug|grass psychic dark|fire fighting poison flying ghost steel fairy|",
            "rock|fire ice flying bug|fighting ground steel|",
            "ghost|psychic ghost|dark|normal",
            "dragon|dragon|steel|fairy",
            "dark|psychic ghost|fighting dark fairy|",
            "steel|ice rock fairy|fire water electric steel|",
            "fairy|fighting dragon dark|fire poison steel|"
    };
    /**
     * Maps attacking type name to defending type name to multiplier. A pair missing from the inner
     * map is neutral (1.0), and an attacking type missing from the outer map hits every type
     * neutrally.
     */
    private static final Map<String, Map<String, Double>> MULTIPLIERS = new HashMap<>();

    /**
     * 觉醒力量按个体值奇偶得到的属性
     * Hidden Power types in the order the IV parity index picks them
     */
    private static final ElementalType[] HIDDEN_POWER_TYPES = {
            ElementalTypes.FIGHTING, ElementalTypes.FLYING, ElementalTypes.POISON, ElementalTypes.GROUND,
            ElementalTypes.ROCK, ElementalTypes.BUG, ElementalTypes.GHOST, ElementalTypes.STEEL,
            ElementalTypes.FIRE, ElementalTypes.WATER, ElementalTypes.GRASS, ElementalTypes.ELECTRIC,
            ElementalTypes.PSYCHIC, ElementalTypes.ICE, ElementalTypes.DRAGON, ElementalTypes.DARK
    };

    static {
        double[] values = {2.0, 0.5, 0.0};
        for (String row : CHART) {
            // The -1 limit keeps trailing empty columns, so a row like fire's, with no immune
            // types, still yields four columns and columns[3] exists. An empty column splits to
            // one empty string, which the isEmpty check below skips.
            String[] columns = row.split("\\|", -1);
            Map<String, Double> against = new HashMap<>();
            // Column i + 1 takes values[i]: column 1 gives 2.0, column 2 gives 0.5 and column 3
            // gives 0.0.
            for (int i = 0; i < values.length; i++) {
                for (String defending : columns[i + 1].split(" ")) {
                    if (!defending.isEmpty()) against.put(defending, values[i]);
                }
            }
            MULTIPLIERS.put(columns[0], against);
        }
    }

    /**
     * The move data behind a Showdown move id ("thunderbolt"), or null when Cobblemon does not know
     * the move.
     */
    public static Move getMove(InBattleMove move) {
        MoveTemplate template = Moves.getByName(move.id);
        return template == null ? null : template.create();
    }

    /**
     * The product of the multipliers against each of the target's types: 0, 0.25, 0.5, 1, 2 or 4.
     */
    public static double getEffectiveness(ElementalType moveType, BattlePokemon target) {
        // Example: electric against a water and flying target is 2.0 times 2.0, so 4.0. Against a
        // ground and flying target it is 0.0 times 2.0, so 0.
        Map<String, Double> against = MULTIPLIERS.getOrDefault(moveType.getName(), Map.of());
        double multiplier = 1.0;
        for (ElementalType type : BattleStates.getTransformationOrEffected(target).getTypes()) {
            multiplier *= against.getOrDefault(type.getName(), 1.0);
        }
        return multiplier;
    }

    /**
     * 由个体值的奇偶决定觉醒力量的属性
     * The Hidden Power type given by the parity of the IVs
     */
    public static ElementalType getHiddenPowerType(BattlePokemon pokemon) {
        IVs ivs = pokemon.getEffectedPokemon().getIvs();
        // Each IV's lowest bit is one binary digit, with HP lowest and special defence highest, so
        // index runs from 0 to 63.
        int index = (ivs.get(Stats.HP) & 1) + 2 * (ivs.get(Stats.ATTACK) & 1) + 4 * (ivs.get(Stats.DEFENCE) & 1)
                + 8 * (ivs.get(Stats.SPEED) & 1) + 16 * (ivs.get(Stats.SPECIAL_ATTACK) & 1)
                + 32 * (ivs.get(Stats.SPECIAL_DEFENCE) & 1);
        // Integer math scales 0..63 onto 0..15. All IVs even gives 0, fighting; all odd gives 63 *
        // 15 / 63 = 15, dark; index 32 gives 480 / 63 = 7, steel.
        return HIDDEN_POWER_TYPES[index * 15 / 63];
    }
}
