// Stand-in for Cobblemon's ErroredBattleStart: the battle did not start; the messages say why.
package com.cobblemon.mod.common.battles;

import java.util.List;

import net.minecraft.class_5250;

public class ErroredBattleStart extends BattleStartResult {
    private final List<class_5250> errors;

    public ErroredBattleStart(List<class_5250> errors) { this.errors = errors; }

    public List<class_5250> getErrors() { return errors; }
}
