package net.velriro.pokepad.taxi.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Paquetes de red del Taxi: pokepad:taxi_sync, pokepad:taxi_request y pokepad:taxi_travel.
 */
public final class TaxiPackets {

    /** Longitud máxima del json de puntos. */
    public static final int MAX_JSON = 64 * 1024;
    /** Longitud máxima de un id de punto (p. ej. "centro"). */
    public static final int MAX_POINT_ID = 64;

    private TaxiPackets() {}

    /**
     * Every channel is in the "pokepad" namespace, e.g. id("taxi_sync") gives pokepad:taxi_sync.
     * The client must register the same ids.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("pokepad", path));
    }

    /** S2C: json con la lista de puntos {points:[{id,name,x,y}]} para pintar los pins. */
    public record Sync(String json) implements class_8710 {
        public static final class_8710.class_9154<Sync> TYPE = id("taxi_sync");
        /**
         * Writing and reading use the same MAX_JSON limit, 64 * 1024 = 65536, so both sides agree
         * on the cap.
         */
        public static final class_9139<class_9129, Sync> CODEC = class_9139.method_56437(
                (buf, packet) -> buf.method_10788(packet.json(), MAX_JSON),
                buf -> new Sync(buf.method_10800(MAX_JSON))
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** C2S vacío: “envíame la lista de puntos del Taxi”. */
    public record Request() implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = id("taxi_request");
        /**
         * Request carries no fields; its codec is built from one fixed instance.
         */
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56431(new Request());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** C2S: “viaja al punto con este id”. El servidor ejecuta el /warp de crosscommands del
     *  punto. */
    public record Travel(String pointId) implements class_8710 {
        public static final class_8710.class_9154<Travel> TYPE = id("taxi_travel");
        /**
         * Encoder and decoder both use MAX_POINT_ID (64). Ids in taxi.json are not checked against
         * this limit when loaded.
         */
        public static final class_9139<class_9129, Travel> CODEC = class_9139.method_56437(
                (buf, packet) -> buf.method_10788(packet.pointId(), MAX_POINT_ID),
                buf -> new Travel(buf.method_10800(MAX_POINT_ID))
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
}
