// Stand-in for Cobblemon's Abilities object: the ability table from standin/abilities.json.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.util.StandInTables;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Abilities {
    private static final Map<String, AbilityTemplate> BY_NAME = new LinkedHashMap<>();

    static {
        for (JsonElement name : StandInTables.read("abilities.json").getAsJsonArray()) {
            BY_NAME.put(name.getAsString(), new AbilityTemplate(name.getAsString()));
        }
    }

    private Abilities() {
    }

    /** Lowercase ability id, e.g. "static"; null if unknown. */
    public static AbilityTemplate get(String name) {
        return name == null ? null : BY_NAME.get(name.toLowerCase());
    }
}
