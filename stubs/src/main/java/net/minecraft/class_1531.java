// Stand-in for Minecraft's ArmorStand (intermediary class_1531): a living entity with base-plate and arms flags.
package net.minecraft;

public class class_1531 extends class_1309 {
    private boolean noBasePlate, showArms;

    public class_1531(class_1299<? extends class_1531> type, class_1937 world) { super(type, world); }

    public void method_6907(boolean noBasePlate) { this.noBasePlate = noBasePlate; }
    public void method_6913(boolean showArms) { this.showArms = showArms; }

    /**
     * Only NoBasePlate and ShowArms are added, while Minecraft's armor stand also saves its
     * equipment, pose and more flags.
     */
    @Override protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("NoBasePlate", noBasePlate);
        nbt.method_10556("ShowArms", showArms);
    }

    @Override protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        noBasePlate = nbt.method_10577("NoBasePlate");
        showArms = nbt.method_10577("ShowArms");
    }
}
