/*
 * Picks an action for an AI-controlled battler in a Cobblemon battle by scoring every usable
 * move-and-target pair and handing the scored list to ResponseBuilder, which makes the final pick.
 * choose discards fainted battlers and builds candidates, falling back to the raw moveset when the
 * builder offers none. It then drops Rest at full health and removes type-immune targets before
 * calling evalMoveSmart on each pair. evalMoveSmart rejects unhelpful ally targets, dispatches by
 * MoveType to one of the evaluate helpers, then applies type and diversity modifiers. The
 * usedMoves map, keyed by battle id, is the only state carried between turns: choose appends each
 * chosen move and getSkillDiversityBonus reads it on later turns.
 */
package com.belnerel.battle.ai;

import com.belnerel.battle.ai.utils.BattleEffects;
import com.belnerel.battle.ai.utils.MoveType;
import com.belnerel.battle.ai.utils.PokeMath;
import com.belnerel.battle.ai.utils.ResponseBuilder;
import com.belnerel.battle.ai.utils.TargetType;
import com.belnerel.battle.ai.utils.TypeChart;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.PassActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.Targetable;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

 /**
  * Besides configuration constants, only rng and usedMoves live across calls, and history is split
  * by battle id, so one instance can hold records for several battles at once.
  */
 @SuppressWarnings("unchecked")
public class TeamBossBattleAI implements BattleAI {

    // ===== 决策配置（极简）=====
    private final double moveBias = 0.8;         // 倾向选择“有战术价值”的动作
    /**
     * Caps cure and status move scores: they are rngSin() times this, so they fall in 0..0.6.
     */
    private final double statusMoveBias = 0.6;   // 状态技略低一些，避免盲目上
    /**
     * The margin handed to the builder each turn is drawn uniformly from [0, 0.2).
     */
    private final double maxSelectMargin = 0.2;  // 只在最高分附近随机浮动
    /**
     * Heal moves score above zero only when the target's HP ratio is under 0.3, and Rest also
     * becomes eligible below it.
     */
    private final double healThreshold = 0.3;    // 低血即应急回复
    /**
     * In evaluateDamageMove, an estimated damage ratio of at least 0.95 adds 0.3.
     */
    private final double oneShotThreshold = 0.95; // 一击必杀的伤害比例阈值
    /**
     * Size of both the reward for a move not used recently and the penalty for one that was.
     */
    private final double skillDiversityWeight = 0.1; // 技能多样性权重
    /**
     * Added to the final score in evalMoveSmart when type effectiveness is 2x or more.
     */
    private final double superEffectiveBonus = 0.2;  // 克制效果加成
    
    // 实体工具
    private final Random rng = new Random();
    
    // 记录每个对战实例的技能使用历史，用于技能多样性评分
    private final Map<UUID, Set<String>> usedMoves = new HashMap<>();

