// Stand-in for Cobblemon's data loading (its JSON data registries): reads the species/move/ability tables under standin/.
package com.cobblemon.mod.common.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class StandInTables {
    private StandInTables() {
    }

    /**
     * Parses the file again on every call; Cobblemon's registries keep loaded data.
     */
    public static JsonElement read(String name) {
        try (InputStream in = StandInTables.class.getResourceAsStream("/standin/" + name)) {
            if (in == null) throw new IllegalStateException("missing stand-in table " + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
