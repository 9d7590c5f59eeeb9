// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health (removed 20 ticks after death), body rotation, status effects that count down each tick, and a brain.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private float health = -1;
    private int deathTime;
    /** yBodyRot. */
    public float field_6283;
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final class_4095<?> brain = new class_4095<>();

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) { super(type, world); }

    public float method_6063() { return 20f; }
    public float method_6032() { return health < 0 ? method_6063() : health; }
    public void method_6033(float health) { this.health = Math.max(0, Math.min(health, method_6063())); }

    public class_4095<?> method_18868() { return brain; }

    @Override public void method_5636(float bodyYaw) { field_6283 = bodyYaw; }
    @Override public boolean method_5805() { return super.method_5805() && method_6032() > 0; }
    @Override public boolean method_5863() { return !method_31481(); }

    /** hurt: takes the amount off the health unless invulnerable or dead; at 0 the entity dies. */
    @Override public boolean method_5643(class_1282 source, float amount) {
        if (method_5655() || !method_5805()) return false;
        method_6033(method_6032() - amount);
        if (method_6032() <= 0) method_6078(source);
        return true;
    }

    /** die. */
    public void method_6078(class_1282 source) {}

    /** addEffect: true when the effect is new or stronger/longer than the one it replaces. */
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.method_5579());
        boolean better = old == null || effect.method_5578() > old.method_5578() || effect.method_5578() == old.method_5578()
                && old.method_5584() != -1 && (effect.method_5584() == -1 || effect.method_5584() > old.method_5584());
        if (!better) return false;
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public boolean method_6059(class_6880<class_1291> type) { return effects.containsKey(type); }

    @Override public void method_5773() {
        super.method_5773();
        effects.values().removeIf(e -> !e.tickDown());
        if (method_6032() <= 0 && ++deathTime >= 20) method_5650(class_5529.field_26998);
    }

    @Override protected void method_5652(class_2487 nbt) { nbt.method_10548("Health", method_6032()); }
    @Override protected void method_5749(class_2487 nbt) { if (nbt.method_10573("Health", 99)) health = nbt.method_10583("Health"); }
}
