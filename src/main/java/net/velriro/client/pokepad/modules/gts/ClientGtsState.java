package net.velriro.client.pokepad.modules.gts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Estado de la GTS en el CLIENTE:
 *  - un «seq» identifica la consulta y DESCARTA respuestas viejas (una página
 *    rezagada de una consulta anterior nunca pisa a la nueva);
 *  - los bloques del servidor se ACUMULAN por página y se muestran
 *    deduplicados por id;
 *  - una página pedida y sin respuesta caduca y puede volver a pedirse.
 */
public final class ClientGtsState {

    private static final Gson GSON = new Gson();
    private static final ClientGtsState INSTANCE;

    public static ClientGtsState get() {
        return INSTANCE;
    }

    /** Una fila del LISTADO. */
    public record Row(
        String id,
        String type,
        String name,
        String species,
        int level,
        String nature,
        String ability,
        String gender,
        boolean shiny,
        int ivTotal,
        int[] ivs,
        int[] evs,
        String itemId,             // id del registro del ítem
        int quantity,
        long price,                // precio numérico
        String priceFmt,           // precio ya formateado
        String expires,
        String seller,
        boolean own,
        String itemNbt,            // SNBT del stack (ofertas de ítem)
        int friendship,
        String otName,             // entrenador original
        String teraType,
        String heldNbt,
        String[] moves,            // movimientos conocidos
        boolean expired,
        boolean buyBlocked,
        String[] aspects,          // formas/aspectos
        boolean castrated
    ) {
        public boolean isPokemon() {
            return "POKEMON".equals(type);
        }

        /** Nombre a mostrar: en un ítem, el del stack real (NBT) o el id. */
        public String displayName() {
            if (isPokemon()) return name;
            class_1799 s = ClientGtsState.itemStackFromNbt(itemNbt);
            if (s.method_7960() && itemId != null) {
                try {
                    s = class_7923.field_41178
                        .method_17966(class_2960.method_60654(itemId))
                        .<class_1799>map(class_1799::new)
                        .orElse(class_1799.field_8037);
                } catch (Exception ignored) { }
            }
            return s.method_7960() ? name : s.method_7964().getString();
        }
    }

    /** Entrada del equipo para el diálogo de opciones de venta. */
    public record PartyEntry(int slot, String species, String name, int level,
                             String nature, String ability, String gender,
                             boolean shiny, boolean tradeable, boolean allowedGeneration,
                             int[] ivs, int[] evs, int friendship, String teraType,
                             String heldNbt, String[] moves, String otName,
                             String[] aspects) {}
    /** Entrada del inventario para el diálogo de opciones de venta. */
    public record InvEntry(int slot, String itemId, String name, int count, String nbt) {}

    /**
     * Stack real a partir del NBT compartido (ofertas de ÍTEM): parsea el SNBT
     * con los registros del cliente.
     * Devuelve {@code EMPTY} si el NBT es nulo/inválido.
     */
    public static class_1799 itemStackFromNbt(String snbt) {
        if (snbt == null || snbt.isEmpty()) return class_1799.field_8037;
        class_310 mc = class_310.method_1551();
        Object ops = mc.field_1687 != null ? mc.field_1687.method_30349()
            : (mc.method_1562() != null ? mc.method_1562().method_29091() : null);
        if (ops == null) return class_1799.field_8037;
        try {
            class_2487 tag = class_2522.method_10718(snbt);
            return class_1799.method_57359(
                (class_7225.class_7874) ops, tag);
        } catch (Exception ignored) {
            return class_1799.field_8037;
        }
    }

    // === Estado vivo ===

    /**
     * Bloques del listado por página, acumulados. Un bloque nuevo REEMPLAZA al
     * de su página. Se vacía al cambiar la consulta.
     */
    private final java.util.TreeMap<Integer, java.util.List<Row>> bloques = new java.util.TreeMap<>();
    /** Vista aplanada de {@link #bloques}, deduplicada por id. */
    private final java.util.List<Row> vista = new java.util.ArrayList<>();
    /** Páginas ya pedidas y sin respuesta; caduca a los 8 s → se puede volver a pedir. */
    private final java.util.Map<Integer, Long> enVuelo = new java.util.HashMap<>();
    private int seq = 0;

