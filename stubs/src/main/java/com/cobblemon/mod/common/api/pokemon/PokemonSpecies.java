// Stand-in for Cobblemon's PokemonSpecies object: the species table from standin/species.json.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.StandInTables;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_2960;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    private final Map<String, Species> byName = new LinkedHashMap<>();
    private final Random random = new Random();

    private PokemonSpecies() {
        StandInTables.read("species.json").getAsJsonObject().entrySet()
                .forEach(e -> byName.put(e.getKey(), new Species(e.getKey(), e.getValue().getAsJsonObject())));
    }

    /** Lowercase id, e.g. "pikachu"; null if unknown. */
    public Species getByName(String name) {
        return name == null ? null : byName.get(name.toLowerCase());
    }

    /** Only the "cobblemon" namespace holds species; null if unknown. */
    public Species getByIdentifier(class_2960 identifier) {
        return "cobblemon".equals(identifier.method_12836()) ? getByName(identifier.method_12832()) : null;
    }

    public Species random() {
        List<Species> all = new ArrayList<>(byName.values());
        return all.get(random.nextInt(all.size()));
    }
}
