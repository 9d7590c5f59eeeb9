// Stand-in for Cobblemon's ContextManager: the contexts of a battle or battle Pokémon, by type (one boost/unboost entry per stage; one weather, terrain or status at a time).
package com.cobblemon.mod.common.api.battles.interpreter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContextManager {
    private static final Set<BattleContext.Type> EXCLUSIVE =
            Set.of(BattleContext.Type.WEATHER, BattleContext.Type.TERRAIN, BattleContext.Type.STATUS);
    private final Map<BattleContext.Type, List<BattleContext>> buckets = new EnumMap<>(BattleContext.Type.class);

    public void add(BattleContext... contexts) {
        for (BattleContext context : contexts) {
            List<BattleContext> bucket = buckets.computeIfAbsent(context.getType(), type -> new ArrayList<>());
            if (EXCLUSIVE.contains(context.getType())) {
                bucket.clear();
            }
            bucket.add(context);
        }
    }

    /** Removes the contexts with this id (every context of the type when id is null). */
    public void remove(String id, BattleContext.Type type) {
        List<BattleContext> bucket = buckets.get(type);
        if (bucket != null) {
            bucket.removeIf(context -> id == null || id.equals(context.getId()));
        }
    }

    /** The contexts of a type; empty when there are none. */
    public Collection<BattleContext> get(BattleContext.Type type) {
        List<BattleContext> bucket = buckets.get(type);
        return bucket == null ? List.of() : Collections.unmodifiableList(bucket);
    }

    public void clear(BattleContext.Type... types) {
        for (BattleContext.Type type : types) {
            buckets.remove(type);
        }
    }
}
