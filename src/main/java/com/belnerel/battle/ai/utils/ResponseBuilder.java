package com.belnerel.battle.ai.utils;

import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.PassActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.Targetable;

import java.util.List;
import java.util.Random;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * 对战响应构建器
 * Battle response builder
 *
 * 给出可用的（招式, 目标）候选，由评分函数打分后在最高分附近随机选择。
 * Offers the usable (move, target) pairs to a scoring function and picks at random among the
 * choices within the margin of the top score.
 */
public class ResponseBuilder {
    private final ActiveBattlePokemon pokemon;
    private final ShowdownMoveset moveset;
    private final boolean forceSwitch;
    private double margin;
    private Random random = new Random();
    private Function<Stream<Pair<InBattleMove, Targetable>>, Stream<Choice<ShowdownActionResponse>>> moveSuggester =
            candidates -> Stream.empty();

    private ResponseBuilder(ActiveBattlePokemon pokemon, ShowdownMoveset moveset, boolean forceSwitch) {
        this.pokemon = pokemon;
        this.moveset = moveset;
        this.forceSwitch = forceSwitch;
    }

    public static ResponseBuilder create(ActiveBattlePokemon pokemon, ShowdownMoveset moveset, boolean forceSwitch) {
        return new ResponseBuilder(pokemon, moveset, forceSwitch);
    }

    public ResponseBuilder margin(double margin) {
        this.margin = margin;
        return this;
    }

    public ResponseBuilder random(Random random) {
        this.random = random;
        return this;
    }

    public ResponseBuilder suggestMoves(
            Function<Stream<Pair<InBattleMove, Targetable>>, Stream<Choice<ShowdownActionResponse>>> moveSuggester) {
        this.moveSuggester = moveSuggester;
        return this;
    }

    /**
     * One of the suggested choices whose weight is within the margin of the best; with no
     * suggestion, a usable move at random (Pass when there is none).
     */
    public ShowdownActionResponse response() {
        List<Choice<ShowdownActionResponse>> choices = moveSuggester.apply(candidates()).toList();
        if (choices.isEmpty()) {
            List<Pair<InBattleMove, Targetable>> candidates = candidates().toList();
            if (candidates.isEmpty()) return PassActionResponse.INSTANCE;
            Pair<InBattleMove, Targetable> pick = candidates.get(random.nextInt(candidates.size()));
            return new MoveActionResponse(pick.getFirst().id, pick.getSecond() == null ? null : pick.getSecond().getPNX(), null);
        }
        double top = choices.stream().mapToDouble(Choice::getWeight).max().orElse(0.0);
        List<Choice<ShowdownActionResponse>> pool = choices.stream().filter(choice -> choice.getWeight() >= top - margin).toList();
        return pool.get(random.nextInt(pool.size())).getResponse();
    }

    /**
     * Each usable move with each of its targets; a move with no choice of target gets one pair
     * with a null target. None when a switch is forced.
     */
    private Stream<Pair<InBattleMove, Targetable>> candidates() {
        if (forceSwitch || moveset == null) return Stream.empty();
        return moveset.moves.stream().filter(InBattleMove::canBeUsed).flatMap(move -> {
            List<Targetable> targets = move.getTargets(pokemon);
            if (targets == null || targets.isEmpty()) return Stream.of(new Pair<>(move, (Targetable) null));
            return targets.stream().map(target -> new Pair<>(move, target));
        });
    }

    public static class Pair<A, B> {
        private final A first;
        private final B second;

        public Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        public A getFirst() {
            return first;
        }

        public B getSecond() {
            return second;
        }
    }

    public static class Choice<T> {
        private final String label;
        private final T response;
        private final double weight;

        public Choice(String label, T response, double weight) {
            this.label = label;
            this.response = response;
            this.weight = weight;
        }

        public T getResponse() {
            return response;
        }

        public double getWeight() {
            return weight;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
