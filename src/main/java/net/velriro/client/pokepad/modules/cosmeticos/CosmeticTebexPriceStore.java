package net.velriro.client.pokepad.modules.cosmeticos;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.velriro.pokepad.cosmeticos.network.CosmeticsShopPackets;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Almacen cliente del catalogo de precios del shop: id → precio + descuento.
 * Se alimenta del packet {@link CosmeticsShopPackets.Prices} que manda el server.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticTebexPriceStore {
    // Se limpia con el resto del estado del PokePad al entrar/salir de un servidor.
    static { PokePadStateRegistry.register(CosmeticTebexPriceStore::clear); }


    @Environment(EnvType.CLIENT)
    public record Price(long price, boolean hasDiscount, String discountPercent) {}

    private static final Map<String, Price> BY_ID = new ConcurrentHashMap<>();

    private CosmeticTebexPriceStore() {}

    public static void update(CosmeticsShopPackets.Prices packet) {
        Map<String, Price> next = new ConcurrentHashMap<>();
        for (CosmeticsShopPackets.PriceEntry e : packet.entries()) {
            next.put(e.id(), new Price(e.price(), e.hasDiscount(), e.discountPercent()));
        }
        BY_ID.clear();
        BY_ID.putAll(next);
    }

    public static Price get(String id) {
        return id == null ? null : BY_ID.get(id);
    }

    /** Precio, o -1 si no hay dato. */
    public static long priceOf(String id) {
        Price p = get(id);
        return p == null ? -1 : p.price();
    }

    public static void clear() {
        BY_ID.clear();
    }
}
