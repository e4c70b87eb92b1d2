package net.velriro.pokepad.peluqueria.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Payloads de la Peluquería (dominio {@code pokepad}).
 *
 * <p>Aquí <b>no</b> hay botón de equipar: comprar = equipar. La compra lleva solo el id, así que no
 * se puede falsificar un “equipar gratis”. La lista es configuración operativa propia del mod.
 */
public final class PeluqueriaPackets {

    /** Cota del JSON de sync (el catálogo entero). */
    public static final int MAX_JSON = 1_048_576;

    /** Cota corta del id de peinado recibido. */
    public static final int MAX_ID = 128;

    /**
     * Constants and payload types only; never instantiated.
     */
    private PeluqueriaPackets() {
    }

    /**
     * Every payload id lives in the pokepad namespace; the client must register the same paths.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("pokepad", path));
    }

    /** C2S. Pide la lista de peinados (el jugador abrió la Peluquería). */
    public record Request() implements class_8710 {
        /**
         * Carries nothing; the request itself is the signal.
         */
        public static final class_8710.class_9154<Request> TYPE =
                PeluqueriaPackets.id("peluqueria_request");
        /**
         * Unit codec: no bytes on the wire, and every decode yields the same shared instance.
         */
        public static final class_9139<class_9129, Request> CODEC =
                class_9139.method_56431(new Request());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** S2C. Catálogo en JSON: {@code {"hairs":[{"id","name","price"},...]}}. */
    public record Sync(String json) implements class_8710 {
        public static final class_8710.class_9154<Sync> TYPE =
                PeluqueriaPackets.id("peluqueria_sync");
        /**
         * Both the encoder and the decoder use MAX_JSON, so sender and receiver share one limit on
         * catalog size.
         */
        public static final class_9139<class_9129, Sync> CODEC = class_9139.method_56437(
                (class_9129 buf, Sync p) -> buf.method_10788(p.json(), MAX_JSON),
                buf -> new Sync(buf.method_10800(MAX_JSON)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * S2C (sin payload). Avisa al mod cliente de que el peinado se compró y equipó, para que lo
     * refresque. Sin datos: sólo es la señal.
     */
    public record OwnershipRefresh() implements class_8710 {
        public static final class_8710.class_9154<OwnershipRefresh> TYPE =
                PeluqueriaPackets.id("peluqueria_ownership_refresh");
        /**
         * Unit codec as in Request: no bytes, one shared instance.
         */
        public static final class_9139<class_9129, OwnershipRefresh> CODEC =
                class_9139.method_56431(new OwnershipRefresh());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** C2S. Compra el peinado {@code hairId} (y se equipa solo). La validación y el cobro son del servidor. */
    public record Purchase(String hairId) implements class_8710 {
        public static final class_8710.class_9154<Purchase> TYPE =
                PeluqueriaPackets.id("peluqueria_purchase");
        /**
         * MAX_ID bounds this client-sent string on decode, so the server never reads a long id
         * before looking it up in the catalog.
         */
        public static final class_9139<class_9129, Purchase> CODEC = class_9139.method_56437(
                (class_9129 buf, Purchase p) -> buf.method_10788(p.hairId(), MAX_ID),
                buf -> new Purchase(buf.method_10800(MAX_ID)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
}
