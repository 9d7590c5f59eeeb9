// Stand-in for Cobblemon's ShowdownIdentifiable: anything with a Showdown id.
package com.cobblemon.mod.common.api.data;

public interface ShowdownIdentifiable {
    String showdownId();
}
