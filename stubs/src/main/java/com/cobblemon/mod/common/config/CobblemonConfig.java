// Stand-in for Cobblemon's CobblemonConfig: the few settings the stand-ins and the mod read.
package com.cobblemon.mod.common.config;

public class CobblemonConfig {
    private float defaultFleeDistance = 32F;
    private int maxPokemonLevel = 100;

    public float getDefaultFleeDistance() {
        return defaultFleeDistance;
    }

    public void setDefaultFleeDistance(float defaultFleeDistance) {
        this.defaultFleeDistance = defaultFleeDistance;
    }

    /** Highest level experience can take a Pokémon to; setLevel may go past it. */
    public int getMaxPokemonLevel() {
        return maxPokemonLevel;
    }

    public void setMaxPokemonLevel(int maxPokemonLevel) {
        this.maxPokemonLevel = maxPokemonLevel;
    }
}
