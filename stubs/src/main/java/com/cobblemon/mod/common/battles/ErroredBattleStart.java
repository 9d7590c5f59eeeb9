// Stand-in for Cobblemon's ErroredBattleStart: the battle did not start (the players were told why).
package com.cobblemon.mod.common.battles;

public class ErroredBattleStart extends BattleStartResult {
}
