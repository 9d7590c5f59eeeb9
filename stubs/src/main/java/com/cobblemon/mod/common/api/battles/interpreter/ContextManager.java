// Stand-in for Cobblemon's ContextManager: the contexts of a battle or battle Pokémon, by type (Showdown is not simulated: the stand-in battle records none).
package com.cobblemon.mod.common.api.battles.interpreter;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ContextManager {
    private final Map<BattleContext.Type, List<BattleContext>> buckets = new EnumMap<>(BattleContext.Type.class);

    /** The contexts of a type; empty when there are none. */
    public Collection<BattleContext> get(BattleContext.Type type) {
        List<BattleContext> bucket = buckets.get(type);
        return bucket == null ? List.of() : Collections.unmodifiableList(bucket);
    }
}
