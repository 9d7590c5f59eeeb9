package com.belnerel.patch;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * File helpers shared by the Showdown patch modules. Every patch text starts with its start marker
 * and ends with its end marker plus one newline, so stripBlock after insertBeforeSourceMap gives
 * back the text as it was.
 */
public final class ShowdownPatchUtils {
    private static final String SOURCE_MAP_PREFIX = "//# sourceMappingURL=";
    private static final String BACKUP_SUFFIX = ".bak";

    private ShowdownPatchUtils() {
    }

    public static String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8);
    }

    public static void write(Path file, String content) throws IOException {
        Files.writeString(file, content, StandardCharsets.UTF_8);
    }

    /**
     * Removes every span from startMarker through endMarker, and the one newline right after it.
     * A start marker without an end marker is left as it is.
     */
    public static String stripBlock(String content, String startMarker, String endMarker) {
        String result = content;
        int start = result.indexOf(startMarker);
        while (start >= 0) {
            int end = result.indexOf(endMarker, start + startMarker.length());
            if (end < 0) {
                break;
            }
            end += endMarker.length();
            if (end < result.length() && result.charAt(end) == '\n') {
                end++;
            }
            result = result.substring(0, start) + result.substring(end);
            start = result.indexOf(startMarker, start);
        }
        return result;
    }

    /**
     * Puts the block, as given, right before the last source-map comment line, or at the end when
     * the file has none.
     */
    public static String insertBeforeSourceMap(String content, String block) {
        int index = content.lastIndexOf(SOURCE_MAP_PREFIX);
        if (index < 0) {
            return content + block;
        }
        return content.substring(0, index) + block + content.substring(index);
    }

    /**
     * Copies the file to file.bak unless that backup already exists, so the backup keeps the file
     * as it was before the first patch.
     */
    public static void backupOnce(Path file) throws IOException {
        Path backup = file.resolveSibling(file.getFileName() + BACKUP_SUFFIX);
        if (!Files.exists(backup)) {
            Files.copy(file, backup, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }
}
