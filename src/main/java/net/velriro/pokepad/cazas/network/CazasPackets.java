/*
 * Defines the two payloads of the cazas exchange: an empty Request sent by the client and a Sync,
 * sent back by the server, that carries a JSON string. Both types get ids in the mod's namespace
 * through id(), and Sync's codec writes and reads the string with the same MAX_JSON cap.
 */
package net.velriro.pokepad.cazas.network;

import net.velriro.pokepad.PokePadConstants;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Paquetes de red (C2S pedir / S2C sync) de cazas. Payloads sin API Cobblemon. */
public final class CazasPackets {

    /**
     * 1024 * 1024 = 1,048,576, used as the string length limit both when Sync is encoded and when
     * it is decoded.
     */
    public static final int MAX_JSON = 1024 * 1024;

    private CazasPackets() {}

    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        // Builds the type from MOD_ID and the path; for example, the path "cazas_sync" gives
        // pokepad:cazas_sync. The raw constructor call leaves the generic type to be fixed by the
        // field it is assigned to.
        return new class_8710.class_9154(class_2960.method_60655(PokePadConstants.MOD_ID, path));
    }

    /** Cliente -> servidor: pedir la instantanea de cazas. */
    public record Request() implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = id("cazas_request");
        /**
         * Request has no fields, so its codec is built around one prebuilt instance.
         */
        public static final class_9139<class_9129, Request> CODEC =
                class_9139.method_56431(new Request());

        /**
         * Returning TYPE ties each payload instance to the id and codec registered for it.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Servidor -> cliente: snapshot de cazas serializado en JSON. */
    public record Sync(String json) implements class_8710 {
        public static final class_8710.class_9154<Sync> TYPE = id("cazas_sync");
        /**
         * The encoder and the decoder must use the same cap, or a string accepted on write could
         * be rejected on read.
         */
        public static final class_9139<class_9129, Sync> CODEC =
                class_9139.method_56437(
                        (buf, p) -> buf.method_10788(p.json(), MAX_JSON),
                        buf -> new Sync(buf.method_10800(MAX_JSON)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }
}
