package net.velriro.main.armors;

import net.velriro.main.VelriroMod;
import net.velriro.main.armors.item.ModArmorItems;
import net.velriro.main.armors.item.ModArmorMaterials;

/**
 * Punto de entrada del sistema de armaduras: registra los materiales y los items.
 */
public final class ArmorsModule {

    private ArmorsModule() {}

    public static void initialize() {
        // El orden importa: primero los materiales, que los items referencian, después los items.
        ModArmorMaterials.init();
        // Calling init() loads ModArmorItems, and loading that class is what registers every
        // static item field.
        ModArmorItems.init();

        VelriroMod.LOGGER.info("[ARMORS] Módulo de armaduras inicializado — 20 items registrados.");
    }
}