    /**
     * Returns one response per call for one active battler; every early exit and every caught
     * exception gives a pass rather than a move.
     */
    @Override
    public ShowdownActionResponse choose(
        ActiveBattlePokemon pkmn, 
        PokemonBattle battle, 
        BattleSide aiSide, 
        ShowdownMoveset moveset, 
        boolean forceSwitch
    ) {
        // Anything thrown during scoring or selection lands in the catch blocks below and becomes
        // a pass.
        try {
            // 检查输入参数的有效性
            if (pkmn == null || pkmn.getBattlePokemon() == null) {
                return PassActionResponse.INSTANCE;
            }

            // 获取当前pokemon
            BattlePokemon currentBattlePkmn = pkmn.getBattlePokemon();
            if (currentBattlePkmn == null) {
                return PassActionResponse.INSTANCE;
            }

            // 初始化技能使用历史
            UUID battleId = battle != null ? battle.getBattleId() : UUID.randomUUID();
            // With no battle object, a fresh random id is used on each call, so that call starts
            // from an empty history.
            usedMoves.putIfAbsent(battleId, new LinkedHashSet<>());
            
            // 过滤存活的team pokemon
            List<ActiveBattlePokemon> alivePokemons = aiSide.getActivePokemon().stream()
                .filter(ActiveBattlePokemon::isAlive)
                .collect(Collectors.toList());
                
            // 如果没有存活的team pokemon或当前pokemon已倒下，直接返回pass
            if (alivePokemons.isEmpty()) {
                return PassActionResponse.INSTANCE;
            }
            
            // Relies on ActiveBattlePokemon equality to find the acting battler among the living
            // ones.
            boolean isCurrentPkmnAlive = alivePokemons.contains(pkmn);
            if (!isCurrentPkmnAlive) {
                return PassActionResponse.INSTANCE;
            }
            
            // 检查HP：只有满血且无状态异常时才移除rest技能
            double hpRatio = (double) currentBattlePkmn.getHealth() / currentBattlePkmn.getMaxHealth();
            // Only major status is checked here, while evalMoveSmart also counts volatile effects
            // when it rates Rest.
            boolean hasStatus = BattleEffects.Pokemon.Status.any(currentBattlePkmn);
            
            // Rest is dropped only at exactly full HP with no major status. It is dropped from the
            // candidates below, not from moveset.moves: the chosen move is sent as its index in
            // that same list, so removing Rest there would shift every later move by one.
            boolean dropRest = hpRatio == 1.0 && !hasStatus;
            
            // 使用ResponseBuilder构建响应
            ResponseBuilder builder = ResponseBuilder.create(pkmn, moveset, forceSwitch)
                .margin(rng.nextDouble(maxSelectMargin))
                .random(rng);
                
            // 设置技能评估逻辑
            builder.suggestMoves(candidates -> {
                // 如果原始候选为空，创建一个新的候选列表
                List<ResponseBuilder.Pair<InBattleMove, Targetable>> candidateList = candidates.collect(Collectors.toList());
                
                // Fallback used when the builder suggests nothing: each usable move is paired with
                // each of its targets.
                if (candidateList.isEmpty()) {
                    // 手动创建候选列表
                    candidateList = moveset.moves.stream()
                        .filter(move -> move.canBeUsed())
                        .flatMap(move -> {
                            // A move with no target list gets a single null-target pair, which
                            // evalMoveSmart rates as acting on the user.
                            List<Targetable> targets = move.getTargets(pkmn);
                            if (targets == null || targets.isEmpty()) {
                                return Stream.of(new ResponseBuilder.Pair<>(move, (Targetable)null));
                            }
                            // Targets that are battlers must still be alive; targets of any other
                            // kind pass through unchanged.
                            return targets.stream()
                                .filter(target -> !(target instanceof ActiveBattlePokemon) || ((ActiveBattlePokemon)target).isAlive())
                                .map(target -> new ResponseBuilder.Pair<>(move, target));
                        })
                        .collect(Collectors.toList());
                }
                // Removes Rest from the list when dropRest is set, whichever target it is paired
                // with.
                candidateList = candidateList.stream()
                    .filter(pair -> !(dropRest && pair.getFirst().id.equals("rest")))
                    .collect(Collectors.toList());
                
                // 过滤掉完全无效的技能组合（比如对免疫目标使用技能）
                List<ResponseBuilder.Pair<InBattleMove, Targetable>> validCandidates = candidateList.stream()
                    .filter(pair -> {
                        // Null or non-battler targets are kept, since there is no type matchup to
                        // check for them.
                        if (!(pair.getSecond() instanceof ActiveBattlePokemon)) {
                            return true; // 非目标技能保留
                        }
                        
                        ActiveBattlePokemon target = (ActiveBattlePokemon) pair.getSecond();
                        if (!target.isAlive()) {
                            return false;
                        }
                        
                        InBattleMove move = pair.getFirst();
                        BattlePokemon targetPkmn = target.getBattlePokemon();
                        if (targetPkmn == null) return false;
                        
                        // 检查技能对目标的效果
                        Move moveObj = TypeChart.getMove(move);
                        // Moves whose data can't be resolved stay in the list here; evalMoveSmart
                        // later scores them 0.
                        if (moveObj == null) return true;
                        
                        // 检查类型效果
                        double effectiveness = TypeChart.getEffectiveness(moveObj.getType(), targetPkmn);
                        // An effectiveness of 0, as for a 0x matchup, counts as immunity and
                        // removes the pair.
                        boolean isImmune = effectiveness <= 0.0;
                        
                        // 直接过滤掉对免疫目标使用的技能
                        if (isImmune) {
                            return false;
                        }
                        
                        return true;
                    })
                    .collect(Collectors.toList());
                
                // 如果所有技能都被过滤掉了，重新从原始列表过滤一次
                if (validCandidates.isEmpty() && !candidateList.isEmpty()) {
                    // Runs the liveness, null and immunity test again on the Rest-filtered list.
                    validCandidates = candidateList.stream()
                        .filter(pair -> {
                            if (!(pair.getSecond() instanceof ActiveBattlePokemon)) {
                                return true;
                            }
                            
                            ActiveBattlePokemon target = (ActiveBattlePokemon) pair.getSecond();
                            if (!target.isAlive()) {
                                return false;
                            }
                            
                            InBattleMove move = pair.getFirst();
                            BattlePokemon targetPkmn = target.getBattlePokemon();
                            if (targetPkmn == null) return false;
                            
                            Move moveObj = TypeChart.getMove(move);
                            if (moveObj == null) return true;
                            
                            double effectiveness = TypeChart.getEffectiveness(moveObj.getType(), targetPkmn);
                            return effectiveness > 0.0;
                        })
                        .collect(Collectors.toList());
                    
                    // Last resort keeps only null-target pairs, which are scored as moves on the
                    // user.
                    if (validCandidates.isEmpty()) {
                        validCandidates = candidateList.stream()
                            .filter(pair -> pair.getSecond() == null) // 只保留非目标技能
                            .collect(Collectors.toList());
                    }
                }
                
                // 为每个候选技能评估分数
                Stream<ResponseBuilder.Choice<ShowdownActionResponse>> choiceStream = validCandidates.stream()
                    .map(pair -> {
                        // Stays null for non-battler targets, which sends them into
                        // evalMoveSmart's target-less branch.
                        BattlePokemon targetPkmn = null;
                        if (pair.getSecond() instanceof ActiveBattlePokemon) {
                            targetPkmn = ((ActiveBattlePokemon) pair.getSecond()).getBattlePokemon();
                        }
                        InBattleMove move = pair.getFirst();
                        
                        // 使用智能评估函数
                        double score = evalMoveSmart(currentBattlePkmn, targetPkmn, move, battleId);
                        
                        // 确定目标位置标识
                        String targetPnx = null;
                        // The target id prefers the PNX position and falls back to the actor's
                        // showdown id; it stays null for untargeted moves.
                        if (pair.getSecond() instanceof ActiveBattlePokemon) {
                            ActiveBattlePokemon targetPokemon = (ActiveBattlePokemon) pair.getSecond();
                            targetPnx = targetPokemon.getPNX();
                            if (targetPnx == null) {
                                targetPnx = targetPokemon.getActorShowdownId();
                            }
                        }
                        
                        // 创建技能动作响应
                        MoveActionResponse moveResponse = new MoveActionResponse(
                            move.id,
                            targetPnx,
                            null
                        );
                        
                        // The label records move, target name and score for display; the score
                        // doubles as the choice weight.
                        return new ResponseBuilder.Choice<>(
                            String.format("MOVE %s -> %s (Score: %.2f)", 
                                move.id, 
                                targetPkmn != null ? targetPkmn.getName().getString() : "<无目标>", 
                                score
                            ),
                            moveResponse,
                            score
                        );
                    });
                    
                // 过滤和排序选择
                List<ResponseBuilder.Choice<ShowdownActionResponse>> validChoices = choiceStream
                    .filter(choice -> choice.getWeight() > 0) // 过滤掉零分选择
                    .sorted(Comparator.comparingDouble((ResponseBuilder.Choice<ShowdownActionResponse> c) -> c.getWeight()).reversed()) // 按分数降序排列
                    .collect(Collectors.toList());
                
                // When every score is zero or below, the builder gets no move suggestions.
                if (validChoices.isEmpty()) {
                    return Stream.empty();
                }
                
                return validChoices.stream();
            });
            
            // 获取最终决策
            ShowdownActionResponse response = builder.response();
            
            // 记录使用的技能，用于多样性评估
            if (response instanceof MoveActionResponse) {
                // The chosen move's name is recorded so that getSkillDiversityBonus can penalise
                // repeating it next turn.
                String moveId = ((MoveActionResponse) response).getMoveName();
                // Re-adding moves the name to the end, so the set runs from least to most recently used.
                usedMoves.get(battleId).remove(moveId);
                usedMoves.get(battleId).add(moveId);
            }
            
            return response;
        } catch (NullPointerException e) {
            // Null pointers and every other exception are handled the same way, by passing.
            return PassActionResponse.INSTANCE;
        } catch (Exception e) {
            return PassActionResponse.INSTANCE;
        }
    }
    
