// Stand-in for Cobblemon's EVs: effort values, 0..252 per stat and 510 in all.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;

import java.util.Map;

public class EVs extends PokemonStats {
    public static final int MAX_STAT_VALUE = 252;
    public static final int MAX_TOTAL_VALUE = 510;

    @Override
    protected int getMaxValue() {
        return MAX_STAT_VALUE;
    }

    /** A value that would push the total past 510 is cut to what is left. */
    @Override
    public void set(Stat stat, int value) {
        int others = 0;
        for (Map.Entry<Stat, Integer> entry : this) {
            if (entry.getKey() != stat) others += entry.getValue();
        }
        super.set(stat, Math.min(value, MAX_TOTAL_VALUE - others));
    }
}
