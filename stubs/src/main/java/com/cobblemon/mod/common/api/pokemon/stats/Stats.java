// Stand-in for Cobblemon's Stats enum: the six permanent stats.
package com.cobblemon.mod.common.api.pokemon.stats;

public enum Stats implements Stat {
    HP("hp"),
    ATTACK("atk"),
    DEFENCE("def"),
    SPECIAL_ATTACK("spa"),
    SPECIAL_DEFENCE("spd"),
    SPEED("spe");

    private final String showdownId;

    Stats(String showdownId) {
        this.showdownId = showdownId;
    }

    @Override
    public String getShowdownId() {
        return showdownId;
    }

    public static Stats getStat(String showdownId) {
        for (Stats stat : values()) {
            if (stat.showdownId.equals(showdownId)) return stat;
        }
        return null;
    }
}
