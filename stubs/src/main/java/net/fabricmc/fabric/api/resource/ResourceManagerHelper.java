// Stand-in for Fabric API's ResourceManagerHelper: one per pack type, keeping its reload listeners in registration order.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_3264;

public interface ResourceManagerHelper {
    static ResourceManagerHelper get(class_3264 type) {
        return StandInResourceManagerHelper.HELPERS.computeIfAbsent(type, t -> new StandInResourceManagerHelper());
    }

    void registerReloadListener(IdentifiableResourceReloadListener listener);

    /** Stand-in only: the registered listeners in order, for the stand-in server's reload. */
    List<IdentifiableResourceReloadListener> getReloadListeners();
}

final class StandInResourceManagerHelper implements ResourceManagerHelper {
    static final Map<class_3264, ResourceManagerHelper> HELPERS = new ConcurrentHashMap<>();
    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    @Override
    public synchronized void registerReloadListener(IdentifiableResourceReloadListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized List<IdentifiableResourceReloadListener> getReloadListeners() {
        return Collections.unmodifiableList(new ArrayList<>(listeners));
    }
}
