package net.velriro.safari.content;

import net.velriro.safari.entity.SafariEntities;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Registro de los tres proyectiles Safari bajo {@code velriro-client:safari_<recurso>}
 * y su alta en la pestaña creativa.
 */
public final class SafariItems {

    // Pilas de 16.
    public static final class_1792 BOLA_FANGO = register(SafariConsumible.BOLA_FANGO);
    public static final class_1792 BOLA_PEGAJOSA = register(SafariConsumible.BOLA_PEGAJOSA);
    public static final class_1792 BOMBA_HUMO = register(SafariConsumible.BOMBA_HUMO);

    private SafariItems() {
    }

    /**
     * Runs in the static initializer, once per constant, so all three items are registered as soon
     * as the class loads.
     */
    private static class_1792 register(SafariConsumible tipo) {
        class_2960 id = class_2960.method_60655("velriro-client", tipo.id());
        return class_2378.method_10230(class_7923.field_41178, id,
                new SafariThrowableItem(tipo, new class_1792.class_1793().method_7889(16)));
    }

    /** Fuerza el registro de la entidad del proyectil y añade los objetos a la
     *  pestaña creativa. */
    public static void init() {
        // Also registers the entity type for the projectile these items throw.
        SafariEntities.init();
        // Each call adds another listener, so the items would be listed twice if init ran twice.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062).register(entries -> {
            entries.method_45421(BOLA_FANGO);
            entries.method_45421(BOLA_PEGAJOSA);
            entries.method_45421(BOMBA_HUMO);
        });
    }

}
