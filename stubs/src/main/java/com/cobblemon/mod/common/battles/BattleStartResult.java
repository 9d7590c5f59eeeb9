// Stand-in for Cobblemon's BattleStartResult: outcome of starting a battle.
package com.cobblemon.mod.common.battles;

public abstract class BattleStartResult {
}
