// Stand-in for Cobblemon's Moves object: the move table from standin/moves.json.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.MoveTarget;
import com.cobblemon.mod.common.util.StandInTables;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Moves {
    private static final Map<String, MoveTemplate> BY_NAME = new LinkedHashMap<>();

    static {
        // Each row: [type, category, power, accuracy, pp, Showdown target].
        for (Map.Entry<String, JsonElement> row : StandInTables.read("moves.json").getAsJsonObject().entrySet()) {
            JsonArray v = row.getValue().getAsJsonArray();
            BY_NAME.put(row.getKey(), new MoveTemplate(row.getKey(),
                    ElementalTypes.INSTANCE.get(v.get(0).getAsString()),
                    DamageCategories.INSTANCE.get(v.get(1).getAsString()),
                    v.get(2).getAsDouble(), v.get(3).getAsDouble(), v.get(4).getAsInt(),
                    MoveTarget.valueOf(v.get(5).getAsString())));
        }
    }

    private Moves() {
    }

    /** Lowercase Showdown id, e.g. "thunderbolt"; null if unknown. */
    public static MoveTemplate getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toLowerCase());
    }
}
