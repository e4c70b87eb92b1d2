/*
 * Defines the shop's payload records and their codecs, each with an id in the "pokepad" namespace.
 * Purchase and Prices write strings with length caps. RequestPrices and OwnershipRefresh carry no
 * fields and their codecs are built from one fixed instance. The Prices decoder also caps how many
 * entries it will read.
 */
package net.velriro.pokepad.cosmeticos.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class CosmeticsShopPackets {

    /** Tope de entradas leídas del paquete de precios. */
    public static final int MAX_PRICE_ENTRIES = 4096;

    /**
     * Maximum string lengths. Each one is passed to both the writer and the reader of its field,
     * so both ends use the same limit.
     */
    public static final int MAX_SLOT = 8;
    public static final int MAX_ID = 64;
    public static final int MAX_DISCOUNT = 8;

    private CosmeticsShopPackets() {}

    /**
     * Builds a payload id in the "pokepad" namespace with the given path.
     */
    private static <T extends class_8710> class_8710.class_9154<T> typeId(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("pokepad", path));
    }

    /**
     * C2S — pide comprar un cosmético del catálogo de adminapi.
     * El servidor calcula el precio (el cliente no manda costes).
     */
    public record Purchase(String slot, String id) implements class_8710 {
        public static final class_8710.class_9154<Purchase> TYPE = typeId("cosmeticos_buy");
        public static final class_9139<class_9129, Purchase> CODEC = class_9139.method_56437(
                (buf, packet) -> {
                    buf.method_10788(packet.slot(), MAX_SLOT);
                    buf.method_10788(packet.id(), MAX_ID);
                },
                buf -> new Purchase(buf.method_10800(MAX_SLOT), buf.method_10800(MAX_ID)));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * One row of the price list sent to the client. It is not a payload itself.
     */
    public record PriceEntry(String id, long price, boolean hasDiscount, String discountPercent) {}

    /** S2C — avisa al cliente de que sus cosméticos han cambiado tras una compra. */
    public record OwnershipRefresh() implements class_8710 {
        public static final class_8710.class_9154<OwnershipRefresh> TYPE = typeId("cosmeticos_ownership_refresh");
        /**
         * Built from a single fixed instance, so this payload carries no bytes beyond its type.
         */
        public static final class_9139<class_9129, OwnershipRefresh> CODEC = class_9139.method_56431(new OwnershipRefresh());
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * C2S — pide al server que envíe el mapa de precios. Sin params.
     */
    public record RequestPrices() implements class_8710 {
        public static final class_8710.class_9154<RequestPrices> TYPE = typeId("cosmeticos_prices_req");
        public static final class_9139<class_9129, RequestPrices> CODEC = class_9139.method_56431(new RequestPrices());

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** S2C — el server responde con el mapa de precios. */
    public record Prices(List<PriceEntry> entries) implements class_8710 {
        public static final class_8710.class_9154<Prices> TYPE = typeId("cosmeticos_prices");
        public static final class_9139<class_9129, Prices> CODEC = class_9139.method_56437(
                (buf, packet) -> {
                    List<PriceEntry> list = packet.entries();
                    // Wire layout: the entry count, then for each entry its id, price, discount
                    // flag and percent text. A null percent is written as "0".
                    buf.method_10804(list.size());
                    for (PriceEntry e : list) {
                        buf.method_10788(e.id(), MAX_ID);
                        buf.method_10791(e.price());
                        buf.method_52964(e.hasDiscount());
                        buf.method_10788(e.discountPercent() == null ? "0" : e.discountPercent(), MAX_DISCOUNT);
                    }
                },
                buf -> {
                    // The count read from the wire is clamped to MAX_PRICE_ENTRIES, which also
                    // bounds the list capacity. A sender announcing 10000 entries yields at most
                    // 4096 read.
                    int n = Math.min(buf.method_10816(), MAX_PRICE_ENTRIES);
                    List<PriceEntry> list = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        list.add(new PriceEntry(
                                buf.method_10800(MAX_ID),
                                buf.method_10792(),
                                buf.readBoolean(),
                                buf.method_10800(MAX_DISCOUNT)));
                    }
                    return new Prices(list);
                });

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }
}
