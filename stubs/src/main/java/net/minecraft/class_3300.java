// Stand-in for Minecraft's ResourceManager (intermediary class_3300): the data files of the classpath's data/ folder and of pack folders (each holding data/<namespace>/...), later packs overriding earlier ones.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;

public interface class_3300 {
    /** listResources(folder, filter): files under <namespace>/<folder>/ whose id passes the filter, by id. */
    Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter);

    /** Stand-in: a manager over the classpath's data/ and then the given pack folders (each containing data/). */
    static class_3300 ofPacks(List<Path> packRoots) throws IOException {
        Map<class_2960, class_3298> all = new HashMap<>();
        List<Map<String, class_3298>> layers = new ArrayList<>();
        layers.add(class_3298.classpathFiles("data"));
        for (Path root : packRoots) layers.add(class_3298.folderFiles(root.resolve("data")));
        for (Map<String, class_3298> layer : layers) {
            layer.forEach((path, resource) -> {
                int slash = path.indexOf('/');
                class_2960 id = slash < 0 ? null : class_2960.method_12829(path.substring(0, slash) + ":" + path.substring(slash + 1));
                if (id != null) all.put(id, resource);
            });
        }
        return new class_3300() {
            @Override public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {
                Map<class_2960, class_3298> found = new TreeMap<>();
                all.forEach((id, r) -> { if (id.method_12832().startsWith(folder + "/") && filter.test(id)) found.put(id, r); });
                return found;
            }
        };
    }
}
