// Stand-in for Minecraft's SharedSuggestionProvider (intermediary class_2172): command suggestion helpers.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface class_2172 {
    /** suggest: every candidate matching what was typed, at its start or after a '_' or ':'. */
    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) if (matches(typed, candidate.toLowerCase(Locale.ROOT))) builder.suggest(candidate);
        return builder.buildFuture();
    }

    private static boolean matches(String typed, String candidate) {
        for (int i = 0; ; ) {
            if (candidate.startsWith(typed, i)) return true;
            int a = candidate.indexOf('_', i), b = candidate.indexOf(':', i);
            int next = a < 0 ? b : b < 0 ? a : Math.min(a, b);
            if (next < 0) return false;
            i = next + 1;
        }
    }
}
