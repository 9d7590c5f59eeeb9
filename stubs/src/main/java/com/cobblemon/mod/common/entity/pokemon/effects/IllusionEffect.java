// Stand-in for Cobblemon's IllusionEffect: a Pokémon entity shown as another (only kept, never drawn).
package com.cobblemon.mod.common.entity.pokemon.effects;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;

public class IllusionEffect {
    private final PokemonProperties mock;

    public IllusionEffect(PokemonProperties mock) {
        this.mock = mock;
    }

    public PokemonProperties getMock() {
        return mock;
    }
}
