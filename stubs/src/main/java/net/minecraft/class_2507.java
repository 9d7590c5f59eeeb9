// Stand-in for Minecraft's NbtIo (intermediary class_2507): writes and reads a compound tag as a file in the stand-in's own small binary form (type byte, then the payload; compounds as type/name/payload entries ending in 0).
package net.minecraft;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;

public final class class_2507 {
    private class_2507() {}

    public static void write(class_2487 tag, Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            // Minecraft writes an empty root name after this type byte; this stub goes straight to
            // the payload, so its files differ from Minecraft's.
            out.writeByte(10);
            tag.method_10713(out);
        }
        Files.move(tmp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** The compound stored in the file, or null when there is no file. */
    public static class_2487 read(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            byte type = in.readByte();
            if (type != 10) throw new IOException("Root tag must be a compound: " + file);
            return (class_2487) readPayload(type, in);
        }
    }

    static class_2520 readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return class_2481.method_23233(in.readByte());
            case 3: return class_2497.method_23247(in.readInt());
            case 4: return class_2503.method_23251(in.readLong());
            case 5: return class_2494.method_23244(in.readFloat());
            case 6: return class_2489.method_23241(in.readDouble());
            case 8: return class_2519.method_23256(in.readUTF());
            case 9: {
                byte elem = in.readByte();
                int n = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < n; i++) list.add(readPayload(elem, in));
                return list;
            }
            case 10: {
                class_2487 c = new class_2487();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    c.method_10566(key, readPayload(t, in));
                }
                return c;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new class_2495(a);
            }
            // Short, byte-array and long-array tags (types 2, 7 and 12), which Minecraft reads,
            // end here with an exception.
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
