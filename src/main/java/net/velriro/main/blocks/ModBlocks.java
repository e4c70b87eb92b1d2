package net.velriro.main.blocks;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Registro de los bloques del mod + sus {@link NucleoBlockItem}s.
 *
 * <p>{@link #register(String, class_2248)} registra bloque + item en una sola
 * llamada, y el item queda como {@link NucleoBlockItem} con el color del
 * enum {@link NucleoColor}.</p>
 *
 * <p>Los bloques se agregan a un tab creativo vía {@link ItemGroupEvents}.</p>
 */
public final class ModBlocks {

    // ── 6 bloques del núcleo (uno por color) ──────────────────

    public static final class_2248 NUCLEO_AMARILLO = register(
        "nucleo_amarillo",
        new NucleoBlock(NucleoColor.AMARILLO, createProperties(NucleoColor.AMARILLO))
    );

    /**
     * Each register call also registers the block item, so a new core needs no separate item
     * entry.
     */
    public static final class_2248 NUCLEO_AZUL = register(
        "nucleo_azul",
        new NucleoBlock(NucleoColor.AZUL, createProperties(NucleoColor.AZUL))
    );

    public static final class_2248 NUCLEO_BLANCO = register(
        "nucleo_blanco",
        new NucleoBlock(NucleoColor.BLANCO, createProperties(NucleoColor.BLANCO))
    );

    public static final class_2248 NUCLEO_MORADO = register(
        "nucleo_morado",
        new NucleoBlock(NucleoColor.MORADO, createProperties(NucleoColor.MORADO))
    );

    public static final class_2248 NUCLEO_ROJO = register(
        "nucleo_rojo",
        new NucleoBlock(NucleoColor.ROJO, createProperties(NucleoColor.ROJO))
    );

    public static final class_2248 NUCLEO_VERDE = register(
        "nucleo_verde",
        new NucleoBlock(NucleoColor.VERDE, createProperties(NucleoColor.VERDE))
    );

    /**
     * All six cores share these settings. Only the map colour differs, taken from the color.
     */
    private static class_4970.class_2251 createProperties(final NucleoColor color) {
        return class_4970.class_2251.method_9637()
            .method_31710(color.getMapColor())
            .method_29292()
            .method_9629(3.0F, 3.0F)
            .method_9626(class_2498.field_27204)
            .method_22488();
    }

    private static class_2248 register(final String name, final class_2248 block) {
        final class_2960 id = class_2960.method_60655("velriro-client", name);

        final class_2248 registeredBlock = class_2378.method_10230(class_7923.field_41175, id, block);

        // Item del bloque, con el mismo color y stack de 1.
        final NucleoColor color = ((NucleoBlock) registeredBlock).getColor();
        final class_1792 blockItem = new NucleoBlockItem(registeredBlock, color, new class_1792.class_1793().method_7889(1));
        
        // The item takes the same id as the block, so each name yields a matching block and item
        // pair.
        class_2378.method_10230(class_7923.field_41178, id, blockItem);
        return registeredBlock;
    }

    /** Forzar el static init registrando los bloques y agregándolos al tab. */
    public static void init() {
        // Items de los 6 núcleos al tab creativo.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40195).register(entries -> {
            // Entries are added in this order. Each call to init registers the listener again, so
            // calling it twice adds the items twice.
            entries.method_45421(NUCLEO_AMARILLO);
            entries.method_45421(NUCLEO_AZUL);
            entries.method_45421(NUCLEO_BLANCO);
            entries.method_45421(NUCLEO_MORADO);
            entries.method_45421(NUCLEO_ROJO);
            entries.method_45421(NUCLEO_VERDE);
        });
    }
}
