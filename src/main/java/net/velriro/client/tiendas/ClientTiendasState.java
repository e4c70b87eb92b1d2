/*
 * Keeps the client's latest copy of each shop's data, parsed from JSON snapshots. updateFromJson
 * reads "kind" and builds a record through the matching leer* parser. It stores the record in a
 * volatile field, then bumps that kind's sequence counter. Callers read the record and the counter
 * through the static getters, and clear resets all of them. Missing keys fall back to defaults
 * through bool and str, but a value of the wrong type throws, and then the whole snapshot is
 * dropped.
 */
package net.velriro.client.tiendas;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velriro.client.VelriroClientMod;
import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.velriro.tiendas.network.TiendasStats;

public final class ClientTiendasState {

    /**
     * One shared parser; it is only used to read a snapshot into a JsonObject tree.
     */
    private static final Gson GSON = new Gson();

    static {
        // Hands clear to PokePadStateRegistry.register when the class is first initialized, which
        // happens before any snapshot can be stored.
        PokePadStateRegistry.register(ClientTiendasState::clear);
    }

    private ClientTiendasState() {}

    // === Ticket ===

    public record Ticket(boolean activa, long precio, String moneda, boolean comprado) {}

    /**
     * Null until the first "ticket" snapshot arrives, and null again after clear, so readers must
     * handle null.
     */
    private static volatile Ticket ticket;
    /**
     * Incremented on every accepted "ticket" snapshot, even when its content matches the last one.
     * Comparing it with a value seen earlier therefore tells whether a new record was published.
     * Each kind below has the same record-and-counter pair, following the same rule.
     */
    private static volatile long ticketSeq;

    public static Ticket ticket() { return ticket; }
    public static long ticketSeq() { return ticketSeq; }

    // === Ivs ===

    /** Un Pokemon del equipo con sus IVs. {@code ivs} es un array paralelo a TiendasStats.IDS. */
    public record IvPokemon(String uuid, String especie, int nivel, boolean bloqueado, int[] ivs) {
        /**
         * Sums every entry of ivs, whatever its length; for example, {31, 31, 0} gives 62.
         */
        public int total() {
            int suma = 0;
            for (int v : ivs) suma += v;
            return suma;
        }

        /** IV del stat {@code indice} (orden de TiendasStats.IDS), con guarda por si viene corto. */
        public int iv(int indice) {
            // Out-of-range indices, negatives included, read as 0 instead of throwing.
            return indice >= 0 && indice < ivs.length ? ivs[indice] : 0;
        }
    }

    public record Ivs(boolean activa, long precio, String moneda, boolean permiteBajar, List<IvPokemon> equipo) {
        /**
         * Linear scan that skips the null slots leerIvs leaves for empty team places. Returns the
         * first match, or null when none matches.
         */
        public IvPokemon porUuid(String uuid) {
            for (IvPokemon p : equipo) {
                if (p != null && p.uuid().equals(uuid)) return p;
            }
            return null;
        }
    }

    private static volatile Ivs ivs;
    private static volatile long ivsSeq;

    public static Ivs ivs() { return ivs; }
    public static long ivsSeq() { return ivsSeq; }

    // === Huevo de equipo ===

    public record HuevoPokemon(String uuid, String especie, int nivel, int disponibles) {}

    public record Huevo(boolean activa, long precio, String moneda, List<HuevoPokemon> equipo) {}

    /** Un movimiento del Pokemon con sus stats. */
    public record Movimiento(String nombre, String tipo, int potencia, int precision, int pp) {}

    /** Lista de movimientos de un Pokemon. */
    public record HuevoLista(String uuid, String especie, boolean existe,
                             boolean alBanquillo, long precio, String moneda,
                             List<Movimiento> movimientos) {}

    private static volatile Huevo huevo;
    private static volatile long huevoSeq;
    private static volatile HuevoLista huevoLista;
    private static volatile long huevoListaSeq;

    public static Huevo huevo() { return huevo; }
    public static long huevoSeq() { return huevoSeq; }
    public static HuevoLista huevoLista() { return huevoLista; }
    public static long huevoListaSeq() { return huevoListaSeq; }

    // === Skins ===

    /** Una skin con su precio; {@code comprada} indica si ya se compro. */
    public record Skin(String id, String especie, String aspect, String nombre, String lore,
                       long precio, String moneda, boolean comprada) {}

    public record Skins(boolean activa, boolean error, long expiraEn, List<Skin> skins) {}

    private static volatile Skins skins;
    private static volatile long skinsSeq;

    public static Skins skins() { return skins; }
    public static long skinsSeq() { return skinsSeq; }

