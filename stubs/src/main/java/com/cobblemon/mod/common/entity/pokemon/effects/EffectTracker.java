// Stand-in for Cobblemon's EffectTracker: the mock effect (illusion) on a Pokémon entity; wipe() clears it.
package com.cobblemon.mod.common.entity.pokemon.effects;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.concurrent.CompletableFuture;

public class EffectTracker {
    private final PokemonEntity entity;
    private IllusionEffect mockEffect;

    public EffectTracker(PokemonEntity entity) {
        this.entity = entity;
    }

    public IllusionEffect getMockEffect() {
        return mockEffect;
    }

    public void setMockEffect(IllusionEffect mockEffect) {
        this.mockEffect = mockEffect;
    }

    public CompletableFuture<PokemonEntity> wipe() {
        mockEffect = null;
        return CompletableFuture.completedFuture(entity);
    }
}
