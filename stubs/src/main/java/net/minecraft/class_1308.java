// Stand-in for Minecraft's Mob (intermediary class_1308): a living entity with a target and an AI switch.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private class_1309 target;
    private boolean noAi;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) { super(type, world); }

    public void method_5980(class_1309 target) { this.target = target; }
    public void method_5977(boolean noAi) { this.noAi = noAi; }

    @Override protected void method_5652(class_2487 nbt) { super.method_5652(nbt); if (noAi) nbt.method_10556("NoAI", true); }
    @Override protected void method_5749(class_2487 nbt) { super.method_5749(nbt); noAi = nbt.method_10577("NoAI"); }
}
