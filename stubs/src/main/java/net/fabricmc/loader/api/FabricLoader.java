// Stand-in for Fabric Loader's FabricLoader: the game and config folders (game dir = system property fabric.gameDir, else the current dir, read on each call).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return StandInFabricLoader.INSTANCE;
    }

    Path getGameDir();

    Path getConfigDir();
}

final class StandInFabricLoader implements FabricLoader {
    static final FabricLoader INSTANCE = new StandInFabricLoader();

    @Override
    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}
