// Stand-in for Cobblemon's BattleType: a game type (singles, doubles, ...) with its actors per side and slots per actor.
package com.cobblemon.mod.common.battles;

import net.minecraft.class_5250;

public interface BattleType {
    String getName();
    class_5250 getDisplayName();
    int getActorsPerSide();
    int getSlotsPerActor();
}
