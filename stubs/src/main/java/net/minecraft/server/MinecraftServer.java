// Stand-in for Minecraft's MinecraftServer (not renamed by intermediary): owns the worlds, the player list, the command manager, the scoreboard and the registries, ticks, loads data packs and saves, firing the Fabric lifecycle, tick, command-registration and disconnect events on the way.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.*;

/*
 * Stand-in driver members (what a console or test uses to run it):
 *   new MinecraftServer(runDir)   run directory; worlds live in <runDir>/world (nether DIM-1, end DIM1)
 *   addWorld(key)                 creates and adds a world (class_1937.field_25179 overworld, ...)
 *   addPlayer(player)             puts a new class_3222 into the player list and its world
 *   disconnect(player)            fires ServerPlayConnectionEvents.DISCONNECT, then takes the player out
 *   start()                       data packs (reload listeners + commands), SERVER_STARTING, entities of each
 *                                 world loaded from <world dir>/entities.dat, SERVER_STARTED
 *   reloadDataPacks()             what /reload does: every registered SERVER_DATA reload listener over the
 *                                 classpath's data/ plus <runDir>/world/datapacks/<pack>/ (by name), then a
 *                                 new command manager (commands registered again)
 *   tick()                        tasks handed in by execute(..) from other threads run, START_SERVER_TICK, every world
 *                                 ticks (times advance, entities tick), END_SERVER_TICK
 *   method_3723(..)               saveAll: dirty saved data and entities of every world
 *   method_3747(wait)             stop: SERVER_STOPPING, players disconnected, save, worlds' entities unloaded,
 *                                 SERVER_STOPPED
 *   getRunDirectory()             the run directory
 */
public class MinecraftServer implements class_2165 {
    private final Path runDirectory;
    private final class_5455 registries = new class_5455();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerList = new class_3324();
    private final class_269 scoreboard = new class_269();
    private class_2170 commands;
    private boolean running;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread serverThread;

    public MinecraftServer(Path runDirectory) { this.runDirectory = runDirectory; }

    public Path getRunDirectory() { return runDirectory; }

    public class_3218 addWorld(class_5321<class_1937> key) {
        class_3218 world = new class_3218(this, key);
        worlds.put(key, world);
        return world;
    }

    public class_3222 addPlayer(class_3222 player) {
        playerList.method_14571().add(player);
        player.method_51469().method_8649(player);
        return player;
    }

    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        playerList.method_14571().remove(player);
        player.method_5650(class_1297.class_5529.field_27001);
    }

    public void start() {
        serverThread = Thread.currentThread();
        reloadDataPacks();
        running = true;
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        for (class_3218 world : worlds.values()) world.loadEntities();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void reloadDataPacks() {
        List<Path> packs = new ArrayList<>();
        Path folder = runDirectory.resolve("world").resolve("datapacks");
        try {
            if (Files.isDirectory(folder)) try (Stream<Path> s = Files.list(folder)) { s.filter(Files::isDirectory).sorted().forEach(packs::add); }
            class_3300 manager = class_3300.ofPacks(packs);
            for (IdentifiableResourceReloadListener l : ResourceManagerHelper.get(class_3264.field_14190).getReloadListeners()) l.reloadNow(manager);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        commands = new class_2170(class_2170.class_5364.field_25420, new class_7157() {});
    }

    /** execute: runs the task now on the server thread (the one that started it), else at the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (class_3218 world : worlds.values()) world.method_18765(() -> true);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** saveAllChunks. */
    public boolean method_3723(boolean suppressLogs, boolean flush, boolean force) {
        for (class_3218 world : worlds.values()) world.save();
        return true;
    }

    /** halt. */
    public void method_3747(boolean waitForShutdown) {
        if (!running) return;
        running = false;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 player : List.copyOf(playerList.method_14571())) disconnect(player);
        method_3723(false, true, true);
        for (class_3218 world : worlds.values()) world.unloadEntities();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public boolean method_3806() { return running; }
    public class_3324 method_3760() { return playerList; }
    public class_2170 method_3734() { return commands; }
    public class_5455 method_30611() { return registries; }
    public class_269 method_3845() { return scoreboard; }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    public Iterable<class_3218> method_3738() { return worlds.values(); }
    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }

    /** Console output. */
    @Override public void method_43496(class_2561 message) { System.out.println("[Server] " + message.getString()); }
}
