// Stand-in for Cobblemon's TerastallizationEvent: a battle Pokémon terastallized (into its Tera type).
package com.cobblemon.mod.common.api.events.battles.instruction;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class TerastallizationEvent {
    private final PokemonBattle battle;
    private final BattlePokemon pokemon;

    public TerastallizationEvent(PokemonBattle battle, BattlePokemon pokemon) {
        this.battle = battle;
        this.pokemon = pokemon;
    }

    public PokemonBattle getBattle() { return battle; }
    public BattlePokemon getPokemon() { return pokemon; }
}
