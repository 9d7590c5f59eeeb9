/*
 * Estimates how much damage an attacking battle Pokemon's move deals to a defender. The public
 * damage and expectedDamage overloads all go through internalDamage, and then through damageCore.
 * internalDamage collects the category, burn, weather, level, effective stats and move type, plus
 * a random or fixed roll. damageCore applies the damage formula, then the modifiers, then STAB and
 * type effectiveness. The only shared state is one Random, and it is used only when rng is true.
 */
package com.belnerel.battle.ai.utils;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.pokemon.status.Statuses;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.api.types.tera.TeraType;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.status.PersistentStatusContainer;

import java.util.Random;

/**
 * 伤害计算工具类
 * Damage calculation utility class
 * 
 * 管理伤害计算，提供多个重载以支持不同的使用场景。
 * Manages damage calculations, providing multiple overloads for different use cases.
 */
public class PokeMath {
    /**
     * Shared by every call that passes rng true, for both the accuracy roll and the damage roll.
     */
    private static final Random RANDOM = new Random();

    /**
     * 核心伤害计算
     * Core damage calculation
     */
    @SuppressWarnings("deprecation")
    private static double damageCore(
            int level, int attack, int defence, double basePower,
            boolean isPhysical, boolean spreadTargets, boolean weatherRain, boolean weatherSun,
            boolean parentalBondSingleStrike, boolean glaiveRushRecipientPenalty,
            boolean attackerBurned, boolean talisman, boolean reflect, boolean lightScreen,
            boolean anyStatus,
            ElementalType moveType, BattlePokemon attackerBattlePokemon, BattlePokemon defenderBattlePokemon, 
            double randomFactor, double accuracyFactor) {
        // Types and ability come from the Pokemon returned by getTransformationOrEffected, while
        // the tera type is read from the effected Pokemon directly.
        Pokemon effectedAttackerPoke = BattleStates.getTransformationOrEffected(attackerBattlePokemon);
        ElementalType primaryType = effectedAttackerPoke.getPrimaryType();
        ElementalType secondaryType = effectedAttackerPoke.getSecondaryType();
        TeraType teraType = attackerBattlePokemon.getEffectedPokemon().getTeraType();
        Ability ability = effectedAttackerPoke.getAbility();

        // Base formula: level 50, attack 100, defence 100, power 80 gives 22 * 80 * 100 / 100 / 50
        // + 2 = 37.2 before any modifier.
        double damage = (2 * (double)level / 5 + 2) * basePower * attack / defence / 50 + 2;
        // internalDamage always passes false here, as it does for parental bond, glaive rush,
        // talisman, reflect and light screen, so those branches only matter to other callers.
        if (spreadTargets)
            damage *= 0.75; // 群体伤害减少 / Multi-target damage reduction
        if (parentalBondSingleStrike)
            damage *= 0.25; // 亲子爱的后续攻击
        if (glaiveRushRecipientPenalty)
            damage *= 2; // 三重冲链接收者
        // A burned physical attacker with guts keeps full damage, and the guts check below then
        // multiplies it by 1.5 instead.
        if (attackerBurned && isPhysical && !ability.getName().equals("guts"))
            damage *= 0.5; // 灼伤状态下物理攻击减半（除非是毅力）
        // This depends only on the ability name and any status, so it applies to special moves as
        // well.
        if (anyStatus && ability.getName().equals("guts"))
            damage *= 1.5;

        // Rain and sun never both hold here in practice, but the two checks are independent, so
        // each is evaluated on its own.
        if ((weatherSun && moveType.equals(ElementalTypes.FIRE)) ||
                (weatherRain && moveType.equals(ElementalTypes.WATER)))
            damage *= 1.5;

        if ((weatherSun && moveType.equals(ElementalTypes.WATER)) ||
                (weatherRain && moveType.equals(ElementalTypes.FIRE)))
            damage *= 0.5;

        if (reflect && isPhysical)
            damage *= 0.5; // 物理攻击减半（反射壁）
        if (lightScreen && !isPhysical)
            damage *= 0.5; // 特殊攻击减半（光墙）
        if (talisman)
            damage *= 1;

        double stab = 1;
        // Terastallization is read from the custom TERA effect in the battle state, so a non-null
        // teraType alone does not count.
        boolean isTerastallized = BattleStates.get(attackerBattlePokemon.actor.battle).getPokemonState(attackerBattlePokemon).has(BattleEffects.Custom.TERA);
        boolean hasAdaptability = ability.getName().equals("adaptability");

        // STAB伤害加成计算
        // 1. 太晶化太晶属性匹配：STAB为2.0 (adaptability则是2.25)
        // 2. 太晶化非太晶属性匹配：STAB为1.5 (adaptability则是2.0)
        // 3. 未太晶化属性匹配：STAB为1.5 (adaptability则是2.0)
        if (isTerastallized && teraType != null) {
            // A move of the tera type gets 2.0 (2.25 with adaptability) only when the tera type
            // equals one of the original types; any other matching move gets 1.5 (2.0 with
            // adaptability).
            if (moveType.equals(primaryType) || moveType.equals(secondaryType) || moveType.getName().equals(teraType.showdownId())) {
                // A match needs the move type to be the tera type and the tera type to be one of
                // the original types. Example: tera fire on a fire-type gives 2.0 for fire moves.
                // Tera water on a fire-type gives 1.5 for both fire and water moves.
                boolean isTeraTypeMatch = moveType.getName().equals(teraType.showdownId()) && (teraType.showdownId().equals(primaryType.getName()) ||
                        (secondaryType != null && teraType.showdownId().equals(secondaryType.getName())));
                // Order of choice: matched 2.0, or 2.25 with adaptability; otherwise 2.0 with
                // adaptability, else 1.5.
                stab = isTeraTypeMatch && !hasAdaptability ? 2.0 : (isTeraTypeMatch && hasAdaptability ? 2.25 : (hasAdaptability ? 2.0 : 1.5));
            }
        } else if (moveType.equals(primaryType) || moveType.equals(secondaryType)) {
            stab = hasAdaptability ? 2.0 : 1.5;
        }
        damage *= stab;
        // Continuing the example, STAB 1.5 and effectiveness 2 take 37.2 to 111.6. The expected
        // roll 0.925 and accuracy 1.0 then give about 103.2.
        damage *= TypeChart.getEffectiveness(moveType, defenderBattlePokemon);
        damage *= randomFactor;
        damage *= accuracyFactor;

        // A zero from type immunity or zero power returns 0, while any positive result is raised
        // to at least 1.
        if (damage <= 0) 
            return 0;
        else
            return Math.max(1, damage);
    }

