// Stand-in for Minecraft's Resource (intermediary class_3298): one file of a pack, opened on demand; also lists the files under a root folder ("assets", "data") of every classpath entry.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class class_3298 {
    private final Callable<InputStream> opener;

    public class_3298(Callable<InputStream> opener) { this.opener = opener; }

    /** open. */
    public InputStream method_14482() throws IOException {
        try {
            return opener.call();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Every file under root/ in the classpath's folders and jars, keyed by its path below root/, first entry winning. */
    static Map<String, class_3298> classpathFiles(String root) {
        Map<String, class_3298> files = new LinkedHashMap<>();
        try {
            Enumeration<URL> urls = class_3298.class.getClassLoader().getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path dir = Paths.get(url.toURI());
                    for (Map.Entry<String, class_3298> e : folderFiles(dir).entrySet()) files.putIfAbsent(e.getKey(), e.getValue());
                } else if (url.openConnection() instanceof JarURLConnection conn) {
                    JarFile jar = conn.getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (!entry.isDirectory() && entry.getName().startsWith(root + "/"))
                            files.putIfAbsent(entry.getName().substring(root.length() + 1), new class_3298(() -> jar.getInputStream(entry)));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list classpath folder " + root, e);
        }
        return files;
    }

    /** Every file below dir, keyed by its '/'-separated path relative to dir. */
    static Map<String, class_3298> folderFiles(Path dir) throws IOException {
        Map<String, class_3298> files = new TreeMap<>();
        if (!Files.isDirectory(dir)) return files;
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.filter(Files::isRegularFile).forEach(p -> files.put(dir.relativize(p).toString().replace('\\', '/'),
                    new class_3298(() -> Files.newInputStream(p))));
        }
        return files;
    }
}
