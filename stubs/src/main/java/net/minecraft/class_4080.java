// Stand-in for Minecraft's SimplePreparableReloadListener (intermediary class_4080): prepare, then apply.
package net.minecraft;

public abstract class class_4080<T> implements class_3302 {
    /** prepare. */
    protected abstract T method_18789(class_3300 manager, class_3695 profiler);

    /** apply. */
    protected abstract void method_18788(T prepared, class_3300 manager, class_3695 profiler);

    @Override public void reloadNow(class_3300 manager) { method_18788(method_18789(manager, null), manager, null); }
}
