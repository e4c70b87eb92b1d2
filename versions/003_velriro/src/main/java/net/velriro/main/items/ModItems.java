/*
 * Holds the mod's item instances and registers them in the game's item registry under the
 * "velriro-client" namespace. DUMMY is registered when the class is first loaded. init then adds
 * it to an existing creative item group's entries. Calling init also forces that class load, so
 * registration happens before the group hook.
 */
package net.velriro.main.items;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class ModItems {

    public static final class_1792 DUMMY = register(
        "dummy",
        new DummyItem(new class_1792.class_1793().method_7889(64))
    );

    private ModItems() {}

    /**
     * Returns the registered item so the constant can be assigned directly from the registry call.
     */
    private static class_1792 register(String id, class_1792 item) {
        class_2960 location = class_2960.method_60655("velriro-client", id);
        return class_2378.method_10230(class_7923.field_41178, location, item);
    }

    public static void init() {
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062).register(entries -> entries.method_45421(DUMMY));
    }
}
