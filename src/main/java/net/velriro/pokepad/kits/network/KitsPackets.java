package net.velriro.pokepad.kits.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Payloads del canal de kits de la PokePad ({@code pokepad:...}).
 * <p>
 * El snapshot viaja como String JSON: el contenido de los kits (items con
 * nombre, enchants, trims) es demasiado variable para un Codec tipado.
 */
public final class KitsPackets {

    /**
     * Límite de decodificación del snapshot JSON: protege contra un paquete
     * que declare una longitud exagerada.
     */
    public static final int MAX_JSON = 1_048_576;
    /** Longitud máxima del id de kit. */
    public static final int MAX_KIT_ID = 64;

    private KitsPackets() {}

    /**
     * Every payload id is placed under the "pokepad" namespace, so paths must stay unique; for
     * example, id("kits_sync") gives pokepad:kits_sync.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("pokepad", path));
    }

    /** Servidor → cliente: lista serializada de kits con estado por jugador. */
    public record Sync(String json) implements class_8710 {
        public static final class_8710.class_9154<Sync> TYPE = id("kits_sync");
        /**
         * The same limit applies when writing and reading, so a snapshot longer than MAX_JSON
         * fails on the sending side instead of arriving truncated.
         */
        public static final class_9139<class_9129, Sync> CODEC = class_9139.method_56437(
                (buf, packet) -> buf.method_10788(packet.json, MAX_JSON),
                buf -> new Sync(buf.method_10800(MAX_JSON)));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Cliente → servidor: pedir la lista de kits. */
    public record Request() implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = id("kits_request");
        /**
         * Request has no fields, so nothing is written and every decode yields the same empty
         * instance.
         */
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56431(new Request());

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Cliente → servidor: reclamar un kit por su id. */
    public record Claim(String kitId) implements class_8710 {
        public static final class_8710.class_9154<Claim> TYPE = id("kits_claim");
        /**
         * Claim and Purchase share MAX_KIT_ID, so any kit id sent by either must fit within 64
         * characters.
         */
        public static final class_9139<class_9129, Claim> CODEC = class_9139.method_56437(
                (buf, packet) -> buf.method_10788(packet.kitId, MAX_KIT_ID),
                buf -> new Claim(buf.method_10800(MAX_KIT_ID)));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Cliente → servidor: comprar un kit con DiosesCoins. */
    public record Purchase(String kitId) implements class_8710 {
        public static final class_8710.class_9154<Purchase> TYPE = id("kits_purchase");
        public static final class_9139<class_9129, Purchase> CODEC = class_9139.method_56437(
                (buf, packet) -> buf.method_10788(packet.kitId, MAX_KIT_ID),
                buf -> new Purchase(buf.method_10800(MAX_KIT_ID)));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }
}
