// Stand-in for Cobblemon's RandomBattleAI: the default AI of wild Pokémon; a random usable move, aimed at a random living foe when it can be.
package com.cobblemon.mod.common.battles.ai;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.PassActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.Targetable;

import java.util.List;
import java.util.Random;

public class RandomBattleAI implements BattleAI {
    private final Random random = new Random();

    @Override
    public ShowdownActionResponse choose(ActiveBattlePokemon activeBattlePokemon, PokemonBattle battle, BattleSide aiSide,
                                         ShowdownMoveset moveset, boolean forceSwitch) {
        // A forced switch gives a pass here, where Cobblemon's RandomBattleAI answers with a
        // switch to a random Pokémon of the actor that can still be sent out.
        if (forceSwitch || moveset == null || !activeBattlePokemon.isAlive()) {
            return PassActionResponse.INSTANCE;
        }
        List<InBattleMove> usable = moveset.moves.stream().filter(InBattleMove::canBeUsed).toList();
        if (usable.isEmpty()) {
            return PassActionResponse.INSTANCE;
        }
        InBattleMove move = usable.get(random.nextInt(usable.size()));
        List<Targetable> targets = move.getTargets(activeBattlePokemon);
        String targetPnx = null;
        if (targets != null) {
            List<ActiveBattlePokemon> living = targets.stream().map(ActiveBattlePokemon.class::cast)
                    .filter(ActiveBattlePokemon::isAlive).toList();
            List<ActiveBattlePokemon> foes = living.stream().filter(target -> target.getSide() != aiSide).toList();
            List<ActiveBattlePokemon> pool = foes.isEmpty() ? living : foes;
            if (!pool.isEmpty()) {
                targetPnx = pool.get(random.nextInt(pool.size())).getPNX();
            }
        }
        return new MoveActionResponse(move.id, targetPnx, null);
    }
}