    // 智能技能评估函数
    private double evalMoveSmart(
        BattlePokemon from, 
        BattlePokemon to, 
        InBattleMove move, 
        UUID battleId
    ) {
        // 1. 硬约束：限制对队友使用的技能类型
        if (to != null) {
            // Ally gate: against an ally only HEAL, CURE and BUFF go on to be scored; any other
            // type, or a move with no resolvable data, scores 0 here.
            BattleSide fromSide = from.getActor().getSide();
            BattleSide toSide = to.getActor().getSide();
            boolean isAlly = fromSide.equals(toSide);
            
            Move moveObj = TypeChart.getMove(move);
            MoveType mt = moveObj != null ? MoveType.of(moveObj) : null;
            
            if (isAlly) {
                if (mt == null) {
                    return 0.0;
                }
                
                // 允许对队友使用的技能类型
                boolean allowed = false;
                // Every case except HEAL, CURE and BUFF returns at once, so allowed is true
                // whenever execution goes past this switch.
                switch (mt) {
                    case HEAL:
                    case CURE:
                    case BUFF:
                        allowed = true;
                        break;
                    case DAMAGE:
                        return 0.0; // 对队友攻击无意义
                    case STATUS:
                        return 0.0; // 对队友施加异常无意义
                    case MALUS:
                        return 0.0; // 对队友使用负面技能无意义
                    default:
                        return 0.0;
                }
                
                // 如果不允许对队友使用此技能类型，直接返回0分
                if (!allowed) {
                    return 0.0;
                }
            }
        }
        
        // 2. 获取技能和目标的基本信息
        Move moveObj = TypeChart.getMove(move);
        // A move whose data can't be resolved scores 0, so choose drops only this candidate.
        if (moveObj == null) return 0.0;
        // MoveType sorts the move into one of the scoring categories handled below.
        MoveType mt = MoveType.of(moveObj);
        ElementalType moveType = moveObj.getType();
        
        // 3. 计算技能基础效果评分
        double baseScore = 0.0;
        
        // Volatile effects count as status here, so a merely confused user also qualifies for
        // Rest.
        double fromHpRatio = (double)from.getHealth() / from.getMaxHealth();
        boolean fromHasStatus = BattleEffects.Pokemon.Status.any(from) || BattleEffects.Pokemon.Volatile.any(from);
        
        // 对于无目标技能，根据技能类型给予基础分数
        if (to == null) {
            // A move with no target list acts on the user, so heal, cure and buff moves are rated
            // on the user's own HP, status and boosts.
            switch (mt) {
                // Self-targeted results are returned as is, with no type modifier, diversity bonus
                // or clamp applied.
                case HEAL:
                    return evaluateHealMove(from, from, true, fromHpRatio, fromHasStatus, move, battleId);  // 回复技能
                case CURE:
                    return evaluateCureMove(from, from, true, fromHasStatus, battleId);  // 治疗技能
                case BUFF:
                    return evaluateBuffMove(from, from, true, fromHpRatio, battleId);  // 增益技能
                default:
                    // Any other target-less move gets a flat 0.3 that ignores type and move
                    // history.
                    baseScore = 0.3;  // 其他技能给予基础分数
            }
            return baseScore;
        }
        
        // 3.1 判断是否为同盟
        BattleSide fromSide = from.getActor().getSide();
        BattleSide toSide = to.getActor().getSide();
        // Side equality decides ally versus enemy, and each helper uses this flag to refuse the
        // wrong side.
        boolean isAlly = fromSide.equals(toSide);
        
        // 3.2 计算类型效果
        double typeEffectiveness = TypeChart.getEffectiveness(moveType, to);
        
        // 3.3 计算技能多样性加成
        double diversityBonus = getSkillDiversityBonus(move.id, battleId);
        
        // 3.4 计算pokemon当前状态
        boolean toHasStatus = BattleEffects.Pokemon.Status.any(to) || BattleEffects.Pokemon.Volatile.any(to);
        
        // 3.5 类型克制加成
        double seBonus = typeEffectiveness >= 2.0 ? superEffectiveBonus : 0.0;
        
        // 3.6 基于MoveType的具体评分逻辑
        switch (mt) {
            // Each branch yields a base score of about 0..1 that is then scaled by type
            // effectiveness below.
            case HEAL:
                baseScore = evaluateHealMove(from, to, isAlly, fromHpRatio, fromHasStatus, move, battleId);
                break;
            case CURE:
                baseScore = evaluateCureMove(from, to, isAlly, toHasStatus, battleId);
                break;
            case BUFF:
                baseScore = evaluateBuffMove(from, to, isAlly, fromHpRatio, battleId);
                break;
            case DAMAGE:
                baseScore = evaluateDamageMove(from, to, move, typeEffectiveness, battleId);
                break;
            case STATUS:
                baseScore = evaluateStatusMove(from, to, move, isAlly, toHasStatus, battleId);
                break;
            case MALUS:
                baseScore = evaluateMalusMove(from, to, battleId);
                break;
            default:
                // Moves that fit no category get a uniform random base score.
                baseScore = rng.nextDouble(); // 回退到随机评分
        }
        
        // 4. 应用类型效果和多样性加成
        // 对于有效但评分为0的伤害技能，给予极低分数而不是0，让AI有可能选择
        if (baseScore == 0.0 && mt == MoveType.DAMAGE && typeEffectiveness > 0.0) {
            // A damaging move that hits but scored 0 is raised to 0.1 so it still survives the
            // weight filter in choose.
            baseScore = 0.1; // 保底分值，防止所有技能都为0导致随机选择
        }
        
        // Example: a base of 0.5 against a 2x target gives 0.5*2 + 0.1 + 0.2 = 1.3, clamped to
        // 1.0. Against a 0.5x target with a recent-use penalty it gives 0.25 - 0.1 = 0.15. The
        // multiplier uses the move's own type for every category, not just damaging moves.
        double typeModifier = Math.max(0.1, typeEffectiveness); // 给最小修正因子，防止分数为0
        // The final score is kept within 0..1 before the immunity check.
        double finalScore = Math.max(0.0, Math.min(1.0, baseScore * typeModifier + diversityBonus + seBonus));
        
        // 硬约束：检查技能对目标的效果，如果无效则返回最低分
        if (to != null && moveObj != null) {
            // 检查类型效果
            double effectiveness = TypeChart.getEffectiveness(moveObj.getType(), to);
            
            // Immunity overrides every bonus, so the weight filter in choose removes the pair.
            if (effectiveness <= 0.0) {
                finalScore = 0.0; // 免疫时直接过滤
            }
        }
        
        return finalScore;
    }
    
