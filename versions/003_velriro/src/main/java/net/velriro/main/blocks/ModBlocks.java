/*
 * Registers the six Núcleo blocks and, for each one, a NucleoBlockItem under the same identifier,
 * then lists them in a creative tab. Registration happens in the static field initializers, so it
 * runs once when the class first loads; init() only adds the tab listener. ModBlockEntities reads
 * these fields to build the shared block entity type, so they must hold registered blocks before
 * that type is created.
 */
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

/** Registro de los bloques Núcleo (1 por color) + sus {@link NucleoBlockItem}, y la pestaña. */
public final class ModBlocks {

    /** Las 6 variantes de color, con id = {@code nucleo_<color>}. */
    public static final class_2248 NUCLEO_AMARILLO = register("nucleo_amarillo", new NucleoBlock(NucleoColor.AMARILLO, createProperties(NucleoColor.AMARILLO)));
    public static final class_2248 NUCLEO_AZUL     = register("nucleo_azul",     new NucleoBlock(NucleoColor.AZUL,     createProperties(NucleoColor.AZUL)));
    public static final class_2248 NUCLEO_BLANCO   = register("nucleo_blanco",   new NucleoBlock(NucleoColor.BLANCO,   createProperties(NucleoColor.BLANCO)));
    public static final class_2248 NUCLEO_MORADO   = register("nucleo_morado",   new NucleoBlock(NucleoColor.MORADO,   createProperties(NucleoColor.MORADO)));
    public static final class_2248 NUCLEO_ROJO     = register("nucleo_rojo",     new NucleoBlock(NucleoColor.ROJO,     createProperties(NucleoColor.ROJO)));
    public static final class_2248 NUCLEO_VERDE    = register("nucleo_verde",    new NucleoBlock(NucleoColor.VERDE,    createProperties(NucleoColor.VERDE)));

    /**
     * Only the map colour differs between colours; hardness and blast resistance are both 3.0.
     */
    private static class_4970.class_2251 createProperties(NucleoColor color) {
        return class_4970.class_2251.method_9637()
                .method_31710(color.getMapColor())
                .method_29292()
                .method_9629(3.0F, 3.0F)
                .method_9626(class_2498.field_27204)
                .method_22488();
    }

    private static class_2248 register(String id, class_2248 block) {
        class_2960 location = class_2960.method_60655("velriro-client", id); // id ya completo: nucleo_<color>
        // The block is registered first so the item wraps the registered instance; the cast below
        // relies on every caller passing a NucleoBlock.
        class_2248 registered = class_2378.method_10230(class_7923.field_41175, location, block);
        // BlockItem animado (GeckoLib GeoItem) — BlockItem genérico NO tiene animaciones
        NucleoColor color = ((NucleoBlock) registered).getColor();
        // Item and block share one identifier, for example velriro-client:nucleo_azul in both
        // registries.
        class_2378.method_10230(class_7923.field_41178, location,
                new NucleoBlockItem(registered, color, new class_1792.class_1793().method_7889(1)));
        return registered;
    }

    /** Añade los bloques Núcleo a la pestaña creativa. */
    public static void init() {
        // The listener runs when this tab's entries are built, appending the six blocks in
        // NucleoColor's declaration order.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40195).register(entries -> {
            entries.method_45421(NUCLEO_AMARILLO);
            entries.method_45421(NUCLEO_AZUL);
            entries.method_45421(NUCLEO_BLANCO);
            entries.method_45421(NUCLEO_MORADO);
            entries.method_45421(NUCLEO_ROJO);
            entries.method_45421(NUCLEO_VERDE);
        });
    }
}