    private static final long PETICION_TTL_MS = 8000L; // un bloque que tarda más se vuelve a pedir
    private int maxPage = 0;
    private long total = 0L;
    private String selectedId = null;
    private int levelCap = 0;
    private String type = "POKEMON";

    private String search = null;
    private String sort = "NEWEST";   // NEWEST por defecto
    private String nature = null;     // filtro por naturaleza
    private Boolean shiny = null;     // null = todos; true = solo shiny; false = solo no shiny
    private String gender = null;     // null/"ANY" = todos; MALE/FEMALE/GENDERLESS
    private int minLevel = 0, maxLevel = 0;   // 0 = sin límite
    private long minPrice = 0, maxPrice = 0;  // 0 = sin límite
    private final int[] minIvs = new int[6];  // IVs MÍNIMOS: 0 = sin filtrar
    private final int[] minEvs = new int[6];  // EVs MÍNIMOS: 0 = sin filtrar
    private String itemCategory = null;
    private String teraFilter = null;   // tipo Tera (en minúsculas, p.ej. «fire») o null = todos
    private Boolean castrated = null;   // null = todos; true = castrados; false = íntegros
    /** Tipo y texto de los que salió {@link #itemIdCache}. */
    private String itemIdCacheKey = null;
    /** Ids de ítems cuyo nombre coincide con la búsqueda, cacheados. */
    private java.util.List<String> itemIdCache = null;

    /** Tipos para ciclar el filtro Tera. */
    private static final String[] TERA_TYPES = {
        "normal", "fire", "water", "grass", "electric", "ice", "fighting", "poison",
        "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy"
    };
    /** Mis ofertas. */
    private final java.util.List<Row> myOffers = new java.util.ArrayList<>();

    /** Equipo y mochila para el diálogo de opciones de venta. */
    private final java.util.List<PartyEntry> party = new java.util.ArrayList<>();
    private final java.util.List<InvEntry> inventory = new java.util.ArrayList<>();
    /** Duraciones ofrecidas en el diálogo (horas) y la por defecto, del servidor. */
    private int[] durations = { 24, 72, 168 };
    private int defaultDuration = 24;
    /** Carga en curso del equipo/mochila: hasta que su respuesta llega, la
     *  lista está VACÍA y debe mostrarse «cargando…» — y no «sin Pokémon»/
     *  «sin objetos» como si ya se verificó y se encontró nada. */
    private boolean loadingParty = false;
    private boolean loadingInventory = false;

    private String lastMessage = null;
    private long lastMessageAt = 0L;

    // === Receptor ===

