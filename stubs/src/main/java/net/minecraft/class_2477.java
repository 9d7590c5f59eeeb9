// Stand-in for Minecraft's Language (intermediary class_2477): the en_us table, read once from every assets/<namespace>/lang/en_us.json on the classpath (a missing key reads as the key itself).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> table = new HashMap<>();

    private class_2477() {
        class_3298.classpathFiles("assets").forEach((path, resource) -> {
            if (!path.matches("[^/]+/lang/en_us\\.json")) return;
            try (Reader r = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                    table.put(e.getKey(), e.getValue().getAsString());
            } catch (Exception e) {
                throw new IllegalStateException("Bad language file assets/" + path, e);
            }
        });
    }

    /** getInstance. */
    public static synchronized class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    /** getOrDefault(key): the translation, or the key. */
    public String method_48307(String key) { return table.getOrDefault(key, key); }
}
