// Stand-in for Cobblemon's BattleStartedEvent: Pre (cancelable, with a reason) before a battle registers.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.Cancelable;

import net.minecraft.class_5250;

public interface BattleStartedEvent {
    PokemonBattle getBattle();

    class Pre extends Cancelable implements BattleStartedEvent {
        private final PokemonBattle battle;
        private class_5250 reason;

        public Pre(PokemonBattle battle) { this.battle = battle; }

        @Override public PokemonBattle getBattle() { return battle; }
        public class_5250 getReason() { return reason; }
        public void setReason(class_5250 reason) { this.reason = reason; }
    }
}
