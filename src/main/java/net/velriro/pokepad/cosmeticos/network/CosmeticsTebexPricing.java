/*
 * Looks up a cosmetic's DiosesCoins price and discount data in the Tebex catalog API. It falls
 * back to -1, false or "0" when the mod is absent, the id is null, the catalog is unavailable or
 * there is no entry. Every reference to TebexCatalog stays inside the nested CatalogBridge, which
 * is reached only after the presence check passes.
 */
package net.velriro.pokepad.cosmeticos.network;

import net.velriro.dmontebex.api.TebexCatalog;
import net.velriro.dmontebex.api.TebexCatalogEntry;
import net.fabricmc.loader.api.FabricLoader;

final class CosmeticsTebexPricing {

    private static final String DMONTEBEX_MOD_ID = "dmontebex";
    /**
     * Computed once when the class initializes and reused by all three lookups.
     */
    private static final boolean DMONTEBEX_PRESENT = FabricLoader.getInstance().isModLoaded(DMONTEBEX_MOD_ID);

    private CosmeticsTebexPricing() {}

    /**
     * -1 marks a cosmetic as not for sale. Callers treat any price of zero or below that way.
     */
    static long priceFor(String cosmeticId) {
        if (!DMONTEBEX_PRESENT || cosmeticId == null) return -1L;
        return CatalogBridge.price(cosmeticId);
    }

    static boolean hasDiscountFor(String cosmeticId) {
        if (!DMONTEBEX_PRESENT || cosmeticId == null) return false;
        return CatalogBridge.hasDiscount(cosmeticId);
    }

    static String discountPercentFor(String cosmeticId) {
        if (!DMONTEBEX_PRESENT || cosmeticId == null) return "0";
        return CatalogBridge.discountPercent(cosmeticId);
    }

    private static final class CatalogBridge {
        static long price(String cosmeticId) {
            // An entry priced at 500 returns 500. An unavailable catalog or a missing entry
            // returns -1.
            if (!TebexCatalog.isAvailable()) return -1L;
            return TebexCatalog.getForCosmetic(cosmeticId)
                    .map(e -> e.diosesCoinsPrice())
                    .orElse(-1L);
        }

        static boolean hasDiscount(String cosmeticId) {
            if (!TebexCatalog.isAvailable()) return false;
            return TebexCatalog.getForCosmetic(cosmeticId)
                    .map(TebexCatalogEntry::hasDiscount)
                    .orElse(false);
        }

        static String discountPercent(String cosmeticId) {
            // The percent comes back as text exactly as the catalog stores it, with "0" when there
            // is no entry.
            if (!TebexCatalog.isAvailable()) return "0";
            return TebexCatalog.getForCosmetic(cosmeticId)
                    .map(e -> e.discountPercent())
                    .orElse("0");
        }
    }
}
