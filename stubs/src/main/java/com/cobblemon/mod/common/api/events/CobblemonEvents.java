// Stand-in for Cobblemon's CobblemonEvents: the event observables the battle, capture and level code posts to.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.battles.instruction.TerastallizationEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.events.pokemon.LevelUpEvent;
import com.cobblemon.mod.common.api.reactive.CancelableObservable;
import com.cobblemon.mod.common.api.reactive.EventObservable;

/**
 * Only seven event observables exist here, while Cobblemon's CobblemonEvents has many more, so
 * code that posts to or subscribes to any other event cannot run against this stub.
 */
public final class CobblemonEvents {
    public static final CancelableObservable<BattleStartedEvent.Pre> BATTLE_STARTED_PRE = new CancelableObservable<>();
    public static final EventObservable<BattleVictoryEvent> BATTLE_VICTORY = new EventObservable<>();
    public static final EventObservable<BattleFledEvent> BATTLE_FLED = new EventObservable<>();
    public static final EventObservable<BattleFaintedEvent> BATTLE_FAINTED = new EventObservable<>();
    public static final EventObservable<TerastallizationEvent> TERASTALLIZATION = new EventObservable<>();
    public static final CancelableObservable<ThrownPokeballHitEvent> THROWN_POKEBALL_HIT = new CancelableObservable<>();
    public static final EventObservable<LevelUpEvent> LEVEL_UP_EVENT = new EventObservable<>();

    private CobblemonEvents() {
    }
}
