// Stand-in for Cobblemon's Nature: raises one stat by 10% and lowers another (neutral when both are the same).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;

import net.minecraft.class_2960;

public class Nature {
    private final class_2960 name;
    private final Stat increasedStat;
    private final Stat decreasedStat;

    public Nature(class_2960 name, Stat increasedStat, Stat decreasedStat) {
        this.name = name;
        this.increasedStat = increasedStat;
        this.decreasedStat = decreasedStat;
    }

    public class_2960 getName() {
        return name;
    }

    public Stat getIncreasedStat() {
        return increasedStat == decreasedStat ? null : increasedStat;
    }

    public Stat getDecreasedStat() {
        return increasedStat == decreasedStat ? null : decreasedStat;
    }
}