    /**
     * Aplica un bloque paginado. La PÁGINA se lee del propio bloque (no de un
     * contador del cliente): así las respuestas en vuelo SIEMPRE encajan en su
     * sitio aunque lleguen desordenadas. Solo el «seq» (consulta) descarta:
     * un bloque de una consulta anterior nunca pisa a la nueva.
     */
    public void applyPage(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (getInt(root, "seq", seq) != seq) return; // consulta anterior
            int p = getInt(root, "page", 0);
            enVuelo.remove(p); // llegó: ya no está en vuelo

            maxPage = getInt(root, "maxPage", 0);
            total = root.has("total") ? root.get("total").getAsLong() : 0L;
            type = getStr(root, "type", type);
            levelCap = getInt(root, "levelCap", 0);

            java.util.List<Row> bloque = new java.util.ArrayList<>();
            if (root.has("rows")) {
                for (JsonElement el : root.getAsJsonArray("rows")) bloque.add(parseRow(el.getAsJsonObject()));
            }
            bloques.put(p, bloque);
            reconstruirVista();
        } catch (Exception ignored) { }
    }

    /** Vuelca por página los bloques contiguos desde la 0 en la vista aplanada. */
    private void reconstruirVista() {
        vista.clear();
        java.util.Set<String> vistos = new java.util.HashSet<>();
        for (int p = 0; bloques.containsKey(p); p++)
            for (Row r : bloques.get(p))
                if (vistos.add(r.id())) vista.add(r);
    }

    public int seq() { return seq; }

    /** Arranca una consulta nueva (filtro/sort/búsqueda): nueva generación y
     *  caché limpia. Lo pendiente de la anterior también se tira: sus
     *  respuestas ya se descartan por el «seq». Devuelve el «seq» a mandar. */
    public int nuevaConsulta() {
        seq++;
        bloques.clear();
        vista.clear();
        enVuelo.clear();
        maxPage = 0;
        total = 0;
        return seq;
    }

    /**
     * Marca la página como PENDIENTE y devuelve si hay que pedirla: no si ya
     * está pendiente, ni si YA está CACHEADA (salvo {@code forzar}). Lo
     * pendiente caduca a los {@code PETICION_TTL_MS}: una página cuya petición
     * se perdió se vuelve a pedir en vez de quedarse tapada para siempre.
     */
    public boolean marcarEnVuelo(int page, boolean forzar) {
        long ahora = System.currentTimeMillis();
        Long desde = enVuelo.get(page);
        if (desde != null && ahora - desde < PETICION_TTL_MS) return false;
        if (!forzar && bloques.containsKey(page)) return false;
        enVuelo.put(page, ahora);
        return true;
    }

    /** Hay peticiones pendientes Y RECIENTES (para el indicador «cargando») —
     *  una caducada se poda sola para que no se quede el «cargando» para
     *  siempre. */
    public boolean cargando() {
        long ahora = System.currentTimeMillis();
        enVuelo.values().removeIf(t -> ahora - t >= PETICION_TTL_MS);
        return !enVuelo.isEmpty();
    }

    /** Primer bloque por cargar (el hueco más bajo) — o sea, la página a pedir. */
    public int siguienteBloque() {
        int p = 0;
        while (bloques.containsKey(p)) p++;
        return p;
    }

    /** Bloques cargados de corrido desde la 0. */
    public int bloquesCargados() {
        return siguienteBloque();
    }

    /** Hay más páginas sin cargar que el último bloque anunció. */
    public boolean hayMasBloques() {
        return siguienteBloque() <= maxPage;
    }

    public void applyMyOffers(String json) {
        myOffers.clear();
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root.has("rows")) {
                for (JsonElement el : root.getAsJsonArray("rows")) myOffers.add(parseRow(el.getAsJsonObject()));
            }
        } catch (Exception ignored) { }
    }

    public void applyParty(String json) {
        party.clear();
        loadingParty = false;
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            applyDurations(root);
            if (root.has("party")) {
                for (JsonElement el : root.getAsJsonArray("party")) {
                    JsonObject o = el.getAsJsonObject();
                    party.add(new PartyEntry(getInt(o,"slot",0), getStr(o,"species",""), getStr(o,"name","?"),
                        getInt(o,"level",0), getStr(o,"nature",""), getStr(o,"ability",""), getStr(o,"gender",""),
                        o.has("shiny") && o.get("shiny").getAsBoolean(),
                        !o.has("tradeable") || o.get("tradeable").getAsBoolean(),
                        !o.has("genPermitida") || o.get("genPermitida").getAsBoolean(),
                        parseStats(o,"ivs"), parseStats(o,"evs"), getInt(o,"friendship",0),
                        getStr(o,"tera",null), getStr(o,"heldNbt",null), parseStrArray(o,"moves"),
                        getStr(o,"ot",null), parseStrArray(o,"aspects")));
                }
            }
        } catch (Exception ignored) { }
    }

    public void applyInventory(String json) {
        inventory.clear();
        loadingInventory = false;
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            applyDurations(root);
            if (root.has("items")) {
                for (JsonElement el : root.getAsJsonArray("items")) {
                    JsonObject o = el.getAsJsonObject();
                    inventory.add(new InvEntry(getInt(o,"slot",0), getStr(o,"itemId","minecraft:air"),
                        getStr(o,"name","?"), getInt(o,"count",1), getStr(o,"nbt",null)));
                }
            }
        } catch (Exception ignored) { }
    }

    /** Duraciones ofrecidas en el diálogo de venta + la por defecto (server). */
    private void applyDurations(JsonObject root) {
        defaultDuration = getInt(root, "defaultDuration", 24);
        if (root.has("durations") && root.get("durations").isJsonArray()) {
            JsonArray a = root.getAsJsonArray("durations");
            int[] d = new int[a.size()];
            for (int i = 0; i < a.size(); i++) d[i] = a.get(i).getAsInt();
            if (d.length > 0) durations = d;
        }
    }

    public List<PartyEntry> party() { return party; }
    public List<InvEntry> inventory() { return inventory; }
    /** Duraciones de venta ofrecidas por el servidor (horas). */
    public int[] durations() { return durations; }
    public int defaultDuration() { return defaultDuration; }
    /** Pidió la carga del equipo/mochila y todavía no llegó su respuesta. */
    public void beginLoadParty() { party.clear(); loadingParty = true; }
    public void beginLoadInventory() { inventory.clear(); loadingInventory = true; }
    public boolean loadingParty() { return loadingParty; }
    public boolean loadingInventory() { return loadingInventory; }

    public void setMessage(String msg) {
        lastMessage = msg;
        lastMessageAt = System.currentTimeMillis();
    }

    /**
     * Decodifica una fila. Las claves faltantes dan valores neutros.
     */
    private static Row parseRow(JsonObject o) {
        return new Row(
            getStr(o, "id", ""),
            getStr(o, "type", "POKEMON"),
            getStr(o, "name", "?"),
            getStr(o, "species", ""),
            getInt(o, "level", 0),
            getStr(o, "nature", ""),
            getStr(o, "ability", ""),
            getStr(o, "gender", ""),
            o.has("shiny") && o.get("shiny").getAsBoolean(),
            getInt(o, "ivTotal", 0),
            parseStats(o, "ivs"),
            parseStats(o, "evs"),
            getStr(o, "itemId", null),
            getInt(o, "quantity", 1),
            o.has("price") ? o.get("price").getAsLong() : 0L,
            getStr(o, "priceFmt", ""),
            getStr(o, "expires", ""),
            getStr(o, "seller", ""),
            o.has("own") && o.get("own").getAsBoolean(),
            getStr(o, "nbt", null),
            getInt(o, "friendship", 0),
            getStr(o, "ot", null),
            getStr(o, "tera", null),
            getStr(o, "heldNbt", null),
            parseStrArray(o, "moves"),
            o.has("expired") && o.get("expired").getAsBoolean(),
            o.has("buyBlocked") && o.get("buyBlocked").getAsBoolean(),
            parseStrArray(o, "aspects"),
            o.has("castrado") && o.get("castrado").getAsBoolean()
        );
    }

    private static String[] parseStrArray(JsonObject o, String key) {
        if (o.has(key) && o.get(key).isJsonArray()) {
            JsonArray a = o.getAsJsonArray(key);
            String[] r = new String[a.size()];
            for (int i = 0; i < a.size(); i++) r[i] = a.get(i).getAsString();
            return r;
        }
        return new String[0];
    }

    /** Cuerpo de la petición de la página {@code requestPage}. Se mandan
     *  TODOS los filtros en cada petición para que cada página sea
     *  auto-contenida. */
    public String toRequestJson(int requestPage) {
        JsonObject o = new JsonObject();
        o.addProperty("page", requestPage);
        o.addProperty("seq", seq);
        o.addProperty("type", type);
        o.addProperty("sort", sort);
        if (search != null && !search.isEmpty()) o.addProperty("search", search);
        if ("ITEM".equals(type) && search != null && !search.isEmpty() && search.charAt(0) != SELLER_PREFIX) {
            java.util.List<String> ids = matchingItemIds(search);
            if (!ids.isEmpty()) {
                JsonArray arr = new JsonArray();
                for (String id : ids) arr.add(id);
                o.add("searchItemIds", arr);
            }
        }
        if (nature != null) o.addProperty("nature", nature);
        if (shiny != null) o.addProperty("shiny", shiny);
        if (gender != null && !gender.equals("ANY")) o.addProperty("gender", gender);
        if (minLevel > 0) o.addProperty("minLevel", minLevel);
        if (maxLevel > 0) o.addProperty("maxLevel", maxLevel);
        if (minPrice > 0) o.addProperty("minPrice", minPrice);
        if (maxPrice > 0) o.addProperty("maxPrice", maxPrice);
        if (itemCategory != null) o.addProperty("itemCategory", itemCategory);
        if (teraFilter != null) o.addProperty("tera", teraFilter);
        if (castrated != null) o.addProperty("castrado", castrated);
        JsonArray ivs = new JsonArray(); for (int v : minIvs) ivs.add(v); o.add("minIvs", ivs);
        JsonArray evs = new JsonArray(); for (int v : minEvs) evs.add(v); o.add("minEvs", evs);
        return GSON.toJson(o);
    }

    /** Máximo de ids de ítem que se mandan en una búsqueda por nombre. */
    private static final int ITEM_ID_MATCH_CAP = 500;

    /**
     * Ids de los ítems cuyo NOMBRE contiene {@code query}, sacados del
     * registro del cliente y cacheados por tipo y texto.
     */
    private java.util.List<String> matchingItemIds(String query) {
        String key = type + "|" + query; // tipo y texto definen el resultado
        if (key.equals(itemIdCacheKey) && itemIdCache != null) return itemIdCache;
        String q = query.toLowerCase(Locale.ROOT);
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (class_1792 item : class_7923.field_41178) {
            try {
                String name = new class_1799(item)
                    .method_7964().getString().toLowerCase(Locale.ROOT);
                if (!name.contains(q)) continue;
                class_2960 rl =
                    class_7923.field_41178.method_10221(item);
                if (rl != null) ids.add(rl.toString());
            } catch (Exception ignored) { }
            if (ids.size() >= ITEM_ID_MATCH_CAP) break;
        }
        itemIdCacheKey = key;
        itemIdCache = ids;
        return ids;
    }

    private static int[] parseStats(JsonObject o, String key) {
        int[] r = new int[6];
        if (o.has(key) && o.get(key).isJsonArray()) {
            JsonArray a = o.getAsJsonArray(key);
            for (int i = 0; i < 6 && i < a.size(); i++) r[i] = a.get(i).getAsInt();
        }
        return r;
    }

    private static int getInt(JsonObject o, String k, int def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def;
    }
    private static String getStr(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    // === Accesores ===

    public List<Row> rows() { return vista; }
    public List<Row> myOffers() { return myOffers; }
    public int maxPage() { return maxPage; }
    public long total() { return total; }
    public int levelCap() { return levelCap; }
    public String type() { return type; }

    public void setType(String t) { type = t; }

    public void toggleType() {
        type = "POKEMON".equals(type) ? "ITEM" : "POKEMON";
        selectedId = null;
    }

    public String sort() { return sort; }
    public void setSort(String value) { sort = value != null && !value.isEmpty() ? value : "NEWEST"; }
    public void cycleSort() {
        sort = switch (sort) { case "NEWEST" -> "OLDEST"; case "OLDEST" -> "PRICE_ASC"; case "PRICE_ASC" -> "PRICE_DESC"; default -> "NEWEST"; };
    }

    /**
     * Prefijo de búsqueda por VENDEDOR («@nombre»): con él no se buscan ids de
     * ítem por nombre.
     */
    private static final char SELLER_PREFIX = '@';

    public String search() { return search; }
    public void setSearch(String s) { search = s != null && !s.isBlank() ? s.trim() : null; }

    public String selectedId() { return selectedId; }
    public void setSelectedId(String id) { selectedId = id; }

    public Row selectedRow() {
        if (selectedId == null) return null;
        for (Row r : vista) if (r.id().equals(selectedId)) return r;
        return null;
    }

    /** Último mensaje y cuándo llegó. */
    public String lastMessage() { return lastMessage; }
    public long lastMessageAt() { return lastMessageAt; }

    public void setNature(String n) { nature = n; }
    public String nature() { return nature; }

    public void cycleShiny() { shiny = shiny == null ? Boolean.TRUE : (shiny ? Boolean.FALSE : null); }
    public Boolean shiny() { return shiny; }

    public void cycleGender() {
        gender = switch (gender == null ? "ANY" : gender) {
            case "ANY" -> "MALE"; case "MALE" -> "FEMALE"; case "FEMALE" -> "GENDERLESS"; default -> "ANY"; };
    }
    public String gender() { return gender; }

    /** Tipo Tera del filtro (minúsculas, p.ej. «fire») o {@code null} = todos. */
    public String tera() { return teraFilter; }
    public static String[] teraTypes() { return TERA_TYPES.clone(); }
    /** Fija el filtro por tipo Tera (o {@code null} para quitarlo). */
    public void setTera(String t) { teraFilter = t != null && !t.isEmpty() ? t.toLowerCase() : null; }
    /** Cicla el filtro Tera: todos → cada tipo → todos. */
    public void cycleTera() {
        if (teraFilter == null) { teraFilter = TERA_TYPES[0]; return; }
        for (int i = 0; i < TERA_TYPES.length; i++) {
            if (TERA_TYPES[i].equals(teraFilter)) { teraFilter = (i + 1 < TERA_TYPES.length) ? TERA_TYPES[i + 1] : null; return; }
        }
        teraFilter = null;
    }

    /** Filtro de castración: {@code null}=cualquiera, {@code true}=castrados, {@code false}=íntegros. */
    public Boolean castrated() { return castrated; }
    public void cycleCastrated() { castrated = castrated == null ? Boolean.TRUE : (castrated ? Boolean.FALSE : null); }

    public void setMinLevel(int v) { minLevel = Math.max(0, v); }
    public int minLevel() { return minLevel; }
    public void setMaxLevel(int v) { maxLevel = Math.max(0, v); }
    public int maxLevel() { return maxLevel; }
    public void setMinPrice(long v) { minPrice = Math.max(0, v); }
    public long minPrice() { return minPrice; }
    public void setMaxPrice(long v) { maxPrice = Math.max(0, v); }
    public long maxPrice() { return maxPrice; }
    public int[] minIvs() { return minIvs; }
    public int[] minEvs() { return minEvs; }

    /**
     * Limpia TODOS los filtros, la búsqueda y el orden (el tipo no se toca).
     */
    public void resetFilters() {
        search = null; nature = null; shiny = null; gender = null;
        minLevel = 0; maxLevel = 0; minPrice = 0; maxPrice = 0;
        java.util.Arrays.fill(minIvs, 0); java.util.Arrays.fill(minEvs, 0);
        itemCategory = null; sort = "NEWEST";
        teraFilter = null; castrated = null;
    }

    public void clear() {
        nuevaConsulta(); myOffers.clear(); party.clear(); inventory.clear();
        levelCap = 0; selectedId = null; type = "POKEMON";
        resetFilters();
    }

    static {
        INSTANCE = new ClientGtsState();
        // El registro de estado del PokePad vacía este estado cuando lo pide.
        PokePadStateRegistry.register(INSTANCE::clear);
    }

    private ClientGtsState() {
    }
}
