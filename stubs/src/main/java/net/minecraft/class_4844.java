// Stand-in for Minecraft's UUIDUtil (intermediary class_4844): the UUID codec (four ints, as in NBT).
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.UUID;

public final class class_4844 {
    private class_4844() {}

    public static final Codec<UUID> field_25122 = Codec.INT.listOf().xmap(
            l -> new UUID((long) l.get(0) << 32 | (l.get(1) & 0xFFFFFFFFL), (long) l.get(2) << 32 | (l.get(3) & 0xFFFFFFFFL)),
            u -> List.of((int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(),
                    (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()));
}
