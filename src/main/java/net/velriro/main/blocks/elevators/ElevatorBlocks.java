/*
 * Registers one block and one matching ElevatorBlockItem per ElevatorVariant in the static
 * initializer, keeping the blocks in an EnumMap that get() reads. Because ElevatorBlockEntities
 * calls get() while building its type, that class loads this one first, so the blocks exist before
 * the entity type lists them. init() links ElevatorBlock.tickServidor to the end of every server
 * tick and adds each elevator to a creative tab.
 */
package net.velriro.main.blocks.elevators;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/** Registro de los 2 Ascensores (bloque + {@link ElevatorBlockItem}). */
public final class ElevatorBlocks {

    /**
     * The map is filled once in the static block and only read afterwards. It holds exactly one
     * entry per variant.
     */
    private static final Map<ElevatorVariant, class_2248> BLOCKS = new EnumMap<>(ElevatorVariant.class);

    static {
        for (ElevatorVariant variant : ElevatorVariant.values()) {
            BLOCKS.put(variant, register(variant));
        }
    }

    private ElevatorBlocks() {
    }

    private static class_4970.class_2251 createProperties() {
        return class_4970.class_2251.method_9637()
                .method_29292()
                .method_9629(3.0F, 3.0F)
                .method_9626(class_2498.field_11533)
                .method_22488();
    }

    private static class_2248 register(ElevatorVariant variant) {
        // The block and its item share one id under the "velriro-client" namespace. For example,
        // LUMINOSO becomes velriro-client:elevator_luminoso.
        class_2960 id = class_2960.method_60655("velriro-client", variant.getRegistryId());
        class_2248 block = class_2378.method_10230(class_7923.field_41175, id,
                new ElevatorBlock(variant, createProperties()));
        class_2378.method_10230(class_7923.field_41178, id,
                new ElevatorBlockItem(block, variant, new class_1792.class_1793()));
        return block;
    }

    public static class_2248 get(ElevatorVariant variant) {
        return BLOCKS.get(variant);
    }

    /** Fuerza el registro, agrega los ascensores al tab creativo y engancha su viaje al tick del servidor. */
    public static void init() {
        // Each call adds another tick listener and another set of tab entries, so init is meant to
        // be called once.
        ServerTickEvents.END_SERVER_TICK.register(ElevatorBlock::tickServidor);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> {
            for (ElevatorVariant variant : ElevatorVariant.values()) {
                entries.method_45421(BLOCKS.get(variant));
            }
        });
    }
}
