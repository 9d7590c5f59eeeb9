package com.belnerel.patch;

import java.io.IOException;
import java.nio.file.Path;

/**
 * One patch of Cobblemon's bundled Showdown simulator. showdownDir is the Showdown root that
 * holds sim/.
 */
public interface ShowdownPatchModule {

    void patch(Path showdownDir) throws IOException;
}
