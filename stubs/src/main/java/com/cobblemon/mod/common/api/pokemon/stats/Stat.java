// Stand-in for Cobblemon's Stat: a stat key with its Showdown id.
package com.cobblemon.mod.common.api.pokemon.stats;

public interface Stat {
    String getShowdownId();
}
