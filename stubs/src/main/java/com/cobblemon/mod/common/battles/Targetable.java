// Stand-in for Cobblemon's Targetable: a position a move can be aimed at.
package com.cobblemon.mod.common.battles;

public interface Targetable {
    /** Showdown position id, e.g. "p2a". */
    String getPNX();

    /** Showdown id of the owning actor, e.g. "p2". */
    String getActorShowdownId();
}
