// Stand-in for Cobblemon's Statuses object: the persistent statuses as @JvmField constants.
package com.cobblemon.mod.common.api.pokemon.status;

import com.cobblemon.mod.common.pokemon.status.PersistentStatus;

import java.util.List;

import net.minecraft.class_2960;

public final class Statuses {
    public static final PersistentStatus POISON = make("poison", "psn");
    public static final PersistentStatus POISON_BADLY = make("poisonbadly", "tox");
    public static final PersistentStatus PARALYSIS = make("paralysis", "par");
    public static final PersistentStatus SLEEP = make("sleep", "slp");
    public static final PersistentStatus FROZEN = make("frozen", "frz");
    public static final PersistentStatus BURN = make("burn", "brn");
    public static final Statuses INSTANCE = new Statuses();

    private Statuses() {
    }

    private static PersistentStatus make(String name, String showdownName) {
        return new PersistentStatus(class_2960.method_60655("cobblemon", name), showdownName);
    }

    /** By Showdown name ("brn"); null if unknown. */
    public PersistentStatus getStatus(String showdownName) {
        for (PersistentStatus status : List.of(POISON, POISON_BADLY, PARALYSIS, SLEEP, FROZEN, BURN)) {
            if (status.getShowdownName().equals(showdownName)) return status;
        }
        return null;
    }
}
