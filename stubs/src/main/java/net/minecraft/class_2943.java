// Stand-in for Minecraft's EntityDataSerializers (intermediary class_2943): the kinds of tracked values.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

public final class class_2943 {
    private class_2943() {}

    public static final class_2941<Boolean> field_13323 = new class_2941<>();
    public static final class_2941<Optional<UUID>> field_13313 = new class_2941<>();
    public static final class_2941<class_2487> field_13318 = new class_2941<>();
}
