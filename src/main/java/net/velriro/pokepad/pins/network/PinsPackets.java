/*
 * Declares the five pin payloads exchanged between client and server, each with a
 * pokepad-namespaced type and a codec. Sync carries the whole pin list as one JSON string. Request
 * has no fields. Equip, Unequip and Purchase each carry one pin id. Each codec applies the same
 * length cap when writing and when reading, so both sides agree on the limit.
 */
package net.velriro.pokepad.pins.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Payloads de pins entre cliente y servidor.
 *
 * <p>Owned/equipped viajan como booleanos en el JSON del {@link Sync}.
 */
public final class PinsPackets {

    /**
     * Cap on the Sync JSON string, 1024 × 1024 = 1,048,576; the full pin list must fit within it.
     */
    public static final int MAX_JSON = 1_048_576;
    /**
     * Cap on every pin id string, applied by the Equip, Unequip and Purchase codecs alike.
     */
    public static final int MAX_PIN_ID = 64;

    private PinsPackets() {}

    /**
     * T is inferred from the field it is assigned to, so one helper builds every typed identifier
     * under the "pokepad" namespace.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("pokepad", path));
    }

    /** Lista de pines enviada al cliente. */
    public record Sync(String json) implements class_8710 {
        public static final class_9154<Sync> TYPE = id("pins_sync");
        /**
         * Writes and reads the single json component with the same MAX_JSON cap.
         */
        public static final class_9139<class_9129, Sync> CODEC = class_9139.method_56437(
                (buf, p) -> buf.method_10788(p.json, MAX_JSON),
                buf -> new Sync(buf.method_10800(MAX_JSON)));

        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** El cliente pide la lista de pines. */
    public record Request() implements class_8710 {
        public static final class_9154<Request> TYPE = id("pins_request");
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56431(new Request());

        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * The id the client asks to equip; the server checks ownership before acting on it.
     */
    public record Equip(String pinId) implements class_8710 {
        public static final class_9154<Equip> TYPE = id("pins_equip");
        public static final class_9139<class_9129, Equip> CODEC = class_9139.method_56437(
                (buf, p) -> buf.method_10788(p.pinId, MAX_PIN_ID),
                buf -> new Equip(buf.method_10800(MAX_PIN_ID)));

        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    public record Unequip(String pinId) implements class_8710 {
        public static final class_9154<Unequip> TYPE = id("pins_unequip");
        public static final class_9139<class_9129, Unequip> CODEC = class_9139.method_56437(
                (buf, p) -> buf.method_10788(p.pinId, MAX_PIN_ID),
                buf -> new Unequip(buf.method_10800(MAX_PIN_ID)));

        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * The id the client wants to buy; price and ownership are resolved on the server, not carried
     * in the payload.
     */
    public record Purchase(String pinId) implements class_8710 {
        public static final class_9154<Purchase> TYPE = id("pins_purchase");
        public static final class_9139<class_9129, Purchase> CODEC = class_9139.method_56437(
                (buf, p) -> buf.method_10788(p.pinId, MAX_PIN_ID),
                buf -> new Purchase(buf.method_10800(MAX_PIN_ID)));

        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }
}
