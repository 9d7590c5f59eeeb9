// Stand-in for Cobblemon's DamageCategories object: physical, special and status, reached through getters (no @JvmField).
package com.cobblemon.mod.common.api.moves.categories;

import java.util.List;

public final class DamageCategories {
    public static final DamageCategories INSTANCE = new DamageCategories();

    private final DamageCategory physical = new DamageCategory("physical");
    private final DamageCategory special = new DamageCategory("special");
    private final DamageCategory status = new DamageCategory("status");

    private DamageCategories() {
    }

    /**
     * There is no getSPECIAL getter, unlike Cobblemon, which exposes special alongside physical
     * and status; here it is reached only through get("special").
     */
    public DamageCategory getPHYSICAL() {
        return physical;
    }

    public DamageCategory getSTATUS() {
        return status;
    }

    public DamageCategory get(String name) {
        for (DamageCategory category : List.of(physical, special, status)) {
            if (category.getName().equalsIgnoreCase(name)) return category;
        }
        return null;
    }
}
