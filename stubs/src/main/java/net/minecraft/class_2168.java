// Stand-in for Minecraft's CommandSourceStack (intermediary class_2168): who runs a command (output, position, world, entity, permission level); feedback and errors go to the output and are kept in `feedback`.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final class_2165 output;
    private final class_243 position;
    private final class_3218 world;
    private final int level;
    private final String name;
    private final class_2561 displayName;
    private final MinecraftServer server;
    private final class_1297 entity;
    private final boolean silent;
    /** Stand-in: the feedback and errors sent through this source and those made from it, as plain text. */
    public final List<String> feedback;

    public class_2168(class_2165 output, class_243 position, class_3218 world, int level, String name, class_2561 displayName,
                      MinecraftServer server, class_1297 entity) {
        this(output, position, world, level, name, displayName, server, entity, false, new ArrayList<>());
    }

    private class_2168(class_2165 output, class_243 position, class_3218 world, int level, String name, class_2561 displayName,
                       MinecraftServer server, class_1297 entity, boolean silent, List<String> feedback) {
        this.output = output;
        this.position = position;
        this.world = world;
        this.level = level;
        this.name = name;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
        this.feedback = feedback;
    }

    public boolean method_9259(int required) { return level >= required; }
    public class_1297 method_9228() { return entity; }
    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; }
    public MinecraftServer method_9211() { return server; }
    public class_3218 method_9225() { return world; }
    public class_243 method_9222() { return position; }

    /** withPermission. */
    public class_2168 method_9206(int level) {
        return level == this.level ? this : new class_2168(output, position, world, level, name, displayName, server, entity, silent, feedback);
    }

    /** withSuppressedOutput: nothing is sent or kept. */
    public class_2168 method_9217() {
        return silent ? this : new class_2168(output, position, world, level, name, displayName, server, entity, true, feedback);
    }

    /** sendSuccess. */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) { send(message.get()); }

    /** sendFailure. */
    public void method_9213(class_2561 message) { send(message); }

    private void send(class_2561 message) {
        if (silent) return;
        feedback.add(message.getString());
        output.method_43496(message);
    }
}
