// Stand-in for Cobblemon's CobblemonConfig: the few settings the stand-ins and the mod read.
package com.cobblemon.mod.common.config;

public class CobblemonConfig {
    private final float defaultFleeDistance = 32F;
    private final int maxPokemonLevel = 100;

    public float getDefaultFleeDistance() {
        return defaultFleeDistance;
    }

    /** Highest level experience can take a Pokémon to; setLevel may go past it. */
    public int getMaxPokemonLevel() {
        return maxPokemonLevel;
    }
}
