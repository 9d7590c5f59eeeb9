// Stand-in for Minecraft's HolderLookup (intermediary class_7225): a type only; its Provider is what saved data and codecs are handed.
package net.minecraft;

public interface class_7225<T> {
    /** Stand-in for HolderLookup.Provider: implemented by the registry access (class_5455). */
    interface class_7874 {
    }
}
