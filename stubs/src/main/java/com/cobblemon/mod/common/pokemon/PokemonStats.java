// Stand-in for Cobblemon's PokemonStats: a value per stat kept inside the subclass's allowed range.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.class_2487;

public abstract class PokemonStats implements Iterable<Map.Entry<Stat, Integer>> {
    private final Map<Stat, Integer> values = new HashMap<>();

    /** Largest value one stat may hold. */
    protected abstract int getMaxValue();

    public Integer get(Stat stat) {
        return values.getOrDefault(stat, 0);
    }

    public void set(Stat stat, int value) {
        values.put(stat, Math.max(0, Math.min(value, getMaxValue())));
    }

    @Override
    public Iterator<Map.Entry<Stat, Integer>> iterator() {
        return values.entrySet().iterator();
    }

    public class_2487 saveToNBT(class_2487 nbt) {
        for (Stats stat : Stats.values()) nbt.method_10569(stat.getShowdownId(), get(stat));
        return nbt;
    }

    public void loadFromNBT(class_2487 nbt) {
        values.clear();
        for (Stats stat : Stats.values()) set(stat, nbt.method_10550(stat.getShowdownId()));
    }
}