    // 评估伤害类技能
    private double evaluateDamageMove(
        BattlePokemon from, 
        BattlePokemon to, 
        InBattleMove move, 
        double typeEffectiveness, 
        UUID battleId
    ) {
        // 不攻击队友
        BattleSide fromSide = from.getActor().getSide();
        // Attacks on allies score 0 even though the caller already screens allies.
        BattleSide toSide = to.getActor().getSide();
        boolean isAlly = fromSide.equals(toSide);
        if (isAlly) return 0.0;
        
        // 目标免疫
        if (typeEffectiveness <= 0.0) return 0.0;
        
        // 预估伤害占目标当前HP的比例
        double damage = PokeMath.damage(from, to, move);
        // The estimated damage is taken as a share of the target's current HP and capped at 1, so
        // any damage at or above the remaining HP counts as a full knockout.
        double damageRatio = Math.min(1.0, damage / to.getHealth());
        // Rewards moves that use the attacker's stronger attacking stat, in 0..1.
        double atkSpAValue = getAtkSpAValue(from, move);
        
        // 能一击击倒时额外加分
        double oneShotBonus = damageRatio >= oneShotThreshold ? 0.3 : 0.0;
        
        // 按克制程度加减分
        double typeBonus = 0.0;
        // Example: a 2x hit adds 0.4 on top of 0.3*2 from the effectiveness term itself; a 0.5x
        // hit loses 0.3 here but still gains 0.15 there.
        if (typeEffectiveness >= 2.0) {
            typeBonus = 0.4;
        } else if (typeEffectiveness >= 1.5) {
            typeBonus = 0.2;
        } else if (typeEffectiveness <= 0.5) {
            typeBonus = -0.3;
        }
        
        // Example: ratio 0.5, neutral type, matching stat gives 0.2 + 0.3 + 0.1 = 0.6. A 2x
        // one-shot gives 0.4 + 0.6 + 0.1 + 0.3 + 0.4 = 1.8, clamped to 1.0.
        double score = Math.max(0.0, Math.min(1.0,
            damageRatio * 0.4 + typeEffectiveness * 0.3 + atkSpAValue * 0.1 + oneShotBonus + typeBonus));
        
        return score;
    }
    
