/*
 * Registers one CrateBlock with a matching CrateBlockItem for each CrateType, plus a single shared
 * dummy block, all under the velriro-client namespace. Registration happens in the static
 * initializer the first time the class is used, so a call to init, get or dummy forces it. init
 * then adds every crate to one creative item group and installs the click redirection from
 * CrateInteractRedirect. BLOCKS is an EnumMap filled once, so get returns the registered block for
 * any type.
 */
package net.velriro.main.blocks.crates;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class CrateBlocks {

    private static final Map<CrateType, class_2248> BLOCKS = new EnumMap<>(CrateType.class);
    private static class_2248 dummy;

    static {
        for (CrateType type : CrateType.values()) {
            // Crates register in enum declaration order, and all of them before the dummy.
            BLOCKS.put(type, register(type));
        }
        dummy = registerDummy();
    }

    private CrateBlocks() {
    }

    private static class_4970.class_2251 createProperties(CrateType type) {
        return class_4970.class_2251.method_9637()
                .method_31710(type.getMapColor())
                .method_29292()
                .method_9629(2.5f, 2.5f)
                .method_9626(class_2498.field_11547)
                .method_22488();
    }

    private static class_2248 register(CrateType type) {
        // Block and item share one id, e.g. crate_gachapon for GACHAPON.
        class_2960 location = class_2960.method_60655("velriro-client", type.getRegistryId());
        class_2248 registered = class_2378.method_10230(class_7923.field_41175, location,
                new CrateBlock(type, createProperties(type)));
        class_2378.method_10230(class_7923.field_41178, location,
                new CrateBlockItem(registered, type, new class_1792.class_1793()));
        return registered;
    }

    /**
     * The dummy gets no item and no map color, plus method_42327 and a method_50012 setting that
     * crates lack; one block serves every crate height.
     */
    private static class_2248 registerDummy() {
        class_4970.class_2251 properties = class_4970.class_2251.method_9637()
                .method_9629(2.5f, 2.5f)
                .method_9626(class_2498.field_11547)
                .method_22488()
                .method_42327()
                .method_50012(class_3619.field_15972);
        return class_2378.method_10230(class_7923.field_41175,
                class_2960.method_60655("velriro-client", "crate_dummy"),
                new CrateDummyBlock(properties));
    }

    public static class_2248 get(CrateType type) {
        return BLOCKS.get(type);
    }

    public static class_2248 dummy() {
        return dummy;
    }

    public static void init() {
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(entries -> {
                    for (CrateType type : CrateType.values()) {
                        // Entries are added in enum declaration order.
                        entries.method_45421(BLOCKS.get(type));
                    }
                });
        CrateInteractRedirect.init();
    }
}
