// Stand-in for Cobblemon's ShowdownMoveset: the moves an active Pokémon may choose from this turn.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

public class ShowdownMoveset {
    public List<InBattleMove> moves;

    public ShowdownMoveset(List<InBattleMove> moves) {
        this.moves = moves;
    }

    /** Built from the Pokémon's current moves. */
    public static ShowdownMoveset of(Pokemon pokemon) {
        List<InBattleMove> moves = new ArrayList<>();
        for (Move move : pokemon.getMoveSet()) {
            if (move != null) {
                moves.add(InBattleMove.of(move));
            }
        }
        return new ShowdownMoveset(moves);
    }
}
