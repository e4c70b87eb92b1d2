package net.velriro.pokepad.trabajos.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Paquetes del canal de la pestaña Trabajos (CobbleJobs).
 *
 * Los payloads llevan JSON construido en el servidor que el cliente parsea,
 * así las clases de red no referencian nada de CobbleJobs.
 */
public final class TrabajosPackets {

    private TrabajosPackets() {}

    /**
     * Paths share the "pokepad" namespace with the other tabs' packets, hence the trabajos_
     * prefix.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("pokepad", path));
    }

    /** S2C: lista de trabajos del jugador + progreso, como JSON. */
    public record Sync(String json) implements class_8710 {
        public static final class_8710.class_9154<Sync> TYPE = id("trabajos_sync");
        public static final class_9139<class_9129, Sync> CODEC =
                class_9139.method_56437((b, v) -> b.method_10788(v.json(), MAX_JSON),
                        b -> new Sync(b.method_10800(MAX_JSON)));
        /**
         * This must return the record's own TYPE, because that id is what ties a payload to its
         * codec.
         */
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** C2S: pedir la lista. */
    public record Request() implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = id("trabajos_request");
        /**
         * The record carries no fields, so one instance serves every packet and nothing is written
         * to the buffer.
         */
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56431(new Request());
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** C2S: elegir el trabajo activo por id. */
    public record SelectJob(String jobId) implements class_8710 {
        public static final class_8710.class_9154<SelectJob> TYPE = id("trabajos_select");
        public static final class_9139<class_9129, SelectJob> CODEC =
                class_9139.method_56437((b, v) -> b.method_10788(v.jobId(), MAX_ID),
                        b -> new SelectJob(b.method_10800(MAX_ID)));
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    // Tamaño máximo de la instantánea JSON (el paquete va con buffer de 1 MiB).
    public static final int MAX_JSON = 1048576;
    /**
     * Job ids longer than 64 characters fail to encode, and the reader applies the same cap.
     */
    public static final int MAX_ID = 64;
}
