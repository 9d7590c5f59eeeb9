// Stand-in for Minecraft's Player (intermediary class_1657): a named living entity with an inventory.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661(this);

    /** The player gets the offline-mode UUID of its name. */
    protected class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
        method_5826(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public class_1661 method_31548() { return inventory; }

    /** displayClientMessage: the message in chat or, with overlay, above the hotbar. */
    public abstract void method_7353(class_2561 message, boolean overlay);

    @Override public class_2561 method_5477() { return class_2561.method_43470(name); }
    @Override public String method_5820() { return name; }
}
