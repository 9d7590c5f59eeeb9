// Stand-in for Cobblemon's EffectTracker: the effects on a Pokémon entity (none are kept in the stand-in); wipe() clears them.
package com.cobblemon.mod.common.entity.pokemon.effects;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.concurrent.CompletableFuture;

public class EffectTracker {
    private final PokemonEntity entity;

    public EffectTracker(PokemonEntity entity) {
        this.entity = entity;
    }

    public CompletableFuture<PokemonEntity> wipe() {
        return CompletableFuture.completedFuture(entity);
    }
}
