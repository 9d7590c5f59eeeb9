// Stand-in for Cobblemon's AIBattleActor: an actor whose choices come from its BattleAI (kept in the private field battleAI).
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;
import java.util.UUID;

public abstract class AIBattleActor extends BattleActor {
    private final BattleAI battleAI;

    public AIBattleActor(UUID gameId, List<BattlePokemon> pokemonList, BattleAI battleAI) {
        super(gameId, pokemonList);
        this.battleAI = battleAI;
    }

    public BattleAI getBattleAI() { return battleAI; }

    /** Stand-in driver: asks the AI once per active slot and records the answers in getResponses(). */
    public List<ShowdownActionResponse> requestChoices(boolean forceSwitch) {
        getResponses().clear();
        for (ActiveBattlePokemon active : getActivePokemon()) {
            BattlePokemon pokemon = active.getBattlePokemon();
            ShowdownMoveset moveset = pokemon == null ? null : ShowdownMoveset.of(pokemon.getEffectedPokemon());
            getResponses().add(battleAI.choose(active, battle, getSide(), moveset, forceSwitch));
        }
        return getResponses();
    }
}
