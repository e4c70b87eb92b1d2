// Stand-in for Fabric API's resource loader internals: the listeners of one resource type, and a reload that runs the
// synchronous ones, each after the listeners it depends on (vanilla stages count as done).
package net.fabricmc.fabric.impl.resource.loader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4013;

/**
 * A duplicate id throws here, while Fabric API only logs a warning and ignores the second
 * listener.
 */
public final class ResourceManagerHelperImpl implements ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelperImpl> HELPERS = new EnumMap<>(class_3264.class);
    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelperImpl() {
    }

    public static synchronized ResourceManagerHelperImpl get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelperImpl());
    }

    @Override
    public synchronized void registerReloadListener(IdentifiableResourceReloadListener listener) {
        for (IdentifiableResourceReloadListener existing : listeners) {
            if (existing.getFabricId().equals(listener.getFabricId())) {
                throw new IllegalStateException("Tried to register resource reload listener "
                        + listener.getFabricId() + " twice!");
            }
        }
        listeners.add(listener);
    }

    /** A reload of this type's resources from {@code manager}. */
    public void reload(class_3300 manager) {
        List<IdentifiableResourceReloadListener> pending;
        synchronized (this) {
            pending = new ArrayList<>(listeners);
        }
        Set<class_2960> registered = new HashSet<>();
        for (IdentifiableResourceReloadListener listener : pending) {
            registered.add(listener.getFabricId());
        }
        Set<class_2960> done = new HashSet<>();
        while (!pending.isEmpty()) {
            IdentifiableResourceReloadListener next = null;
            for (IdentifiableResourceReloadListener listener : pending) {
                boolean ready = true;
                for (class_2960 dependency : listener.getFabricDependencies()) {
                    if (registered.contains(dependency) && !done.contains(dependency)) {
                        ready = false;
                        break;
                    }
                }
                if (ready) {
                    next = listener;
                    break;
                }
            }
            if (next == null) {
                next = pending.get(0);
            }
            pending.remove(next);
            // Only synchronous reloaders run here, on the calling thread, and every other listener
            // is skipped; Minecraft runs each reloader through its staged asynchronous reload.
            if (next instanceof class_4013 synchronous) {
                synchronous.method_14491(manager);
            }
            done.add(next.getFabricId());
        }
    }
}
