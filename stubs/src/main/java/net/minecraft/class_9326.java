// Stand-in for Minecraft 1.21.1 net.minecraft.component.ComponentChanges (class_9326): components set or removed
// on an item stack relative to its item (what "item[comp=value,!other]" describes).
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class class_9326 {
    private final Map<class_9331<?>, Optional<?>> changes;

    class_9326(Map<class_9331<?>, Optional<?>> changes) {
        this.changes = Collections.unmodifiableMap(new LinkedHashMap<>(changes));
    }

    /** Each changed type: a value set, or empty for removed. */
    Map<class_9331<?>, Optional<?>> changes() {
        return changes;
    }

    @Override
    public String toString() {
        return "ComponentChanges" + changes;
    }
}