    /**
     * 计算伤害，包含随机因子
     * Calculate damage including RNG
     */
    public static int damage(BattlePokemon attacker, BattlePokemon defender, InBattleMove move) {
        // Converts the in-battle move through TypeChart before computing.
        return damage(attacker, defender, TypeChart.getMove(move));
    }

    /**
     * 计算伤害，包含随机因子
     * Calculate damage including RNG
     */
    public static int damage(BattlePokemon attacker, BattlePokemon defender, Move move) {
        // Rounds the randomized result up, so 103.2 becomes 104.
        return (int) Math.ceil(internalDamage(attacker, defender, move, true));
    }

    /**
     * 获取预期伤害
     * Calculate expected damage
     */
    public static int expectedDamage(BattlePokemon attacker, BattlePokemon defender, InBattleMove move) {
        return expectedDamage(attacker, defender, TypeChart.getMove(move));
    }

    /**
     * 获取预期伤害
     * Calculate expected damage
     */
    public static int expectedDamage(BattlePokemon attacker, BattlePokemon defender, Move move) {
        // Deterministic: 0.925 is the midpoint of the 0.85 to 1.00 roll, and the accuracy factor
        // is the move's accuracy over 100 with no random boost.
        return (int) Math.ceil(internalDamage(attacker, defender, move, false));
    }

    /**
     * 内部伤害计算
     * Internal damage calculation
     */
    @SuppressWarnings("deprecation")
    private static double internalDamage(BattlePokemon attacker, BattlePokemon defender, Move move, boolean rng) {
        // Status moves deal nothing, so they skip weather, stat and type lookups entirely.
        String category = move.getDamageCategory().getName();
        if (category.equals(DamageCategories.INSTANCE.getSTATUS().getName()))
            return 0;

        // Any category that is neither status nor physical is treated as special, using special
        // attack and special defence.
        boolean isPhysical = category.equals(DamageCategories.INSTANCE.getPHYSICAL().getName());
        boolean isBurned = false;
        // Burn counts only when a status is present and not expired.
        PersistentStatusContainer status = attacker.getEffectedPokemon().getStatus();
        if (status != null && !status.isExpired())
            isBurned = status.getStatus().equals(Statuses.BURN);

        // 增加命中率的随机性影响
        double accuracyFactor = move.getAccuracy() / 100;
        // With factor f and a roll r in 0 to 1, the result is f + r * (1 - f). For f 0.8 and r 0.5
        // that gives 0.9, so the result stays between f and 1.
        if (rng) {
            // 生成随机因子，使得命中率始终不低于原始命中率
            // Generate a random factor so the hit chance is always at least the original accuracy
            accuracyFactor = accuracyFactor + RANDOM.nextDouble() * (1 - accuracyFactor);
        }

        // 伤害波动: 0.85-1.00
        // Random Factor: 0.85-1.00
        double damageFactor = rng ? 0.85 + RANDOM.nextDouble() * 0.15 : .925;

        // Heavy rain counts as rain and extremely harsh sunlight counts as sun, so each gets the
        // same 1.5 or 0.5 weather modifier.
        boolean isRaining = BattleEffects.Field.Weather.rain(attacker) ||
                BattleEffects.Field.Weather.heavyrain(attacker);
        boolean isSunny = BattleEffects.Field.Weather.harshsunlight(attacker) ||
                BattleEffects.Field.Weather.extremelyharshsunlight(attacker);

        // 使用自定义核心算法计算伤害系数
        // Use the custom core algorithm to calculate the damage coefficient
        return damageCore(
                attacker.getEffectedPokemon().getLevel(), // Level
                BossAICommonUtils.getEffectiveStat(attacker, isPhysical ? Stats.ATTACK : Stats.SPECIAL_ATTACK), // Attack
                BossAICommonUtils.getEffectiveStat(defender, isPhysical ? Stats.DEFENCE : Stats.SPECIAL_DEFENCE), // Defence
                move.getPower(), // Base Power
                isPhysical, // isPhysical
                false, // Multiple Targets?
                isRaining, // Weather Rain
                isSunny, // Weather Sun
                false, // Parental Bond Single Strike?
                false, // Glaive Rush Recipient Penalty
                isBurned, // Burned
                false, // Talisman
                false, // Reflect
                false, // Light Screen
                BattleEffects.Pokemon.Status.any(attacker), // Any Status
                move.getName().equals("hiddenpower") ? TypeChart.getHiddenPowerType(attacker) : move.getType(), // Move Type
                attacker, // Attacker
                defender, // Defender
                damageFactor, // Random Factor
                accuracyFactor // Accuracy Factor
        );
    }
}
