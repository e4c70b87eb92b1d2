/*
 * Declares five record payloads for the treasure system. Each one pairs a type key, built by id
 * under the "pokepad" namespace, with a codec that writes and reads its fields in a fixed order.
 * Request carries a text query, Sync carries a JSON string, Buy carries a crate id and an amount,
 * and Open and OpenBlock each carry a crate id. Every string field is written and read with the
 * same length cap, taken from the constants below.
 */
package net.velriro.pokepad.tesoros.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Payloads de red del sistema de tesoros. */
public final class TesorosPackets {

    /**
     * These caps are shared by the encoders and decoders. 1024 * 1024 = 1,048,576, so Sync allows
     * far longer text than Request (256) or a crate id (128).
     */
    public static final int MAX_JSON = 1024 * 1024;
    public static final int MAX_QUERY = 256;
    public static final int MAX_ID = 128;

    private TesorosPackets() { }

    /**
     * Builds a type key from the "pokepad" namespace and the given path. Each record passes a
     * distinct path, so no two payloads here share a key.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("pokepad", path));
    }

    /** Petición con una consulta de texto. */
    public record Request(String query) implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = id("tesoros_request");
        /**
         * The encoder and decoder both pass MAX_QUERY, so the write side and read side use the
         * same string limit.
         */
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10788(value.query(), MAX_QUERY),
                buf -> new Request(buf.method_10800(MAX_QUERY)));

        /**
         * Returns the static TYPE, so every instance of the record reports the same key.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Datos de tesoros serializados como JSON. */
    public record Sync(String json) implements class_8710 {
        public static final class_8710.class_9154<Sync> TYPE = id("tesoros_sync");
        public static final class_9139<class_9129, Sync> CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10788(value.json(), MAX_JSON),
                buf -> new Sync(buf.method_10800(MAX_JSON)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Compra de una cantidad de un mazo concreto. */
    public record Buy(String crateId, int amount) implements class_8710 {
        public static final class_8710.class_9154<Buy> TYPE = id("tesoros_buy");
        /**
         * The decoder reads the crate id before the amount, matching the order the encoder writes
         * them. Changing the order on one side only would misread the buffer.
         */
        public static final class_9139<class_9129, Buy> CODEC = class_9139.method_56437(
                (buf, value) -> {
                    buf.method_10788(value.crateId(), MAX_ID);
                    buf.method_10804(value.amount());
                },
                buf -> new Buy(buf.method_10800(MAX_ID), buf.method_10816()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Abrir una caja con una llave propia, desde el PokePad. */
    public record Open(String crateId) implements class_8710 {
        public static final class_8710.class_9154<Open> TYPE = id("tesoros_open");
        public static final class_9139<class_9129, Open> CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10788(value.crateId(), MAX_ID),
                buf -> new Open(buf.method_10800(MAX_ID)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Abrir una caja desde el menú de elección del bloque de tesoros. */
    public record OpenBlock(String crateId) implements class_8710 {
        /**
         * This key is separate from Open's, so the two ways of opening a crate can be told apart
         * even though both carry only a crate id.
         */
        public static final class_8710.class_9154<OpenBlock> TYPE = id("tesoros_open_block");
        public static final class_9139<class_9129, OpenBlock> CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10788(value.crateId(), MAX_ID),
                buf -> new OpenBlock(buf.method_10800(MAX_ID)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
}
