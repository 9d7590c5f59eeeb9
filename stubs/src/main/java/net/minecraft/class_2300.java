// Stand-in for Minecraft's EntitySelector (intermediary class_2300): a parsed player name, @s or @p.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class class_2300 {
    static final SimpleCommandExceptionType NOT_FOUND = new SimpleCommandExceptionType(class_2561.method_43471("argument.entity.notfound.player"));

    private final String playerName;
    private final char selector;

    class_2300(String playerName, char selector) { this.playerName = playerName; this.selector = selector; }

    /** findSinglePlayer. */
    public class_3222 method_9811(class_2168 source) throws CommandSyntaxException {
        class_3222 found = null;
        if (playerName != null) {
            found = source.method_9211().method_3760().method_14566(playerName);
        } else if (selector == 's') {
            found = source.method_44023();
        } else if (source.method_9225() != null) {
            double best = Double.MAX_VALUE;
            for (class_3222 p : source.method_9225().method_18456()) {
                double d = p.method_19538().method_1025(source.method_9222());
                if (d < best) { best = d; found = p; }
            }
        }
        if (found == null) throw NOT_FOUND.create();
        return found;
    }
}
