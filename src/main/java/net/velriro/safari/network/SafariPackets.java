/*
 * Defines the Safari network payloads: ticket state, ticket catalogue and purchase result sent
 * from server to client, and catalogue request and purchase sent from client to server. Each
 * payload record pairs a type id in the safari namespace with a stream codec, and each codec's
 * reader must read fields in exactly the order its writer writes them. Writers clamp negative
 * numbers to zero, bound strings by the MAX_ constants and cap the catalogue at MAX_TICKETS
 * entries, and readers apply the same string and count limits. SafariPayloads registers these type
 * and codec pairs.
 */
package net.velriro.safari.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Paquetes C2S/S2C de la Zona Safari.
 */
public final class SafariPackets {

    /** Longitudes máximas de los strings. */
    public static final int MAX_ID = 32;
    public static final int MAX_NOMBRE = 64;
    public static final int MAX_MENSAJE = 256;

    /** Máximo de tickets que viajan en un catálogo. */
    public static final int MAX_TICKETS = 16;

    private SafariPackets() {
    }

    private static class_2960 id(String path) {
        // Every packet id shares the safari namespace, so two payloads here must not reuse the
        // same path.
        return class_2960.method_60655("safari", path);
    }

    /**
     * S2C: estado del ticket del jugador. Los valores negativos se envían como 0.
     */
    public record Estado(boolean activa, int segundosTicket, int segundosTotal,
            int segundosEstancia, boolean enHub, boolean ilimitado) implements class_8710 {

        public static final class_8710.class_9154<Estado> TYPE = new class_8710.class_9154<>(id("estado"));

        /**
         * Reader and writer must stay in step: activa, then three varint durations, then enHub,
         * then ilimitado.
         */
        public static final class_9139<class_9129, Estado> CODEC = class_9139.method_56437(
                (buf, pkt) -> {
                    buf.method_52964(pkt.activa);
                    // Negative durations become 0 before writing, so a value such as -5 arrives as
                    // 0.
                    buf.method_10804(Math.max(0, pkt.segundosTicket));
                    buf.method_10804(Math.max(0, pkt.segundosTotal));
                    buf.method_10804(Math.max(0, pkt.segundosEstancia));
                    buf.method_52964(pkt.enHub);
                    buf.method_52964(pkt.ilimitado);
                },
                buf -> new Estado(buf.readBoolean(), buf.method_10816(), buf.method_10816(),
                        buf.method_10816(), buf.readBoolean(), buf.readBoolean()));

        public static Estado inactiva() {
            // Everything is false or zero, and fraccion() on this value returns 0 because
            // segundosTotal is 0.
            return new Estado(false, 0, 0, 0, false, false);
        }

        /** Fracción restante del ticket; 1 si es ilimitado. */
        public float fraccion() {
            if (ilimitado) {
                return 1f;
            }
            // A total of zero or less returns 0 here, which also avoids dividing by zero.
            if (segundosTotal <= 0) {
                return 0f;
            }
            // The result is clamped to 0..1. For example, 90 of 300 seconds gives 0.3, and a
            // ticket longer than the total, such as 400 of 300, gives 1.
            return Math.min(1f, Math.max(0f, (float) segundosTicket / segundosTotal));
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            // Links the payload to the TYPE under which SafariPayloads registers its codec.
            return TYPE;
        }
    }

    /** Un ticket del catálogo tal como llega al cliente. */
    public record Ticket(String id, String nombre, int minutos, long precio) {

        public static final class_9139<class_9129, Ticket> CODEC = class_9139.method_56437(
                (buf, t) -> {
                    buf.method_10788(t.id, MAX_ID);
                    buf.method_10788(t.nombre, MAX_NOMBRE);
                    // Minutes and price are clamped at 0 like Estado's seconds, and the price is
                    // written as a long.
                    buf.method_10804(Math.max(0, t.minutos));
                    buf.method_10791(Math.max(0L, t.precio));
                },
                buf -> new Ticket(buf.method_10800(MAX_ID), buf.method_10800(MAX_NOMBRE),
                        buf.method_10816(), buf.method_10792()));
    }

    /**
     * S2C: catálogo de tickets, como mucho {@link #MAX_TICKETS}, y si está disponible.
     */
    public record Catalogo(List<Ticket> tickets, boolean disponible) implements class_8710 {

        public static final class_8710.class_9154<Catalogo> TYPE = new class_8710.class_9154<>(id("catalogo"));

        public static final class_9139<class_9129, Catalogo> CODEC = class_9139.method_56437(
                (buf, pkt) -> {
                    // Only the first MAX_TICKETS tickets are sent: a list of 20 writes a count of
                    // 16 and drops the last 4.
                    int total = Math.min(pkt.tickets.size(), MAX_TICKETS);
                    buf.method_10804(total);
                    for (int i = 0; i < total; i++) {
                        Ticket.CODEC.encode(buf, pkt.tickets.get(i));
                    }
                    buf.method_52964(pkt.disponible);
                },
                buf -> {
                    // The reader caps the count at the same limit before it allocates the list.
                    int total = Math.min(buf.method_10816(), MAX_TICKETS);
                    List<Ticket> leidos = new ArrayList<>(total);
                    for (int i = 0; i < total; i++) {
                        leidos.add(Ticket.CODEC.decode(buf));
                    }
                    // List.copyOf makes the decoded ticket list unmodifiable. The flag is read
                    // after the tickets, matching the write order.
                    return new Catalogo(List.copyOf(leidos), buf.readBoolean());
                });

        public static Catalogo cerrado() {
            return new Catalogo(List.of(), false);
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** C2S: pide el catálogo. Sin datos. */
    public record PedirCatalogo() implements class_8710 {

        public static final class_8710.class_9154<PedirCatalogo> TYPE = new class_8710.class_9154<>(id("pedir_catalogo"));

        /**
         * This payload carries no bytes, and decoding returns the single instance created here.
         */
        public static final class_9139<class_9129, PedirCatalogo> CODEC =
                class_9139.method_56431(new PedirCatalogo());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** C2S: compra el ticket elegido por su id. */
    public record Comprar(String ticketId) implements class_8710 {

        public static final class_8710.class_9154<Comprar> TYPE = new class_8710.class_9154<>(id("comprar"));

        /**
         * The ticket id has the same MAX_ID bound as Ticket.id, so any id that fits a catalogue
         * entry can be sent back.
         */
        public static final class_9139<class_9129, Comprar> CODEC = class_9139.method_56437(
                (buf, pkt) -> buf.method_10788(pkt.ticketId, MAX_ID),
                buf -> new Comprar(buf.method_10800(MAX_ID)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** S2C: resultado de una compra con su mensaje; un mensaje nulo viaja vacío. */
    public record Resultado(boolean exito, String mensaje) implements class_8710 {

        public static final class_8710.class_9154<Resultado> TYPE = new class_8710.class_9154<>(id("resultado"));

        public static final class_9139<class_9129, Resultado> CODEC = class_9139.method_56437(
                (buf, pkt) -> {
                    buf.method_52964(pkt.exito);
                    // The receiver cannot tell a null message from an empty one, because both
                    // decode as an empty string.
                    buf.method_10788(pkt.mensaje == null ? "" : pkt.mensaje, MAX_MENSAJE);
                },
                buf -> new Resultado(buf.readBoolean(), buf.method_10800(MAX_MENSAJE)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
}
