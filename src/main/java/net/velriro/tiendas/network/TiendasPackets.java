/*
 * Defines five custom payload records, each pairing a TYPE key built by id with a CODEC that
 * writes and reads its string fields. Open and Sync go from server to client; Request, Action and
 * Close go from client to server. Fields are capped by MAX_ARG, except Sync's JSON, which is
 * capped by MAX_JSON.
 */
package net.velriro.tiendas.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Paquetes de red de CobbleTiendas. */
public final class TiendasPackets {

    private TiendasPackets() {}

    /** Longitud máxima del JSON de sincronización. */
    public static final int MAX_JSON = 1 << 20;

    /**
     * Length bound passed to both write and read for every field except Sync's; it is far below
     * MAX_JSON, which is 1048576.
     */
    public static final int MAX_ARG = 256;

    /**
     * Builds a type key from the fixed string "tiendas" plus name; each record calls it once for
     * its TYPE.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String name) {
        return new class_8710.class_9154<>(class_2960.method_60655("tiendas", name));
    }

    /** Servidor -> cliente: abrir la pantalla indicada; {@code arg} puede ir vacío. */
    public record Open(String pantalla, String arg) implements class_8710 {
        public static final class_8710.class_9154<Open> TYPE = id("open");
        /**
         * Writes pantalla then arg; the decoder reads them in the same order because Java
         * evaluates constructor arguments left to right, and swapping either side would exchange
         * the two values.
         */
        public static final class_9139<class_9129, Open> CODEC = class_9139.method_56437(
                (buf, packet) -> {
                    buf.method_10788(packet.pantalla(), MAX_ARG);
                    buf.method_10788(packet.arg(), MAX_ARG);
                },
                buf -> new Open(buf.method_10800(MAX_ARG), buf.method_10800(MAX_ARG)));

        /**
         * Fills arg with an empty string, so the encoder never receives null for screens needing
         * no argument.
         */
        public Open(String pantalla) {
            this(pantalla, "");
        }

        /**
         * Returns the shared TYPE, tying each instance to the key registered with its codec.
         */
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Servidor -> cliente: sincroniza estado de la tienda como JSON. */
    public record Sync(String json) implements class_8710 {
        public static final class_8710.class_9154<Sync> TYPE = id("sync");
        /**
         * Uses MAX_JSON instead of MAX_ARG on both sides, so a serialized shop state longer than
         * 256 characters still fits.
         */
        public static final class_9139<class_9129, Sync> CODEC = class_9139.method_56437(
                (buf, packet) -> buf.method_10788(packet.json(), MAX_JSON),
                buf -> new Sync(buf.method_10800(MAX_JSON)));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Cliente -> servidor: pide el estado de la tienda. */
    public record Request(String query) implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = id("request");
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56437(
                (buf, packet) -> buf.method_10788(packet.query(), MAX_ARG),
                buf -> new Request(buf.method_10800(MAX_ARG)));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Cliente -> servidor: invoca una acción de la tienda. */
    public record Action(String accion, String arg1, String arg2) implements class_8710 {
        public static final class_8710.class_9154<Action> TYPE = id("action");
        /**
         * Same ordering rule as Open: accion, arg1 and arg2 are written and read in that order.
         */
        public static final class_9139<class_9129, Action> CODEC = class_9139.method_56437(
                (buf, packet) -> {
                    buf.method_10788(packet.accion(), MAX_ARG);
                    buf.method_10788(packet.arg1(), MAX_ARG);
                    buf.method_10788(packet.arg2(), MAX_ARG);
                },
                buf -> new Action(buf.method_10800(MAX_ARG), buf.method_10800(MAX_ARG), buf.method_10800(MAX_ARG)));

        /**
         * Both shorter constructors pad missing arguments with empty strings, so Action("x")
         * encodes as "x", "", "".
         */
        public Action(String accion) {
            this(accion, "", "");
        }

        public Action(String accion, String arg1) {
            this(accion, arg1, "");
        }

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Cliente -> servidor: el cliente cerró la pantalla {@code pantalla}. */
    public record Close(String pantalla) implements class_8710 {
        public static final class_8710.class_9154<Close> TYPE = id("close");
        public static final class_9139<class_9129, Close> CODEC = class_9139.method_56437(
                (buf, packet) -> buf.method_10788(packet.pantalla(), MAX_ARG),
                buf -> new Close(buf.method_10800(MAX_ARG)));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }
}