    // 评估回复类技能
    private double evaluateHealMove(
        BattlePokemon from, 
        BattlePokemon to, 
        boolean isAlly, 
        double fromHpRatio, 
        boolean fromHasStatus, 
        InBattleMove move, 
        UUID battleId
    ) {
        // 只能对队友使用
        if (!isAlly) return 0.0;
        
        // 对于rest技能的特殊处理
        if (move.id.equals("rest")) {
            // 是否为自身
            boolean isSelf = from.getUuid().equals(to.getUuid());
            
            // 是否需要回复（自身HP较低或有状态异常）
            boolean needHeal = fromHpRatio < healThreshold || fromHasStatus;
            
            // 只有在自己需要回复且用于自己时才给较高分数，其他情况为0
            double restScore = isSelf && needHeal ? 0.9 : 0.0;
            
            // Rest scores either 0.9 or 0, and only counts when the user targets itself while
            // below 30% HP or carrying any status.
            return restScore;
        }
        
        // 其他回复技能的常规评分逻辑
        // 目标HP低于阈值时，HP越低优先级越高
        double toHpRatio = (double) to.getHealth() / to.getMaxHealth();
        // Example: a target at 20% HP gives 0.8 and a final 0.48; a target at 30% or more gives 0.
        double healScore = toHpRatio < healThreshold ? (1.0 - toHpRatio) : 0.0;
        
        // 最终评分 * 权重
        double finalScore = healScore * 0.6;
        
        return finalScore;
    }
    
