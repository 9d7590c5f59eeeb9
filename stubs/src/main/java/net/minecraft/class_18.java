// Stand-in for Minecraft's SavedData (intermediary class_18): data kept in a world's data folder; written by class_26 when marked dirty.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    private boolean dirty;

    /** save: writes the data into the tag. */
    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    /** setDirty. */
    public void method_80() { method_78(true); }
    public void method_78(boolean dirty) { this.dirty = dirty; }
    public boolean method_79() { return dirty; }

    /** Stand-in for SavedData.Factory: makes new data, or reads it from its tag. */
    public record class_8645<T extends class_18>(Supplier<T> constructor, BiFunction<class_2487, class_7225.class_7874, T> deserializer,
                                                 class_4284 type) {}
}
