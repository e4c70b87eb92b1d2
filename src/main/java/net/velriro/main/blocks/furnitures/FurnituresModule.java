package net.velriro.main.blocks.furnitures;

import net.velriro.main.VelriroMod;

/**
 * Punto de entrada unico de los bloques de muebles (pokeballs, barriles,
 * estatuas, etc).
 */
public final class FurnituresModule {

    private FurnituresModule() {
    }

    /** Registra bloques, items, entidades y pestaña creativa de los muebles. */
    public static void initialize() {
        // Blocks are registered first and the seat entity type second. The log reports the number
        // of enum constants, currently 33.
        FurnitureBlocks.init();
        FurnitureEntities.init();
        VelriroMod.LOGGER.info("[FURNITURES] Modulo inicializado \u2014 {} muebles registrados.",
                Furniture.values().length);
    }
}