    // 评估治疗异常类技能
    private double evaluateCureMove(
        BattlePokemon from, 
        BattlePokemon to, 
        boolean isAlly, 
        boolean toHasStatus, 
        UUID battleId
    ) {
        // 只能对队友使用
        if (!isAlly) return 0.0;
        
        // 队友无状态异常，评分为0
        if (!toHasStatus) return 0.0;
        
        // 队友有状态异常时给予随机评分
        double cureScore = rngSin() * statusMoveBias;
        
        // Any status or volatile effect on an ally makes this a random score in 0..0.6.
        return cureScore;
    }
    
    // 评估增益类技能
    private double evaluateBuffMove(
        BattlePokemon from, 
        BattlePokemon to, 
        boolean isAlly, 
        double fromHpRatio, 
        UUID battleId
    ) {
        // 只能对队友使用
        if (!isAlly) return 0.0;
        
        // 计算增益优先级：目标已有增益越低优先级越高
        double boostAvg = BattleEffects.Pokemon.Boost.avg(to);
        // Boost average 0 gives factor 1, 0.1 gives 0.5, and 0.2 or more gives 0 or below. A
        // negative result can then be dropped by the weight filter.
        double boostScore = rngSin() * Math.min(1.0, 1.0 - boostAvg * 5);
        
        // 自身HP比例影响增益优先级：低HP时增益优先级降低
        double hpWeight = fromHpRatio > 0.5 ? 1.0 : 0.1;
        // Below half HP (0.5 or under), the user rates buffs at one tenth.
        double score = boostScore * hpWeight;
        
        return score;
    }

