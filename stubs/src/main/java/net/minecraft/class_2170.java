// Stand-in for Minecraft's Commands (intermediary class_2170): the server's brigadier dispatcher with the vanilla /reload and /give; mods add theirs through Fabric's CommandRegistrationCallback, fired when one is made.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

/**
 * Only /reload and /give are registered here, unlike Minecraft, whose dispatcher holds every
 * vanilla command.
 */
public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_5364 environment, class_7157 registryAccess) {
        dispatcher.register(method_9247("reload").requires(s -> s.method_9259(2)).executes(c -> {
            c.getSource().method_9226(() -> class_2561.method_43471("commands.reload.success"), true);
            c.getSource().method_9211().reloadDataPacks();
            return 0;
        }));
        // This /give takes one player and a bare item id. Minecraft's takes a selector for many
        // players and an item argument that can carry components, and it refuses counts above one
        // hundred stacks.
        dispatcher.register(method_9247("give").requires(s -> s.method_9259(2))
                .then(method_9244("targets", class_2186.method_9305())
                        .then(method_9244("item", class_2232.method_9441()).executes(c -> give(c, 1))
                                .then(method_9244("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
    }

    /** give: the stacks go into the inventory; what does not fit drops at the player's feet. */
    private static int give(CommandContext<class_2168> c, int count) throws CommandSyntaxException {
        class_3222 player = class_2186.method_9315(c, "targets");
        class_2960 id = class_2232.method_9443(c, "item");
        if (!class_7923.field_41178.method_10250(id) || class_7923.field_41178.method_10223(id) == class_1802.field_8162)
            throw new SimpleCommandExceptionType(class_2561.method_43469("argument.item.id.invalid", id)).create();
        class_1792 item = class_7923.field_41178.method_10223(id);
        for (int left = count; left > 0; ) {
            class_1799 stack = new class_1799(item, Math.min(left, item.method_7882()));
            left -= stack.method_7947();
            player.method_31548().method_7394(stack);
            if (!stack.method_7960())
                player.method_37908().method_8649(new class_1542(player.method_37908(), player.method_23317(), player.method_23318(), player.method_23321(), stack));
        }
        class_2561 name = new class_1799(item, count).method_7954();
        c.getSource().method_9226(() -> class_2561.method_43469("commands.give.success.single", count, name, player.method_5477()), true);
        return count;
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235() { return dispatcher; }

    /** performPrefixedCommand: runs a command line (a leading '/' is dropped); a syntax error or failure is sent
     *  to the source as an error. */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(e.getRawMessage() instanceof class_2561 t ? t : class_2561.method_43470(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                source.method_9213(class_2561.method_43470((at > 10 ? "..." : "") + e.getInput().substring(Math.max(0, at - 10), at) + "<--[HERE]"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43469("command.failed"));
        }
    }

    /** Stand-in for Commands.CommandSelection. */
    public enum class_5364 {
        field_25419,   // ALL
        field_25420,   // DEDICATED
        field_25421    // INTEGRATED
    }
}
