/*
 * Declares the GTS network payloads, each a record with a TYPE identifier under the "pokepad"
 * namespace and a CODEC that turns it into bytes and back. Most records carry one JSON string, and
 * jsonCodec builds their codec from the record's accessor and constructor, so writing and reading
 * use the same MAX_JSON limit. Records with no components (OpenScreen, ReclaimAll, RequestParty,
 * RequestInventory, RequestMyOffers) get a codec built from one instance, so they send nothing but
 * their type. The section headers split the records into server-to-client and client-to-server
 * messages.
 */
package net.velriro.pokepad.gts.network;

import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class GtsPackets {
    /**
     * 1 << 20 is 1,048,576. jsonCodec passes this same limit to both the string write and the
     * string read, so changing it affects both directions of every JSON payload together.
     */
    public static final int MAX_JSON = 1 << 20;
    public static final int PER_PAGE = 24;

    private GtsPackets() {}

    /**
     * Builds a payload identifier from the "pokepad" namespace and the given path; for example,
     * "gts_buy" gives pokepad:gts_buy. Every path in this class is different, so no two records
     * share an identifier. T is inferred from the field being assigned.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("pokepad", path));
    }

    /**
     * The writer applies get to the payload to get its string and writes it with MAX_JSON as the
     * limit. The reader reads a string under the same limit and passes it to ctor. For PageData,
     * get is PageData::json and ctor is PageData::new, so a round trip yields a record holding the
     * same json.
     */
    private static <T extends class_8710> class_9139<class_9129, T> jsonCodec(
            Function<T, String> get, Function<String, T> ctor) {
        return class_9139.method_56437((buf, value) -> buf.method_10788(get.apply(value), MAX_JSON),
                buf -> ctor.apply(buf.method_10800(MAX_JSON)));
    }

    // ==================== SERVIDOR -> CLIENTE ====================

    /** Abre la pantalla del GTS. */
    public record OpenScreen() implements class_8710 {
        /**
         * Path "gts_open"; the record has no components, so the message itself is the signal.
         */
        public static final class_9154<OpenScreen> TYPE = id("gts_open");
        /**
         * Built from a single instance because there are no fields to write or read.
         */
        public static final class_9139<class_9129, OpenScreen> CODEC = class_9139.method_56431(new OpenScreen());
        /**
         * Returns this record's own TYPE. Each record below repeats this line, so a copied record
         * must point at its own TYPE and not at a neighbour's.
         */
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Resultado de una búsqueda (JSON). */
    public record PageData(String json) implements class_8710 {
        public static final class_9154<PageData> TYPE = id("gts_page");
        /**
         * The search result JSON goes out under pokepad:gts_page, through the shared JSON codec.
         */
        public static final class_9139<class_9129, PageData> CODEC = jsonCodec(PageData::json, PageData::new);
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Resultado de una acción (JSON). */
    public record ActionResult(String json) implements class_8710 {
        public static final class_9154<ActionResult> TYPE = id("gts_result");
        /**
         * Same JSON layout as PageData; only the TYPE ("gts_result") tells the two apart on the
         * wire.
         */
        public static final class_9139<class_9129, ActionResult> CODEC = jsonCodec(ActionResult::json, ActionResult::new);
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** El equipo del jugador (JSON). */
    public record PartyData(String json) implements class_8710 {
        public static final class_9154<PartyData> TYPE = id("gts_party");
        public static final class_9139<class_9129, PartyData> CODEC = jsonCodec(PartyData::json, PartyData::new);
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** El inventario del jugador (JSON). */
    public record InventoryData(String json) implements class_8710 {
        public static final class_9154<InventoryData> TYPE = id("gts_inventory");
        public static final class_9139<class_9129, InventoryData> CODEC = jsonCodec(InventoryData::json, InventoryData::new);
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Ofertas propias del vendedor (JSON). */
    public record MyOffers(String json) implements class_8710 {
        public static final class_9154<MyOffers> TYPE = id("gts_myoffers");
        public static final class_9139<class_9129, MyOffers> CODEC = jsonCodec(MyOffers::json, MyOffers::new);
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    // ==================== CLIENTE -> SERVIDOR ====================

    /** Página que pide la búsqueda (JSON). */
    public record RequestPage(String json) implements class_8710 {
        /**
         * Client-to-server request for a search page, sent as one JSON string.
         */
        public static final class_9154<RequestPage> TYPE = id("gts_req_page");
        public static final class_9139<class_9129, RequestPage> CODEC = jsonCodec(RequestPage::json, RequestPage::new);
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Comprar (JSON). */
    public record Buy(String json) implements class_8710 {
        public static final class_9154<Buy> TYPE = id("gts_buy");
        /**
         * The purchase request is one JSON string under the MAX_JSON limit. The codec checks only
         * the length, not the JSON content.
         */
        public static final class_9139<class_9129, Buy> CODEC = jsonCodec(Buy::json, Buy::new);
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Cancelar (JSON). */
    public record Cancel(String json) implements class_8710 {
        public static final class_9154<Cancel> TYPE = id("gts_cancel");
        public static final class_9139<class_9129, Cancel> CODEC = jsonCodec(Cancel::json, Cancel::new);
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Recuperar todo lo pendiente. */
    public record ReclaimAll() implements class_8710 {
        public static final class_9154<ReclaimAll> TYPE = id("gts_reclaim_all");
        /**
         * No payload, like OpenScreen; the identifier "gts_reclaim_all" alone carries the request.
         */
        public static final class_9139<class_9129, ReclaimAll> CODEC = class_9139.method_56431(new ReclaimAll());
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Colocar un Pokémon (JSON). */
    public record CreatePokemon(String json) implements class_8710 {
        public static final class_9154<CreatePokemon> TYPE = id("gts_create_pokemon");
        /**
         * The JSON string is written and read with the same MAX_JSON limit as every other JSON
         * record here.
         */
        public static final class_9139<class_9129, CreatePokemon> CODEC = jsonCodec(CreatePokemon::json, CreatePokemon::new);
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Colocar ítems del inventario (JSON). */
    public record CreateItem(String json) implements class_8710 {
        public static final class_9154<CreateItem> TYPE = id("gts_create_item");
        public static final class_9139<class_9129, CreateItem> CODEC = jsonCodec(CreateItem::json, CreateItem::new);
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Pide el equipo del jugador. */
    public record RequestParty() implements class_8710 {
        public static final class_9154<RequestParty> TYPE = id("gts_req_party");
        /**
         * An empty request; the reply the client waits for is presumably PartyData, whose type is
         * separate.
         */
        public static final class_9139<class_9129, RequestParty> CODEC = class_9139.method_56431(new RequestParty());
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Pide el inventario del jugador. */
    public record RequestInventory() implements class_8710 {
        public static final class_9154<RequestInventory> TYPE = id("gts_req_inventory");
        public static final class_9139<class_9129, RequestInventory> CODEC = class_9139.method_56431(new RequestInventory());
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Pide las ofertas propias del jugador. */
    public record RequestMyOffers() implements class_8710 {
        public static final class_9154<RequestMyOffers> TYPE = id("gts_req_myoffers");
        public static final class_9139<class_9129, RequestMyOffers> CODEC = class_9139.method_56431(new RequestMyOffers());
        @Override public class_9154<? extends class_8710> method_56479() { return TYPE; }
    }
}