    // 评估减益类技能
    private double evaluateMalusMove(
            BattlePokemon from, 
            BattlePokemon to, 
            UUID battleId
        ) {
            // 只能对敌人使用
            
            boolean isEnemy = !from.getActor().getSide().equals(to.getActor().getSide());
            // Only targets on the other side are worth debuffing.
            if (!isEnemy) return 0.0;
            
            // 计算减益优先级
            TargetType targetType = getTargetType(to);
            double malusScore = 0.0;
            
            // Tiers come from getTargetType, with physical attackers rated highest at 0.9 and the
            // fallback at 0.5.
            switch (targetType) {
                case PHYSICAL_ATTACKER:
                    // 物攻手优先削弱
                    malusScore = 0.9;
                    break;
                case SPECIAL_ATTACKER:
                    malusScore = 0.8;
                    break;
                case DEFENSIVE:
                    malusScore = 0.7;
                    break;
                case FRAGILE:
                    malusScore = 0.6;
                    break;
                default:
                    malusScore = 0.5;
                    break;
            }
            // rngSin scales the tier, so a physical attacker scores between 0 and 0.9.
            double score = malusScore * rngSin(); 
            
            return score;
        }
    
    // 评估状态类技能
    private double evaluateStatusMove(
        BattlePokemon from, 
        BattlePokemon to, 
        InBattleMove move, 
        boolean isAlly, 
        boolean toHasStatus, 
        UUID battleId
    ) {
        // 只能对敌人使用
        if (isAlly) return 0.0;
        
        // 目标已有状态异常，评分为0
        if (toHasStatus) return 0.0;
        
        // 检查目标属性克制
        Move moveObj = TypeChart.getMove(move);
        // moveObj is non-null here because evalMoveSmart returned 0 for unresolved moves before
        // dispatching.
        ElementalType moveType = moveObj.getType();
        // A status move is also screened by the type chart for its own type, independent of the
        // status immunity table.
        double effectiveness = TypeChart.getEffectiveness(moveType, to);
        
        // 如果属性克制为0倍，评分为0
        if (effectiveness <= 0.0) return 0.0;
        
        // 检查目标是否因属性免疫该异常
        if (isStatusImmune(to, move.id)) return 0.0;
        
        // 计算状态效果评分
        double score = rngSin() * statusMoveBias;
        
        // The score is random in 0..0.6 for a target with no status and no immunity.
        return score;
    }
    
    // 检查目标是否免疫特定异常
    private boolean isStatusImmune(BattlePokemon to, String moveId) {
        // Type names are joined with "/", so the checks below are substring tests on that combined
        // string.
        String targetType = getTypeString(to);
        
        boolean immune;
        // Only these four move ids are checked; every other move is treated as not blocked.
        switch (moveId) {
            // 例如: 电系免疫麻痹
            case "thunderwave":
                immune = targetType.contains("electric") || targetType.contains("ground");
                break;
            // 例如: 钢系免疫剧毒
            case "toxic":
                immune = targetType.contains("steel") || targetType.contains("poison");
                break;
            // 例如: 草系免疫催眠
            case "sleeppowder":
                immune = targetType.contains("grass");
                break;
            // 例如: 冰系免疫冻结
            case "freezedry":
                immune = targetType.contains("ice");
                break;
            // Unlisted moves never count as immune here.
            default:
                immune = false;
                break;
        }
        
        return immune;
    }
    
    // 计算技能多样性加成
    private double getSkillDiversityBonus(String moveId, UUID battleId) {
        Set<String> used = usedMoves.get(battleId);
        // With no history yet, every move gets the +0.1 reward.
        if (used == null || used.isEmpty()) {
            return skillDiversityWeight; // 尚无使用记录，有小加成
        }
        
        // 最近使用过的次数（从后向前算）
        List<String> usedList = new ArrayList<>(used);
        int recentUses = 0;
        // Looks at the last three entries, the three most recently used moves. A set holds each
        // move name once, so recentUses is 0 or 1 and the bonus is always +0.1 or -0.1.
        int checkCount = Math.min(usedList.size(), 3); // 只看最近3次
        
        // Walks backward from the newest entry over at most three names.
        for (int i = usedList.size() - 1; i >= Math.max(0, usedList.size() - checkCount); i--) {
            if (usedList.get(i).equals(moveId)) {
                recentUses++;
            }
        }
        
        // 最近用过则惩罚，未使用则奖励
        double bonus = recentUses > 0 ? -skillDiversityWeight * recentUses : skillDiversityWeight;
        return bonus;
    }
    
