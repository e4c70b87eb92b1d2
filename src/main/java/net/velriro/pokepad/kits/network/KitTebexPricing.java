package net.velriro.pokepad.kits.network;

import net.velriro.dioseskits.blueprint.KitDefinition;
import net.velriro.dmontebex.api.TebexCatalog;
import net.velriro.dmontebex.api.TebexCatalogEntry;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Precio efectivo de un kit para operaciones de red; reutiliza el catálogo Tebex de
 * {@code dmontebex} vía API pública cuando esa mod está presente.
 *
 * <p>{@link CatalogBridge} is only referenced once {@code dmontebex} is confirmed present.</p>
 */
final class KitTebexPricing {

    private static final String DMONTEBEX_MOD_ID = "dmontebex";
    /**
     * Read once at class initialization; the set of loaded mods does not change at runtime.
     */
    private static final boolean DMONTEBEX_PRESENT =
            FabricLoader.getInstance().isModLoaded(DMONTEBEX_MOD_ID);

    private KitTebexPricing() {}

    /**
     * Resolves the kit price from the Tebex catalog, falling back to the kit's static price.
     */
    static long effectivePrice(KitDefinition kit) {
        long staticPrice = kit.price();
        // This check must come first: CatalogBridge references TebexCatalog, and that class is
        // only loaded once dmontebex is known to be present.
        if (!DMONTEBEX_PRESENT) return staticPrice;
        return CatalogBridge.price(kit.id(), staticPrice);
    }

    /** Isolated so TebexCatalog is not touched unless dmontebex is loaded. */
    private static final class CatalogBridge {

        static long price(String kitId, long fallback) {
            // Falls back to the static price when the catalog is unavailable or has no entry for
            // this kit id.
            if (!TebexCatalog.isAvailable()) return fallback;
            return TebexCatalog.getForKit(kitId)
                    .map(TebexCatalogEntry::diosesCoinsPrice)
                    .orElse(fallback);
        }
    }
}
