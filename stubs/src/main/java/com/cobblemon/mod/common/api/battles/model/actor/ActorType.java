// Stand-in for Cobblemon's ActorType: who controls a battle actor.
package com.cobblemon.mod.common.api.battles.model.actor;

public enum ActorType {
    PLAYER, WILD, NPC
}
