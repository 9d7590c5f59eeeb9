// Stand-in for Minecraft's ServerLevel (intermediary class_3218): a world of the server with its folder (<run>/world, DIM-1, DIM1), saved data, structure starts, players, ticking, and entities saved to and loaded from <world dir>/entities.dat (kinds without a factory are kept as saved data and written back).
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final Path directory;
    private final class_26 dataStorage;
    private final class_5138 structures = new class_5138();
    private final List<class_2487> unknownEntities = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key);
        this.server = server;
        Path root = server.getRunDirectory().resolve("world");
        this.directory = key == field_25179 ? root : key == field_25180 ? root.resolve("DIM-1") : key == field_25181 ? root.resolve("DIM1")
                : root.resolve("dimensions").resolve(key.method_29177().method_12836()).resolve(key.method_29177().method_12832());
        this.dataStorage = new class_26(directory.resolve("data"), server.method_30611());
    }

    @Override public MinecraftServer method_8503() { return server; }
    @Override public class_5455 method_30349() { return server.method_30611(); }

    /** addFreshEntity, then ServerEntityEvents.ENTITY_LOAD (also for entities loaded from the save). */
    @Override public boolean method_8649(class_1297 entity) {
        if (!super.method_8649(entity)) return false;
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** getEntity(uuid): a live entity of this world, or null. */
    public class_1297 method_14190(UUID uuid) { return entities.get(uuid); }

    public class_269 method_14170() { return server.method_3845(); }
    public class_26 method_17983() { return dataStorage; }
    public class_5138 method_27056() { return structures; }

    /** getAllEntities: a snapshot, so entities may be removed while iterating. */
    public Iterable<class_1297> method_27909() { return List.copyOf(entities.values()); }

    /** players. */
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_3222 p) players.add(p);
        return players;
    }

    /** setDayTime. */
    public void method_29199(long timeOfDay) { this.timeOfDay = timeOfDay; }

    /** tick: advances game and day time, then ticks every entity. */
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        time++;
        timeOfDay++;
        for (class_1297 e : List.copyOf(entities.values())) if (!e.method_31481()) e.method_5773();
    }

    /** Stand-in: reads the entities saved by save(). */
    public void loadEntities() {
        try {
            class_2487 root = class_2507.read(directory.resolve("entities.dat"));
            if (root == null) return;
            for (class_2520 t : root.method_10554("Entities", 10)) {
                class_2487 nbt = (class_2487) t;
                class_1297 e = class_1299.method_5892(nbt, this).orElse(null);
                if (e == null || !method_8649(e)) unknownEntities.add(nbt);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stand-in: writes the dirty saved data and every entity other than players. */
    public void save() {
        dataStorage.method_125();
        class_2499 list = new class_2499();
        for (class_1297 e : entities.values()) {
            class_2487 nbt = new class_2487();
            if (!(e instanceof class_3222) && e.method_5662(nbt)) list.add(nbt);
        }
        list.addAll(unknownEntities);
        class_2487 root = new class_2487();
        root.method_10566("Entities", list);
        try {
            class_2507.write(root, directory.resolve("entities.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stand-in: takes every entity other than players out of the world, as when the world closes. */
    public void unloadEntities() {
        for (class_1297 e : List.copyOf(entities.values())) if (!(e instanceof class_3222)) e.method_5650(class_1297.class_5529.field_27000);
    }
}
