// Stand-in for Cobblemon's Natures object: the 25 natures, looked up by name.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Nature;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_2960;

public final class Natures {
    private static final String[] NAMES = {
            "hardy", "lonely", "brave", "adamant", "naughty", "bold", "docile", "relaxed", "impish", "lax",
            "timid", "hasty", "serious", "jolly", "naive", "modest", "mild", "quiet", "bashful", "rash",
            "calm", "gentle", "sassy", "careful", "quirky"};
    public static final Natures INSTANCE = new Natures();

    private final List<Nature> natures = new ArrayList<>();
    private final Random random = new Random();

    private Natures() {
        // Row = raised stat, column = lowered stat, in the order Atk, Def, Spe, SpA, SpD.
        Stats[] order = {Stats.ATTACK, Stats.DEFENCE, Stats.SPEED, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE};
        for (int i = 0; i < NAMES.length; i++) {
            natures.add(new Nature(class_2960.method_60655("cobblemon", NAMES[i]), order[i / 5], order[i % 5]));
        }
    }

    /** "adamant" or "cobblemon:adamant"; null if unknown. */
    public Nature getNature(String name) {
        String path = name.substring(name.indexOf(':') + 1).toLowerCase();
        return natures.stream().filter(n -> n.getName().method_12832().equals(path)).findFirst().orElse(null);
    }

    public Nature getRandomNature() {
        return natures.get(random.nextInt(natures.size()));
    }
}
