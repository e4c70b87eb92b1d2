/*
 * Declares the day-care network payloads, each a record with a TYPE under the "pokepad" namespace
 * and a hand-written CODEC that matches its fields. Sync carries the full state as JSON from
 * server to client. The others go from client to server: Request with a query string, Breed with
 * two UUIDs and a gender string, CollectEgg and BuySlot with a slot index, and ClosePc with no
 * data. Each codec reads its fields in the order it writes them and uses one length limit per
 * string.
 */
package net.velriro.pokepad.guarderia.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Tráfico de red de la Guardería.
 */
public final class GuarderiaPackets {
    /**
     * Each limit is shared by the writer and reader of one field: 1,048,576 for the Sync JSON, 256
     * for the Request query and 16 for the Breed gender.
     */
    public static final int MAX_JSON = 1 << 20;
    public static final int MAX_QUERY = 256;
    public static final int MAX_GENDER = 16;

    private GuarderiaPackets() {}

    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("pokepad", path));
    }

    /** S->C: estado completo (JSON). */
    public record Sync(String json) implements class_8710 {
        public static final class_9154<Sync> TYPE = id("guarderia_sync");
        /**
         * Both lambdas use MAX_JSON, so the string limit is the same in both directions.
         */
        public static final class_9139<class_9129, Sync> CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10788(value.json(), MAX_JSON),
                buf -> new Sync(buf.method_10800(MAX_JSON)));
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** C->S: pide el estado. */
    public record Request(String query) implements class_8710 {
        public static final class_9154<Request> TYPE = id("guarderia_request");
        /**
         * The query string is capped at MAX_QUERY (256) when written and when read.
         */
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10788(value.query(), MAX_QUERY),
                buf -> new Request(buf.method_10800(MAX_QUERY)));
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** C->S: criar con macho + hembra. */
    public record Breed(UUID male, UUID female, String gender) implements class_8710 {
        public static final class_9154<Breed> TYPE = id("guarderia_breed");
        public static final class_9139<class_9129, Breed> CODEC = class_9139.method_56437(
                (buf, value) -> {
                    // The write order is male, then female, then gender. Java evaluates
                    // constructor arguments left to right, so the reader's first UUID becomes
                    // male. Reordering only one side would swap the parents.
                    buf.method_10797(value.male());
                    buf.method_10797(value.female());
                    buf.method_10788(value.gender(), MAX_GENDER);
                },
                buf -> new Breed(buf.method_10790(), buf.method_10790(), buf.method_10800(MAX_GENDER)));
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** C->S: recolectar huevo por slot. */
    public record CollectEgg(int slotIndex) implements class_8710 {
        public static final class_9154<CollectEgg> TYPE = id("guarderia_collect");
        /**
         * The slot index is written and read with a matching pair of int calls; the codec sets no
         * range on it.
         */
        public static final class_9139<class_9129, CollectEgg> CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10804(value.slotIndex()),
                buf -> new CollectEgg(buf.method_10816()));
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** C->S: compra un slot. */
    public record BuySlot(int slotIndex) implements class_8710 {
        public static final class_9154<BuySlot> TYPE = id("guarderia_buy_slot");
        /**
         * Same layout as CollectEgg; only the TYPE "guarderia_buy_slot" separates buying a slot
         * from collecting an egg.
         */
        public static final class_9139<class_9129, BuySlot> CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10804(value.slotIndex()),
                buf -> new BuySlot(buf.method_10816()));
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** C->S: el jugador cerró la guardería. */
    public record ClosePc() implements class_8710 {
        public static final class_9154<ClosePc> TYPE = id("guarderia_close_pc");
        /**
         * Built from one instance because the record carries no data; the type alone reports the
         * close.
         */
        public static final class_9139<class_9129, ClosePc> CODEC = class_9139.method_56431(new ClosePc());
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }
}
