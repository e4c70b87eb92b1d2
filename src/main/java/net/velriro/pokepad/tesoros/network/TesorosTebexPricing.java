package net.velriro.pokepad.tesoros.network;

import net.velriro.dmontebex.api.TebexCatalog;
import net.velriro.dmontebex.api.TebexCatalogEntry;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Puente opcional a DMONTebex: lee precios y descuentos del catálogo Tebex usando
 * {@code crateId} como referencia de paquete. Sin DMONTebex instalado no toca su API
 * (la clase puente solo se carga cuando el mod está presente).
 */
final class TesorosTebexPricing {

    private static final String DMONTEBEX_MOD_ID = "dmontebex";

    /**
     * Evaluated once when the class initializes and reused by every call below.
     */
    private static final boolean DMONTEBEX_PRESENT =
            FabricLoader.getInstance().isModLoaded(DMONTEBEX_MOD_ID);

    static final int[] BUNDLE_QUANTITIES = { 1, 3, 5 };

    private TesorosTebexPricing() { }

    static boolean dmonTebexPresent() {
        return DMONTEBEX_PRESENT;
    }

    static boolean catalogAvailable() {
        return DMONTEBEX_PRESENT && CatalogBridge.available();
    }

    /** Precio base en DiosesCoins, o {@code -1} si no hay entrada Tebex con ese {@code crateId}. */
    static long priceFor(String crateId) {
        if (!DMONTEBEX_PRESENT || crateId == null) {
            return -1L;
        }
        return CatalogBridge.price(crateId);
    }

    /**
     * Precio Tebex de un paquete con cantidad: {@code crateId} para x1 y {@code crateId_x<N>}
     * para las otras. Si la oferta bundle no está, cae a {@code unitPrice × qty}.
     * Devuelve {@code -1} si ni siquiera la unidad base está en el catálogo.
     */
    static long priceFor(String crateId, int qty) {
        if (!DMONTEBEX_PRESENT || crateId == null || qty < 1) {
            return -1L;
        }
        // A bundle price of zero or less counts as missing. For qty 3 with no "_x3" entry and a
        // unit price of 100, the result is 300.
        if (qty != 1) {
            long bundle = CatalogBridge.price(bundleCrateId(crateId, qty));
            if (bundle > 0) {
                return bundle;
            }
        }
        long unit = CatalogBridge.price(crateId);
        // A unit price of zero or less is reported as -1, the same as no entry.
        return unit > 0 ? unit * qty : -1L;
    }

    /** Arma el identificador de paquete Tebex para un mazo y cantidad (convención {@code _x<N>}). */
    private static String bundleCrateId(String crateId, int qty) {
        // qty 1 maps to the bare id, so x1 lookups read the base entry. For example, "crate" with
        // 5 gives "crate_x5".
        return qty == 1 ? crateId : crateId + "_x" + qty;
    }

    /**
     * Unlike priceFor, discount checks read only the bundle entry and never fall back to the base
     * one.
     */
    static boolean hasDiscountFor(String crateId, int qty) {
        if (!DMONTEBEX_PRESENT || crateId == null || qty < 1) {
            return false;
        }
        return CatalogBridge.hasDiscount(bundleCrateId(crateId, qty));
    }

    /**
     * The percentage stays a string, and "0" covers every missing case.
     */
    static String discountPercentFor(String crateId, int qty) {
        if (!DMONTEBEX_PRESENT || crateId == null || qty < 1) {
            return "0";
        }
        return CatalogBridge.discountPercent(bundleCrateId(crateId, qty));
    }

    /** Descuento de la entrada base del mazo. */
    static boolean hasDiscountFor(String crateId) {
        if (!DMONTEBEX_PRESENT || crateId == null) {
            return false;
        }
        return CatalogBridge.hasDiscount(crateId);
    }

    /**
     * Every caller checks DMONTEBEX_PRESENT first, so TebexCatalog is only touched from here when
     * the mod is loaded.
     */
    private static final class CatalogBridge {

        static boolean available() {
            return TebexCatalog.isAvailable();
        }

        static long price(String crateId) {
            // An unavailable catalog gives the same -1 as a missing entry.
            if (!TebexCatalog.isAvailable()) {
                return -1L;
            }
            return TebexCatalog.getForCrate(crateId)
                    .map(TebexCatalogEntry::diosesCoinsPrice)
                    .orElse(-1L);
        }

        static boolean hasDiscount(String crateId) {
            if (!TebexCatalog.isAvailable()) {
                return false;
            }
            return TebexCatalog.getForCrate(crateId)
                    .map(TebexCatalogEntry::hasDiscount)
                    .orElse(false);
        }

        static String discountPercent(String crateId) {
            if (!TebexCatalog.isAvailable()) {
                return "0";
            }
            return TebexCatalog.getForCrate(crateId)
                    .map(TebexCatalogEntry::discountPercent)
                    .orElse("0");
        }
    }
}
