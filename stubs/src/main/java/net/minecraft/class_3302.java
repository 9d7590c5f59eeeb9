// Stand-in for Minecraft's PreparableReloadListener (intermediary class_3302): something reloaded from the data packs; the stand-in server calls reloadNow with the new resource manager.
package net.minecraft;

public interface class_3302 {
    /** Stand-in: runs the whole reload synchronously over the manager. */
    void reloadNow(class_3300 manager);
}