    // === Mercado ===

    /** Una oferta del mercado. {@code ivs} es un array paralelo a TiendasStats.IDS. */
    public record Oferta(int indice, String especie, int nivel, boolean shiny, long precio,
                         boolean comprada, int[] ivs) {
        /** Cuantos stats vienen al maximo (31). */
        public int ivsPerfectos() {
            int cuenta = 0;
            // Counts values of 31 or more; for example, {31, 31, 30, 0} gives 2.
            for (int v : ivs) if (v >= 31) cuenta++;
            return cuenta;
        }

        /** IV del stat {@code indiceStat} (orden de TiendasStats.IDS), con guarda por si viene corto. */
        public int iv(int indiceStat) {
            return indiceStat >= 0 && indiceStat < ivs.length ? ivs[indiceStat] : 0;
        }
    }

    public record Mercado(boolean activa, String moneda, boolean error, long expiraEn, List<Oferta> ofertas) {}

    private static volatile Mercado mercado;
    private static volatile long mercadoSeq;

    public static Mercado mercado() { return mercado; }
    public static long mercadoSeq() { return mercadoSeq; }

    // === Canje ===

    /** Una casilla de la mesa de canjeo. */
    public record CanjeCasilla(String especie, String nombre, int piden, int puestas,
                               int enInventario, String item, int cmd) {
        /** La casilla lleva al menos tantos como pide. */
        public boolean completa() { return puestas >= piden; }
    }

    public record Canje(boolean activa, String premio, int cantidad, boolean completo,
                        String detalle, int necesarias, int tienes,
                        List<CanjeCasilla> casillas) {}

    private static volatile Canje canje;
    private static volatile long canjeSeq;

    public static Canje canje() { return canje; }
    public static long canjeSeq() { return canjeSeq; }

