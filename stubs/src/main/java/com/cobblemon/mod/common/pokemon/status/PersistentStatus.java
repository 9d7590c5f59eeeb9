// Stand-in for Cobblemon's PersistentStatus: a major status (burn, poison, ...) kept outside battle.
package com.cobblemon.mod.common.pokemon.status;

public class PersistentStatus {
    private final String showdownName;

    public PersistentStatus(String showdownName) {
        this.showdownName = showdownName;
    }

    public String getShowdownName() {
        return showdownName;
    }
}
