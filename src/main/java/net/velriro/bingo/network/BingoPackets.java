/*
 * Declares the four bingo payloads as records, each with an id under the "bingo" namespace and a
 * codec that reads fields in the order it writes them; Access and Sync go from server to client,
 * Request and Claim from client to server, and BingoPayloads registers each id with its codec.
 */
package net.velriro.bingo.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class BingoPackets {
    /**
     * Length cap of 1,048,576 (1 << 20) passed to both the write and the read of Sync's JSON
     * string, so both ends enforce the same limit.
     */
    public static final int MAX_JSON = 1 << 20;

    private BingoPackets() {}

    /**
     * Joins the path to the fixed "bingo" namespace, so "claim" becomes bingo:claim; the payload
     * type is inferred from the field being assigned.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("bingo", path));
    }

    /** S2C: el servidor le indica al jugador si tiene permiso. */
    public record Access(boolean allowed) implements class_8710 {
        public static final class_8710.class_9154<Access> TYPE = id("access");
        public static final class_9139<class_9129, Access> CODEC = class_9139.method_56437(
                (buf, packet) -> buf.method_52964(packet.allowed()),
                buf -> new Access(buf.readBoolean()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** C2S: el cliente solicita el tablero. */
    public record Request() implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = id("request");
        /**
         * Request carries no fields, so its codec is built around one shared instance and only the
         * id tells the packet apart.
         */
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56431(new Request());
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** C2S: el cliente reclama la casilla {@code hito}. */
    public record Claim(int hito) implements class_8710 {
        public static final class_8710.class_9154<Claim> TYPE = id("claim");
        /**
         * The slot index travels as a varint, like the int in the alert packet; any int, negatives
         * included, decodes unchanged, so the receiver has to bound hito itself.
         */
        public static final class_9139<class_9129, Claim> CODEC = class_9139.method_56437(
                (buf, packet) -> buf.method_10804(packet.hito()),
                buf -> new Claim(buf.method_10816()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** S2C: datos volcados en JSON crudo. */
    public record Sync(String json) implements class_8710 {
        public static final class_8710.class_9154<Sync> TYPE = id("sync");
        public static final class_9139<class_9129, Sync> CODEC = class_9139.method_56437(
                (buf, packet) -> buf.method_10788(packet.json(), MAX_JSON),
                buf -> new Sync(buf.method_10800(MAX_JSON)));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }
}