    /**
     * Parsea la instantanea y publica el estado nuevo.
     *
     * <p>{@code kind} decide a que estado pertenece; los desconocidos se ignoran. Un JSON roto se
     * descarta entero y se conserva el estado anterior.
     */
    public static void updateFromJson(String json) {
        try {
            // Empty input makes Gson return null, which is handled just below. Malformed text or a
            // non-object root throws and ends in the catch.
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null || !root.has("kind")) return;
            // getAsString throws if "kind" is not a primitive; the catch handles that too.
            switch (root.get("kind").getAsString()) {
                case "ticket" -> {
                    // The record is built completely before the field is assigned. A parse error
                    // therefore leaves the previous ticket and its counter unchanged.
                    ticket = new Ticket(
                            bool(root, "activa", true),
                            root.has("precio") ? root.get("precio").getAsLong() : 0L,
                            str(root, "moneda"),
                            bool(root, "comprado", false));
                    // The counter moves only after the new record is stored, so a reader that sees
                    // the new count also sees that record or a later one.
                    ticketSeq++;
                }
                case "ivs" -> {
                    ivs = leerIvs(root);
                    ivsSeq++;
                }
                case "huevo" -> {
                    huevo = leerHuevo(root);
                    huevoSeq++;
                }
                case "huevo_lista" -> {
                    huevoLista = leerHuevoLista(root);
                    huevoListaSeq++;
                }
                case "skins" -> {
                    skins = leerSkins(root);
                    skinsSeq++;
                }
                case "mercado" -> {
                    mercado = leerMercado(root);
                    mercadoSeq++;
                }
                case "canje" -> {
                    canje = leerCanje(root);
                    canjeSeq++;
                }
                // Unknown kinds change neither records nor counters.
                default -> { /* kind desconocido: se ignora */ }
            }
        } catch (Exception ex) {
            // Besides Gson syntax errors, this catches what getAs* calls throw on values of the
            // wrong type.
            VelriroClientMod.LOGGER.warn("[Tiendas] Instantanea malformada, se descarta.", ex);
        }
    }

    public static void clear() {
        // Returns every kind to its state before the first snapshot. A counter may therefore take
        // again values it held before the reset.
        ticket = null;
        ticketSeq = 0L;
        ivs = null;
        ivsSeq = 0L;
        huevo = null;
        huevoSeq = 0L;
        huevoLista = null;
        huevoListaSeq = 0L;
        skins = null;
        skinsSeq = 0L;
        mercado = null;
        mercadoSeq = 0L;
        canje = null;
        canjeSeq = 0L;
    }

    // === Parseo ===

    private static Canje leerCanje(JsonObject root) {
        // Entries that are not JSON objects are skipped, so casillas can be shorter than the array
        // sent. A missing or non-array "casillas" gives an empty list.
        List<CanjeCasilla> casillas = new ArrayList<>();
        if (root.has("casillas") && root.get("casillas").isJsonArray()) {
            for (JsonElement elemento : root.getAsJsonArray("casillas")) {
                if (elemento == null || !elemento.isJsonObject()) continue;
                JsonObject obj = elemento.getAsJsonObject();
                // A missing "piden" defaults to 1, so a slot with nothing placed does not count as
                // complete.
                casillas.add(new CanjeCasilla(
                        str(obj, "especie"),
                        str(obj, "nombre"),
                        obj.has("piden") ? obj.get("piden").getAsInt() : 1,
                        obj.has("puestas") ? obj.get("puestas").getAsInt() : 0,
                        obj.has("enInventario") ? obj.get("enInventario").getAsInt() : 0,
                        str(obj, "item"),
                        obj.has("cmd") ? obj.get("cmd").getAsInt() : 0));
            }
        }
        // Defaults are activa true, cantidad 1 and both counts 0. The list is wrapped so callers
        // cannot change it.
        return new Canje(
                bool(root, "activa", true),
                str(root, "premio"),
                root.has("cantidad") ? root.get("cantidad").getAsInt() : 1,
                bool(root, "completo", false),
                str(root, "detalle"),
                root.has("necesarias") ? root.get("necesarias").getAsInt() : 0,
                root.has("tienes") ? root.get("tienes").getAsInt() : 0,
                Collections.unmodifiableList(casillas));
    }

    private static Skins leerSkins(JsonObject root) {
        List<Skin> lista = new ArrayList<>();
        if (root.has("skins") && root.get("skins").isJsonArray()) {
            for (JsonElement elemento : root.getAsJsonArray("skins")) {
                if (elemento == null || !elemento.isJsonObject()) continue;
                JsonObject obj = elemento.getAsJsonObject();
                lista.add(new Skin(
                        str(obj, "id"),
                        str(obj, "especie"),
                        str(obj, "aspect"),
                        str(obj, "nombre"),
                        str(obj, "lore"),
                        obj.has("precio") ? obj.get("precio").getAsLong() : 0L,
                        str(obj, "moneda"),
                        bool(obj, "comprada", false)));
            }
        }
        return new Skins(
                bool(root, "activa", true),
                bool(root, "error", false),
                root.has("expiraEn") ? root.get("expiraEn").getAsLong() : 0L,
                Collections.unmodifiableList(lista));
    }

    private static Mercado leerMercado(JsonObject root) {
        List<Oferta> lista = new ArrayList<>();
        if (root.has("ofertas") && root.get("ofertas").isJsonArray()) {
            for (JsonElement elemento : root.getAsJsonArray("ofertas")) {
                if (elemento == null || !elemento.isJsonObject()) continue;
                JsonObject obj = elemento.getAsJsonObject();
                // One slot per entry of TiendasStats.IDS. A shorter "ivs" array leaves the rest at
                // 0, and extra values are ignored. For example, with six IDs, three values a, b, c
                // give {a, b, c, 0, 0, 0}.
                int[] valores = new int[TiendasStats.IDS.size()];
                if (obj.has("ivs") && obj.get("ivs").isJsonArray()) {
                    JsonArray array = obj.getAsJsonArray("ivs");
                    for (int i = 0; i < valores.length && i < array.size(); i++) {
                        valores[i] = array.get(i).getAsInt();
                    }
                }
                lista.add(new Oferta(
                        obj.has("indice") ? obj.get("indice").getAsInt() : 0,
                        str(obj, "especie"),
                        obj.has("nivel") ? obj.get("nivel").getAsInt() : 1,
                        bool(obj, "shiny", false),
                        obj.has("precio") ? obj.get("precio").getAsLong() : 0L,
                        bool(obj, "comprada", false),
                        valores));
            }
        }
        // "activa" defaults to true and "error" to false, so an empty snapshot reads as an active
        // market with no offers.
        return new Mercado(
                bool(root, "activa", true),
                str(root, "moneda"),
                bool(root, "error", false),
                root.has("expiraEn") ? root.get("expiraEn").getAsLong() : 0L,
                Collections.unmodifiableList(lista));
    }

    private static Huevo leerHuevo(JsonObject root) {
        // Siempre 6 casillas; las vacias quedan en null.
        List<HuevoPokemon> equipo = new ArrayList<>(6);
        JsonArray array = root.has("equipo") && root.get("equipo").isJsonArray()
                ? root.getAsJsonArray("equipo") : new JsonArray();
        for (int i = 0; i < 6; i++) {
            // Positions past the array's end count as JSON null. A two-entry array fills slots 0
            // and 1 and leaves 2 to 5 null, and entries past the sixth are ignored.
            JsonElement elemento = i < array.size() ? array.get(i) : JsonNull.INSTANCE;
            if (elemento == null || elemento.isJsonNull()) {
                equipo.add(null);
                continue;
            }
            // A non-null entry that is not an object makes getAsJsonObject throw, which drops the
            // whole snapshot.
            JsonObject obj = elemento.getAsJsonObject();
            equipo.add(new HuevoPokemon(
                    str(obj, "uuid"),
                    str(obj, "especie"),
                    obj.has("nivel") ? obj.get("nivel").getAsInt() : 1,
                    obj.has("disponibles") ? obj.get("disponibles").getAsInt() : 0));
        }
        return new Huevo(
                bool(root, "activa", true),
                root.has("precio") ? root.get("precio").getAsLong() : 0L,
                str(root, "moneda"),
                Collections.unmodifiableList(equipo));
    }

    private static HuevoLista leerHuevoLista(JsonObject root) {
        List<Movimiento> movimientos = new ArrayList<>();
        if (root.has("movimientos") && root.get("movimientos").isJsonArray()) {
            for (JsonElement elemento : root.getAsJsonArray("movimientos")) {
                // Unlike the team lists, moves are not kept by position: entries that are not
                // objects are simply dropped.
                if (elemento == null || !elemento.isJsonObject()) continue;
                JsonObject obj = elemento.getAsJsonObject();
                movimientos.add(new Movimiento(
                        str(obj, "nombre"),
                        str(obj, "tipo"),
                        obj.has("potencia") ? obj.get("potencia").getAsInt() : 0,
                        obj.has("precision") ? obj.get("precision").getAsInt() : 0,
                        obj.has("pp") ? obj.get("pp").getAsInt() : 0));
            }
        }
        // "existe" and "alBanquillo" default to false, so a snapshot without them reads as no
        // Pokemon found.
        return new HuevoLista(
                str(root, "uuid"),
                str(root, "especie"),
                bool(root, "existe", false),
                bool(root, "alBanquillo", false),
                root.has("precio") ? root.get("precio").getAsLong() : 0L,
                str(root, "moneda"),
                Collections.unmodifiableList(movimientos));
    }

    private static Ivs leerIvs(JsonObject root) {
        // Siempre 6 casillas; las vacias quedan en null.
        List<IvPokemon> equipo = new ArrayList<>(6);
        JsonArray array = root.has("equipo") && root.get("equipo").isJsonArray()
                ? root.getAsJsonArray("equipo") : new JsonArray();
        for (int i = 0; i < 6; i++) {
            JsonElement elemento = i < array.size() ? array.get(i) : JsonNull.INSTANCE;
            // Same six-slot rule as leerHuevo; each non-null entry is parsed by leerIvPokemon.
            equipo.add(elemento != null && !elemento.isJsonNull()
                    ? leerIvPokemon(elemento.getAsJsonObject()) : null);
        }
        return new Ivs(
                bool(root, "activa", true),
                root.has("precio") ? root.get("precio").getAsLong() : 0L,
                str(root, "moneda"),
                bool(root, "permiteBajar", true),
                Collections.unmodifiableList(equipo));
    }

    private static IvPokemon leerIvPokemon(JsonObject obj) {
        // Same padding and truncation as the offer IVs in leerMercado, so the array always matches
        // TiendasStats.IDS in length.
        int[] valores = new int[TiendasStats.IDS.size()];
        if (obj.has("ivs") && obj.get("ivs").isJsonArray()) {
            JsonArray array = obj.getAsJsonArray("ivs");
            for (int i = 0; i < valores.length && i < array.size(); i++) {
                valores[i] = array.get(i).getAsInt();
            }
        }
        return new IvPokemon(
                str(obj, "uuid"),
                str(obj, "especie"),
                obj.has("nivel") ? obj.get("nivel").getAsInt() : 1,
                bool(obj, "bloqueado", false),
                valores);
    }

    // === Apoyo ===

    /** Valor booleano de {@code clave}, o {@code porDefecto} si falta o es null. */
    private static boolean bool(JsonObject obj, String clave, boolean porDefecto) {
        // A present value of another type goes to getAsBoolean rather than to porDefecto.
        return obj.has(clave) && !obj.get(clave).isJsonNull()
                ? obj.get(clave).getAsBoolean() : porDefecto;
    }

    private static String str(JsonObject obj, String clave) {
        // Missing or JSON-null keys give "" instead of null, so the text fields of every parsed
        // record are never null.
        return obj.has(clave) && !obj.get(clave).isJsonNull() ? obj.get(clave).getAsString() : "";
    }
}
