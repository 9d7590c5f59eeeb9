// Stand-in for Cobblemon's FleeableBattleActor: an actor a player can flee from by getting far enough away.
package com.cobblemon.mod.common.api.battles.model.actor;

import kotlin.Pair;

import net.minecraft.class_243;
import net.minecraft.class_3218;

public interface FleeableBattleActor {
    float getFleeDistance();

    Pair<class_3218, class_243> getWorldAndPosition();
}
