// Stand-in for Cobblemon's MoveTemplate: one row of standin/moves.json; creates Move instances.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.MoveTarget;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class MoveTemplate {
    private final String name;
    private final ElementalType elementalType;
    private final DamageCategory damageCategory;
    private final double power;
    private final double accuracy;
    private final int pp;
    private final MoveTarget target;

    public MoveTemplate(String name, ElementalType elementalType, DamageCategory damageCategory, double power,
                        double accuracy, int pp, MoveTarget target) {
        this.name = name;
        this.elementalType = elementalType;
        this.damageCategory = damageCategory;
        this.power = power;
        this.accuracy = accuracy;
        this.pp = pp;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public class_5250 getDisplayName() {
        return class_2561.method_43471("cobblemon.move." + name);
    }

    public ElementalType getElementalType() {
        return elementalType;
    }

    public DamageCategory getDamageCategory() {
        return damageCategory;
    }

    public double getPower() {
        return power;
    }

    /** Percent; -1 for moves that never miss. */
    public double getAccuracy() {
        return accuracy;
    }

    public int getPp() {
        return pp;
    }

    public MoveTarget getTarget() {
        return target;
    }

    public Move create() {
        return create(pp);
    }

    public Move create(int currentPp) {
        return new Move(this, currentPp);
    }
}
