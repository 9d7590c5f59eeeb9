// Stand-in for Minecraft's EntityArgument (intermediary class_2186): reads one player (a name, @s or @p) and resolves it against the server's player list.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class class_2186 implements ArgumentType<class_2300> {
    private static final SimpleCommandExceptionType UNKNOWN_SELECTOR = new SimpleCommandExceptionType(class_2561.method_43471("argument.entity.selector.unknown"));

    private class_2186() {}

    /** player(). */
    public static class_2186 method_9305() { return new class_2186(); }

    /** getPlayer(context, name): throws when no such player is online. */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).method_9811(context.getSource());
    }

    @Override public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only a bare @s or @p is accepted here, with no [...] options; Minecraft's player
        // argument also parses @r, @a, @e and bracketed options, which this stub rejects as
        // unknown.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char c = reader.canRead() ? reader.read() : ' ';
            if ((c == 's' || c == 'p') && (!reader.canRead() || reader.peek() == ' ')) return new class_2300(null, c);
            reader.setCursor(start);
            throw UNKNOWN_SELECTOR.createWithContext(reader);
        }
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        if (reader.getCursor() == start) throw class_2300.NOT_FOUND.createWithContext(reader);
        return new class_2300(reader.getString().substring(start, reader.getCursor()), ' ');
    }
}
