// Stand-in for Cobblemon's BattleTypes: the built-in battle types and a factory for others.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.util.LocalizationUtilsKt;

import net.minecraft.class_5250;

public final class BattleTypes {
    public static final BattleTypes INSTANCE = new BattleTypes();

    private final BattleType singles = makeBattleType("singles", LocalizationUtilsKt.battleLang("singles"), 1, 1);
    private final BattleType doubles = makeBattleType("doubles", LocalizationUtilsKt.battleLang("doubles"), 1, 2);
    private final BattleType triples = makeBattleType("triples", LocalizationUtilsKt.battleLang("triples"), 1, 3);
    private final BattleType multi = makeBattleType("multi", LocalizationUtilsKt.battleLang("multi"), 2, 1);

    private BattleTypes() {
    }

    public BattleType getSINGLES() { return singles; }
    public BattleType getDOUBLES() { return doubles; }
    public BattleType getTRIPLES() { return triples; }
    public BattleType getMULTI() { return multi; }

    /**
     * actorsPerSide is ignored here and not kept, unlike Cobblemon, whose battle types also report
     * their actors per side; only the name, display name and slots per actor survive.
     */
    public BattleType makeBattleType(String name, class_5250 displayName, int actorsPerSide, int slotsPerActor) {
        return new BattleType() {
            @Override public class_5250 getDisplayName() { return displayName; }
            @Override public int getSlotsPerActor() { return slotsPerActor; }
            @Override public String toString() { return name; }
        };
    }
}