    // 获取攻击与特攻的相对值
    private double getAtkSpAValue(BattlePokemon pkmn, InBattleMove move) {
        Move moveObj = TypeChart.getMove(move);
        // The damage category is chosen by comparing its name to "physical"; any other category
        // reads Special Attack.
        boolean isPhysical = moveObj.getDamageCategory().getName().equals("physical");
        
        Pokemon pokemon = pkmn.getEffectedPokemon();
        int attack = pokemon.getStat(Stats.ATTACK);
        int specialAttack = pokemon.getStat(Stats.SPECIAL_ATTACK);
        
        // Example: Attack 120 and Special Attack 80 give 1.0 for a physical move and about 0.67
        // for a special one.
        double value = isPhysical ? 
            (double)attack / Math.max(attack, specialAttack) : 
            (double)specialAttack / Math.max(attack, specialAttack);
            
        return value;
    }
    
    // 判断两个pokemon是否是同一方的（队友关系）
    private boolean isTeammate(BattlePokemon pkmn1, BattlePokemon pkmn2) {
        // A null on either side counts as not being a teammate.
        if (pkmn1 == null || pkmn2 == null) {
            return false;
        }
        BattleSide side1 = pkmn1.getActor().getSide();
        BattleSide side2 = pkmn2.getActor().getSide();
        return side1.equals(side2);
    }
    
    // 判断两个pokemon是否是敌对关系
    private boolean isEnemy(BattlePokemon pkmn1, BattlePokemon pkmn2) {
        // Because of the null rule above, isEnemy is true whenever either argument is null.
        return !isTeammate(pkmn1, pkmn2);
    }
    
    // 获取目标pokemon类型
    private TargetType getTargetType(BattlePokemon pkmn) {
        // Uses the stats of the effected Pokemon, so the classification follows what is actually
        // in battle.
        Pokemon p = pkmn.getEffectedPokemon();
        int atk = p.getStat(Stats.ATTACK);
        int spa = p.getStat(Stats.SPECIAL_ATTACK);
        int def = p.getStat(Stats.DEFENCE);
        int spd = p.getStat(Stats.SPECIAL_DEFENCE);
        int hp = pkmn.getHealth();

        // Whichever of Attack and Special Attack is larger has ratio 1; the other has its share of
        // the larger.
        double aRatio = (double)atk / Math.max(atk,spa);
        double sRatio = (double)spa / Math.max(atk,spa);
        // Example: Defence 100 and Special Defence 50 give 75/100 = 0.75.
        double dR = (def+spd)/2.0 / Math.max(def,spd);
        // Compares current battle HP with the HP stat, giving the remaining fraction.
        double hpr = (double)hp / p.getStat(Stats.HP);

        // Checks run in order and the first match wins, so a Pokemon with high Attack is rated
        // physical even when it is also bulky.
        if (aRatio>0.7 && atk>100) return TargetType.PHYSICAL_ATTACKER;
        if (sRatio>0.7 && spa>100) return TargetType.SPECIAL_ATTACKER;
        if (dR>0.7 && def>80 && spd>80) return TargetType.DEFENSIVE;
        if (hpr<0.5 && (def<60||spd<60)) return TargetType.FRAGILE;
        return TargetType.BALANCED;
    }
    
    // 获取pokemon类型字符串
    private String getTypeString(BattlePokemon pkmn) {
        // Uses the effected Pokemon's types, in the order its getTypes returns them.
        Pokemon p = pkmn.getEffectedPokemon();
        Iterable<ElementalType> types = p.getTypes();
        StringBuilder typeString = new StringBuilder();
        
        for (ElementalType type : types) {
            if (typeString.length() > 0) {
                typeString.append("/");
            }
            // Type names are appended as given by getName, and the substring checks in
            // isStatusImmune compare against them.
            typeString.append(type.getName());
        }
        
        return typeString.toString();
    }
    
    // 生成0..1的sin随机，作为轻量扰动
    private double rngSin() {
        // The sine of a uniform angle leans toward 1, with a mean of 2/π, about 0.64, rather than
        // 0.5.
        double x = rng.nextDouble() * Math.PI * 0.5; // 0..π/2
        return Math.sin(x);
    }

    
}
