// Stand-in for Minecraft's DimensionDataStorage (intermediary class_26): saved data by name, read from and written to <world dir>/data/<name>.dat (a compound with the data under "data").
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private final Path directory;
    private final class_7225.class_7874 registries;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path directory, class_7225.class_7874 registries) {
        this.directory = directory;
        this.registries = registries;
    }

    /** computeIfAbsent: the loaded data, else the data read from its file, else new data. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> factory, String name) {
        class_18 data = loaded.get(name);
        if (data == null) {
            try {
                class_2487 root = class_2507.read(directory.resolve(name + ".dat"));
                data = root == null ? factory.constructor().get() : factory.deserializer().apply(root.method_10562("data"), registries);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            loaded.put(name, data);
        }
        return (T) data;
    }

    /** save: writes every dirty data file. */
    public void method_125() {
        loaded.forEach((name, data) -> {
            if (!data.method_79()) return;
            class_2487 root = new class_2487();
            root.method_10566("data", data.method_75(new class_2487(), registries));
            try {
                class_2507.write(root, directory.resolve(name + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.method_78(false);
        });
    }
}
