// Stand-in for Cobblemon's Species: one row of standin/species.json (types, base stats, abilities, learnset, forms).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.data.ShowdownIdentifiable;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

public class Species implements ShowdownIdentifiable {
    public class_2960 resourceIdentifier;
    private final String name;
    private final FormData standardForm;
    private final List<FormData> forms = new ArrayList<>();
    private final Map<Stat, Integer> baseStats = new HashMap<>();
    private final List<String> abilities = new ArrayList<>();
    private final Map<String, Integer> learnset = new LinkedHashMap<>();

    /** Stand-in: builds the species from its table row. */
    public Species(String id, JsonObject row) {
        // The namespace is fixed to cobblemon here, while Cobblemon takes a species' identifier
        // from where its data was loaded.
        this.resourceIdentifier = class_2960.method_60655("cobblemon", id);
        // The display name is the id with its first letter upper-cased, so "bulbasaur" gives
        // "Bulbasaur"; Cobblemon reads a species' name from its data instead.
        this.name = Character.toUpperCase(id.charAt(0)) + id.substring(1);
        this.standardForm = new FormData("normal", types(row.getAsJsonArray("types")));
        Stats[] order = {Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED};
        for (int i = 0; i < order.length; i++) baseStats.put(order[i], row.getAsJsonArray("stats").get(i).getAsInt());
        row.getAsJsonArray("abilities").forEach(a -> abilities.add(a.getAsString()));
        row.getAsJsonObject("moves").entrySet().forEach(e -> learnset.put(e.getKey(), e.getValue().getAsInt()));
        if (row.has("forms")) {
            row.getAsJsonObject("forms").entrySet().forEach(e -> forms.add(new FormData(e.getKey(), types(e.getValue()))));
        }
    }

    private static List<ElementalType> types(JsonElement array) {
        List<ElementalType> list = new ArrayList<>();
        array.getAsJsonArray().forEach(t -> list.add(ElementalTypes.INSTANCE.get(t.getAsString())));
        return list;
    }

    public String getName() {
        return name;
    }

    @Override
    public String showdownId() {
        return resourceIdentifier.method_12832();
    }

    public class_2960 getResourceIdentifier() {
        return resourceIdentifier;
    }

    public class_5250 getTranslatedName() {
        return class_2561.method_43471("cobblemon.species." + showdownId() + ".name");
    }

    /** The first form named by one of the aspects, else the standard form. */
    public FormData getForm(Set<String> aspects) {
        return forms.stream().filter(f -> aspects.contains(f.getName())).findFirst().orElse(standardForm);
    }

    public Map<Stat, Integer> getBaseStats() {
        return Collections.unmodifiableMap(baseStats);
    }

    /** Lowercase ability ids. */
    public List<String> getAbilities() {
        return Collections.unmodifiableList(abilities);
    }

    /** Stand-in: move id to the level it is learned at. */
    public Map<String, Integer> getLearnset() {
        return Collections.unmodifiableMap(learnset);
    }

    @Override
    public String toString() {
        return name;
    }
}
