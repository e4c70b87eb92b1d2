// Stand-in for Fabric API net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents: one modify-entries event per
// item group key, fired when the group collects its entries.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

/**
 * Fabric also has MODIFY_ENTRIES_ALL, fired for every group; this stub has only the per-key
 * events.
 */
public final class ItemGroupEvents {
    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> EVENTS = new ConcurrentHashMap<>();

    private ItemGroupEvents() {
    }

    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> registryKey) {
        return EVENTS.computeIfAbsent(registryKey, key -> EventFactory.createArrayBacked(ModifyEntries.class,
                listeners -> entries -> {
                    for (ModifyEntries listener : listeners) {
                        listener.modifyEntries(entries);
                    }
                }));
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(FabricItemGroupEntries entries);
    }
}
