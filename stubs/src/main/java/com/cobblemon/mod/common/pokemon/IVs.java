// Stand-in for Cobblemon's IVs: individual values, 0..31 per stat.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.concurrent.ThreadLocalRandom;

public class IVs extends PokemonStats {
    public static final int MAX_VALUE = 31;

    @Override
    protected int getMaxValue() {
        return MAX_VALUE;
    }

    public static IVs createRandomIVs() {
        IVs ivs = new IVs();
        for (Stats stat : Stats.values()) ivs.set(stat, ThreadLocalRandom.current().nextInt(MAX_VALUE + 1));
        return ivs;
    }
}
