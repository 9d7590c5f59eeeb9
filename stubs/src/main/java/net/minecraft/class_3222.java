// Stand-in for Minecraft's ServerPlayer (intermediary class_3222): a connected player; messages sent to it are printed as "[name] text" and kept in `messages`.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /** connection. */
    public final class_3244 field_13987;
    /** Stand-in: every message the player received, as plain text. */
    public final List<String> messages = new ArrayList<>();
    /** Stand-in: the player's operator level (0-4) for its commands. */
    public int opLevel;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, name);
        this.server = server;
        this.field_13987 = new class_3244(this);
    }

    /** serverLevel. */
    public class_3218 method_51469() { return (class_3218) method_37908(); }

    @Override public void method_43496(class_2561 message) {
        String text = message.getString();
        messages.add(text);
        System.out.println("[" + method_5820() + "] " + text);
    }

    @Override public void method_7353(class_2561 message, boolean overlay) { method_43496(message); }

    @Override public MinecraftServer method_5682() { return server; }

    @Override protected int permissionLevel() { return opLevel; }
}
