package net.velriro.pokepad.tienda.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Paquetes del canal genérico de tiendas.
 *
 * Los datos viajan como JSON (String): el servidor lo construye y el cliente
 * lo renderiza.
 */
public final class ShopPackets {

    private ShopPackets() {}

    /**
     * The type parameter is inferred from the field receiving the id. All tabs share the "pokepad"
     * namespace, so each path must be unique across them.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("pokepad", path));
    }

    /** C2S: pedir el snapshot de la tienda indicada. */
    public record Request(String query) implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = id("shop_request");
        /**
         * Writer and reader share MAX_QUERY, and a query longer than that fails to encode.
         */
        public static final class_9139<class_9129, Request> CODEC =
                class_9139.method_56437((b, v) -> b.method_10788(v.query(), MAX_QUERY),
                        b -> new Request(b.method_10800(MAX_QUERY)));
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** S2C: snapshot de la tienda, para pintar el catálogo. */
    public record Sync(String json) implements class_8710 {
        public static final class_8710.class_9154<Sync> TYPE = id("shop_sync");
        public static final class_9139<class_9129, Sync> CODEC =
                class_9139.method_56437((b, v) -> b.method_10788(v.json(), MAX_JSON),
                        b -> new Sync(b.method_10800(MAX_JSON)));
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** C2S: comprar o vender. */
    public record Trade(String shopId, String itemId, int quantity, boolean sell)
            implements class_8710 {
        public static final class_8710.class_9154<Trade> TYPE = id("shop_trade");
        public static final class_9139<class_9129, Trade> CODEC =
                class_9139.method_56437((b, v) -> {
                    // The decoder below reads the fields back in exactly this order. Reordering
                    // one side alone corrupts every trade packet.
                    b.method_10788(v.shopId(), MAX_ID);
                    b.method_10788(v.itemId(), MAX_ID);
                    // Any int passes here, including zero and negatives, because the codec checks
                    // no range.
                    b.method_10804(v.quantity());
                    b.method_52964(v.sell());
                }, b -> new Trade(b.method_10800(MAX_ID), b.method_10800(MAX_ID),
                        b.method_10816(), b.readBoolean()));
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    // Límites de longitud de las cadenas de los paquetes (el JSON va con buffer de 1 MiB).
    public static final int MAX_JSON = 1048576;
    public static final int MAX_QUERY = 256;
    public static final int MAX_ID = 128;
}
