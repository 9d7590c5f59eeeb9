// Stand-in for Cobblemon's TerastallizationEvent: a battle Pokémon terastallized into a Tera type.
package com.cobblemon.mod.common.api.events.battles.instruction;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.types.tera.TeraType;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class TerastallizationEvent {
    private final PokemonBattle battle;
    private final BattlePokemon pokemon;
    private final TeraType teraType;

    public TerastallizationEvent(PokemonBattle battle, BattlePokemon pokemon, TeraType teraType) {
        this.battle = battle;
        this.pokemon = pokemon;
        this.teraType = teraType;
    }

    public PokemonBattle getBattle() { return battle; }
    public BattlePokemon getPokemon() { return pokemon; }
    public TeraType getTeraType() { return teraType; }
}
