// Stand-in for Cobblemon's BattleType: a game type (singles, doubles, ...) with its slots per actor.
package com.cobblemon.mod.common.battles;

import net.minecraft.class_5250;

public interface BattleType {
    class_5250 getDisplayName();
    int getSlotsPerActor();
}
