/*
 * Serves the server half of the GTS screen. Each client request arrives as a JSON string in a
 * packet, is parsed leniently, and becomes repository queries or GTSApi calls; the answer goes
 * back as a JSON packet. Lookups and mutations run as futures and callbacks, and sends and listing
 * checks are routed back through the player's field_13995 executor. Buy and cancel share the
 * INFLIGHT set, so only one of them can work on a given listing at a time. Party and inventory
 * snapshots carry slot indexes that the create handlers later resolve against the same filtered
 * views.
 */
package net.velriro.pokepad.gts.network;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.tera.TeraType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.PokemonStats;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.velriro.gts.api.GTSApi;
import net.velriro.gts.config.GTSConfig;
import net.velriro.gts.data.model.GTSListing;
import net.velriro.gts.data.model.ListingStatus;
import net.velriro.gts.data.model.ListingType;
import net.velriro.gts.data.repository.GTSRepository;
import net.velriro.gts.filter.FilterState;
import net.velriro.gts.filter.SortOrder;
import net.velriro.gts.util.PriceFormatter;
import net.velriro.quests.manager.QuestManager;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

/**
 * Server side del protocolo custom del GTS. Recibe los {@code C2S}, ejecuta la logica del GTS en
 * la capa de datos (scan paginado, buy, cancel) y responde con {@code S2C} JSON.
 *
 * <p>Protecciones: dedupe de {@code listingId} en vuelo (evita doble compra por spam) y
 * re-verificacion del listing antes de comprar (minimiza la ventana TOCTOU).
 */
public final class GtsNetworkServer {

    private GtsNetworkServer() {}

    private static final Gson GSON = new Gson();
    /**
     * Page size shared by the repository query and the maxPage arithmetic in buildPageJson.
     * Changing it shifts which rows each page index returns.
     */
    public static final int PER_PAGE = 6;

    /**
     * Listing ids with a buy or cancel in progress. add returns false for an id already present,
     * and that is how a duplicate request is rejected. Each path that claimed an id must end in
     * release, or the listing stays locked for the rest of the server's run.
     */
    private static final Set<String> INFLIGHT = ConcurrentHashMap.newKeySet();

    /**
     * Species identifier that isEgg compares against. Party members matching it are left out of
     * party data and cannot be listed.
     */
    private static final String EGG_SPECIES_ID = "cobblemon:daycare_egg";

    /**
     * The null check lets callers release unconditionally, and removing an absent id does nothing.
     */
    private static void release(String listingId) {
        if (listingId != null) INFLIGHT.remove(listingId);
    }

    // ===== Registro =====

    public static void registerPayloadTypes() {
        // Server-to-client payloads are registered first, then client-to-server ones. Fabric needs
        // each type registered before a receiver or a send uses it, so this runs before
        // registerReceivers.
        PayloadTypeRegistry.playS2C().register(GtsPackets.OpenScreen.TYPE, GtsPackets.OpenScreen.CODEC);
        PayloadTypeRegistry.playS2C().register(GtsPackets.PageData.TYPE, GtsPackets.PageData.CODEC);
        PayloadTypeRegistry.playS2C().register(GtsPackets.ActionResult.TYPE, GtsPackets.ActionResult.CODEC);
        PayloadTypeRegistry.playS2C().register(GtsPackets.PartyData.TYPE, GtsPackets.PartyData.CODEC);
        PayloadTypeRegistry.playS2C().register(GtsPackets.InventoryData.TYPE, GtsPackets.InventoryData.CODEC);
        PayloadTypeRegistry.playS2C().register(GtsPackets.MyOffers.TYPE, GtsPackets.MyOffers.CODEC);

        PayloadTypeRegistry.playC2S().register(GtsPackets.RequestPage.TYPE, GtsPackets.RequestPage.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.Buy.TYPE, GtsPackets.Buy.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.Cancel.TYPE, GtsPackets.Cancel.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.ReclaimAll.TYPE, GtsPackets.ReclaimAll.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.CreatePokemon.TYPE, GtsPackets.CreatePokemon.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.CreateItem.TYPE, GtsPackets.CreateItem.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.RequestParty.TYPE, GtsPackets.RequestParty.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.RequestInventory.TYPE, GtsPackets.RequestInventory.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.RequestMyOffers.TYPE, GtsPackets.RequestMyOffers.CODEC);
    }

    public static void registerReceivers() {
        // Each receiver only unpacks the JSON body and passes the player to a handler; the
        // handlers decide when to hop onto field_13995.
        ServerPlayNetworking.registerGlobalReceiver(GtsPackets.RequestPage.TYPE, (p, ctx) ->
                handleRequestPage(ctx.player(), p.json()));
        ServerPlayNetworking.registerGlobalReceiver(GtsPackets.Buy.TYPE, (p, ctx) ->
                handleBuy(ctx.player(), p.json()));
        ServerPlayNetworking.registerGlobalReceiver(GtsPackets.Cancel.TYPE, (p, ctx) ->
                handleCancel(ctx.player(), p.json()));
        ServerPlayNetworking.registerGlobalReceiver(GtsPackets.ReclaimAll.TYPE, (p, ctx) ->
                handleReclaimAll(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(GtsPackets.RequestMyOffers.TYPE, (p, ctx) ->
                handleRequestMyOffers(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(GtsPackets.RequestParty.TYPE, (p, ctx) ->
                handleRequestParty(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(GtsPackets.RequestInventory.TYPE, (p, ctx) ->
                handleRequestInventory(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(GtsPackets.CreatePokemon.TYPE, (p, ctx) ->
                handleCreatePokemon(ctx.player(), p.json()));
        ServerPlayNetworking.registerGlobalReceiver(GtsPackets.CreateItem.TYPE, (p, ctx) ->
                handleCreateItem(ctx.player(), p.json()));
    }

    public static void sendOpenScreen(class_3222 player) {
        // The open-screen packet carries no fields. It is the only packet here that is sent
        // without a client request.
        ServerPlayNetworking.send(player, new GtsPackets.OpenScreen());
    }

    // ===== Handlers =====

    private static void handleRequestPage(class_3222 player, String json) {
        // A missing page defaults to 0. Malformed JSON becomes an empty object, so the request
        // falls back to page 0 of active POKEMON listings with no filters.
        JsonObject req = parse(json);
        int page = req.has("page") ? req.get("page").getAsInt() : 0;
        FilterState filter = buildFilter(req);

        // Count and row queries start together with the same filter, so the total and the rows
        // describe the same filtered set.
        CompletableFuture<Long> countFuture = GTSRepository.countActive(filter);
        CompletableFuture<List<GTSListing>> rowsFuture = GTSRepository.findActive(filter, page, PER_PAGE);

        // thenCombine waits for both results, and the finished JSON is then sent through
        // field_13995 rather than on the thread that completed the queries.
        countFuture.thenCombine(rowsFuture, (total, listings) -> buildPageJson(player, filter, page, total, listings))
                .thenAcceptAsync(payload -> ServerPlayNetworking.send(player, new GtsPackets.PageData(payload)),
                        player.field_13995);
    }

    private static void handleRequestMyOffers(class_3222 player) {
        // Lists the caller's own active offers, keyed by UUID string. Rows reuse rowJson, so "own"
        // is true for every row.
        GTSRepository.findBySellerActive(player.method_5667().toString()).thenAcceptAsync(listings -> {
            JsonObject root = new JsonObject();
            JsonArray rows = new JsonArray();
            for (GTSListing l : listings) rows.add(rowJson(l, player));
            root.add("rows", rows);
            ServerPlayNetworking.send(player, new GtsPackets.MyOffers(GSON.toJson(root)));
        }, player.field_13995);
    }

    private static void handleBuy(class_3222 player, String json) {
        JsonObject req = parse(json);
        String listingId = req.get("listingId").getAsString();
        // Quantity defaults to 1 and is passed on only for item listings; Pokemon purchases ignore
        // it.
        int quantity = req.has("quantity") ? req.get("quantity").getAsInt() : 1;

        // Claims the listing before any lookup. A second buy, or a cancel for the same id, that
        // arrives while this one runs gets the retry message instead of reaching GTSApi.
        if (!INFLIGHT.add(listingId)) {
            result(player, false, "Esa oferta se está procesando, inténtalo de nuevo.");
            return;
        }
        // Re-verificar el listing justo antes de delegar a GTSApi para minimizar la ventana TOCTOU.
        GTSRepository.findById(listingId).thenAcceptAsync(opt -> {
            // Every early return below releases the id first; otherwise the claim in INFLIGHT
            // would never be dropped.
            if (opt.isEmpty()) {
                release(listingId);
                result(player, false, "La oferta ya no existe.");
                return;
            }
            GTSListing listing = opt.get();
            // Buying requires ACTIVE and not expired, so an expired listing still marked ACTIVE is
            // refused here.
            if (listing.getStatus() != ListingStatus.ACTIVE || listing.isExpired()) {
                release(listingId);
                result(player, false, "La oferta ya no está disponible.");
                return;
            }
            // Completion callback handed to GTSApi. The id stays locked until it runs, and quests
            // are credited only when ok is true.
            Consumer<Boolean> done = ok -> {
                release(listingId);
                result(player, ok, ok ? "Compra realizada." : "No se pudo comprar.");
                if (ok) misionesCompraVenta(player, listing);
            };
            // Anything not POKEMON is treated as an item purchase.
            if (listing.getType() == ListingType.POKEMON) {
                GTSApi.getInstance().buyPokemonListing(player, listing, done);
            } else {
                GTSApi.getInstance().buyItemListing(player, listing, quantity, done);
            }
        }, player.field_13995).exceptionally(ex -> {
            release(listingId);
            result(player, false, "Error al procesar la compra.");
            return null;
        });
    }

    /** Misiones GTS_BUY del comprador y GTS_SELL del vendedor (si está conectado a este servidor). */
    private static void misionesCompraVenta(class_3222 buyer, GTSListing listing) {
        // The quest kind is the listing type's enum name, such as POKEMON or ITEM, passed
        // unchanged to both quest hooks. The stored seller UUID string is parsed with
        // UUID.fromString, so it must be in canonical form.
        String kind = listing.getType().name();
        QuestManager.getInstance().onGtsBought(buyer, kind);
        class_3222 seller = buyer.field_13995.method_3760().method_14602(java.util.UUID.fromString(listing.getSellerUUID()));
        if (seller != null) QuestManager.getInstance().onGtsSold(seller, kind);
    }

    private static void handleCancel(class_3222 player, String json) {
        JsonObject req = parse(json);
        String listingId = req.get("listingId").getAsString();

        // This is the same lock handleBuy uses, so a cancel cannot overlap a purchase of the same
        // listing.
        if (!INFLIGHT.add(listingId)) {
            result(player, false, "Esa oferta se está procesando, inténtalo de nuevo.");
            return;
        }
        GTSRepository.findById(listingId).thenAcceptAsync(opt -> {
            if (opt.isEmpty()) {
                release(listingId);
                result(player, false, "La oferta ya no existe.");
                return;
            }
            GTSListing listing = opt.get();
            // Unlike buying, only the status is checked, so an ACTIVE listing past its expiry can
            // still be withdrawn.
            if (listing.getStatus() != ListingStatus.ACTIVE) {
                release(listingId);
                result(player, false, "La oferta ya no está disponible.");
                return;
            }
            // The false argument is passed to GTSApi unchanged. The lock is released only when its
            // callback fires.
            GTSApi.getInstance().cancelListing(player, listing, false, ok -> {
                release(listingId);
                result(player, ok, ok ? "Oferta retirada." : "No se pudo retirar.");
            });
        }, player.field_13995).exceptionally(ex -> {
            release(listingId);
            result(player, false, "Error al retirar la oferta.");
            return null;
        });
    }

    private static void handleReclaimAll(class_3222 player) {
        // Goes straight to GTSApi without the INFLIGHT lock. The callback receives a count n, so 3
        // gives "Reclamadas 3 oferta(s).", and it always reports success.
        GTSApi.getInstance().reclaimAllActiveListings(player, n ->
                result(player, true, "Reclamadas " + n + " oferta(s)."));
    }

    // ===== Party / Inventario =====

    private static void handleRequestParty(class_3222 player) {
        JsonObject root = new JsonObject();
        // Allowed durations travel with the party data so the client's listing form can offer
        // them.
        addDurations(root);
        JsonArray arr = new JsonArray();
        // Slot indexes below are positions in the egg-free list from getParty, not raw party
        // positions. handleCreatePokemon resolves partySlot against that same list.
        List<Pokemon> party = getParty(player);
        for (int i = 0; i < party.size(); i++) {
            Pokemon pk = party.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("slot", i);
            o.addProperty("species", pk.getSpecies().getName());
            String nick = null;
            // Optional fields are read inside their own try blocks, so one failing getter drops
            // only that field, not the whole reply. A blank nickname falls back to the capitalized
            // species name.
            try { class_5250 nn = pk.getNickname(); if (nn != null && !nn.getString().isBlank()) nick = nn.getString(); } catch (Exception ignored) {}
            o.addProperty("name", nick != null ? nick : capitalize(pk.getSpecies().getName()));
            o.addProperty("level", pk.getLevel());
            try { o.addProperty("nature", pk.getNature().getName().method_12832()); } catch (Exception e) { o.addProperty("nature", ""); }
            o.addProperty("gender", pk.getGender().name());
            o.addProperty("shiny", pk.getShiny());
            // Sent for each member so the client can mark the ones GTSApi.isSellable rejects.
            o.addProperty("tradeable", GTSApi.isSellable(pk));
            try { o.addProperty("ability", pk.getAbility().getName()); } catch (Exception ignored) {}
            o.add("ivs", statsFromPokemon(pk.getIvs()));
            o.add("evs", statsFromPokemon(pk.getEvs()));
            o.addProperty("friendship", pk.getFriendship());
            try { TeraType tt = pk.getTeraType(); if (tt != null) o.addProperty("tera", tt.getName()); } catch (Exception ignored) {}
            try {
                class_1799 held = pk.heldItem();
                if (held != null && !held.method_7960()) {
                    // The held item is serialized with the player's registry lookup into a fresh
                    // compound and sent as its string form. Empty stacks are skipped.
                    class_2520 tag = held.method_57376(player.method_56673(), new class_2487());
                    o.addProperty("heldNbt", tag.toString());
                }
            } catch (Exception ignored) {}
            try {
                JsonArray mv = new JsonArray();
                // Null move slots are skipped, and the key is omitted when no moves remain.
                pk.getMoveSet().forEach(m -> { if (m != null) mv.add(m.getName()); });
                if (mv.size() > 0) o.add("moves", mv);
            } catch (Exception ignored) {}
            try { String ot = pk.getOriginalTrainerName(); if (ot != null && !ot.isEmpty()) o.addProperty("ot", ot); } catch (Exception ignored) {}
            arr.add(o);
        }
        root.add("party", arr);
        ServerPlayNetworking.send(player, new GtsPackets.PartyData(GSON.toJson(root)));
    }

    private static void handleRequestInventory(class_3222 player) {
        JsonObject root = new JsonObject();
        addDurations(root);
        JsonArray arr = new JsonArray();
        class_1661 inv = player.method_31548();
        // solo el inventario principal (hotbar + 27 slots)
        for (int i = 0; i < 36; i++) {
            // Empty slots are skipped, so the array is sparse and each entry keeps its real slot
            // index for handleCreateItem.
            class_1799 s = inv.method_5438(i);
            if (s.method_7960()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("slot", i);
            // Registry id of the item; a null key is reported as minecraft:air.
            class_2960 key = class_7923.field_41178.method_10221(s.method_7909());
            o.addProperty("itemId", key != null ? key.toString() : "minecraft:air");
            o.addProperty("name", s.method_7964().getString());
            o.addProperty("count", s.method_7947());
            try {
                class_2520 tag = s.method_57376(player.method_56673(), new class_2487());
                o.addProperty("nbt", tag.toString());
            } catch (Exception ignored) {}
            arr.add(o);
        }
        root.add("items", arr);
        ServerPlayNetworking.send(player, new GtsPackets.InventoryData(GSON.toJson(root)));
    }

    private static void handleCreatePokemon(class_3222 player, String json) {
        JsonObject req = parse(json);
        // -1 and 0 are sentinels that fail the checks below, so a request missing partySlot or
        // price is rejected.
        int slot = req.has("partySlot") ? req.get("partySlot").getAsInt() : -1;
        long price = req.has("price") ? req.get("price").getAsLong() : 0;
        // A missing durationH uses the configured default; a supplied value is passed to GTSApi as
        // is.
        int durationH = req.has("durationH") ? req.get("durationH").getAsInt() : defaultDuration();

        if (price <= 0) { result(player, false, "Precio inválido."); return; }
        List<Pokemon> party = getParty(player);
        // The slot must index the list from getParty, which excludes eggs and null entries. It
        // matches the party data sent earlier only while the party is unchanged.
        if (slot < 0 || slot >= party.size()) { result(player, false, "Pokémon no válido."); return; }
        GTSApi.getInstance().createPokemonListing(player, party.get(slot), price, durationH, ok ->
                result(player, ok, ok ? "Oferta creada." : "No se pudo crear la oferta."));
    }

    private static void handleCreateItem(class_3222 player, String json) {
        JsonObject req = parse(json);
        int slot = req.has("invSlot") ? req.get("invSlot").getAsInt() : -1;
        // Quantity defaults to 1, and pricePerUnit defaults to 0, which the price check below
        // rejects.
        int qty = req.has("quantity") ? req.get("quantity").getAsInt() : 1;
        long ppu = req.has("pricePerUnit") ? req.get("pricePerUnit").getAsLong() : 0;
        int durationH = req.has("durationH") ? req.get("durationH").getAsInt() : defaultDuration();

        if (ppu <= 0) { result(player, false, "Precio inválido."); return; }
        // This range matches the 36 slots listed by handleRequestInventory.
        if (slot < 0 || slot >= 36) { result(player, false, "Objeto no válido."); return; }
        class_1799 stack = player.method_31548().method_5438(slot);
        if (stack.method_7960()) { result(player, false, "Objeto no válido."); return; }
        // Clamps the requested quantity to between 1 and the stack size. For example, 100 on a 64
        // stack gives 64, and 0 or a negative value gives 1.
        int finalQty = Math.max(1, Math.min(qty, stack.method_7947()));
        GTSApi.getInstance().createItemListing(player, stack, finalQty, ppu, durationH, ok ->
                result(player, ok, ok ? "Oferta creada." : "No se pudo crear la oferta."));
    }

    private static void addDurations(JsonObject root) {
        JsonArray d = new JsonArray();
        try { for (int h : GTSConfig.getInstance().getAllowedDurationHours()) d.add(h); } catch (Exception ignored) {}
        // Falls back to 24, 72 and 168 hours when reading the config throws or it lists no
        // durations.
        if (d.isEmpty()) { d.add(24); d.add(72); d.add(168); }
        root.add("durations", d);
        root.addProperty("defaultDuration", defaultDuration());
    }

    private static int defaultDuration() {
        // A config failure yields 24 hours, the first of the fallback durations.
        try { return GTSConfig.getInstance().getDefaultDurationHours(); } catch (Exception e) { return 24; }
    }

    /** Detecta un Pokemon-egg (huevo) — el GTS no puede listarlos. */
    private static boolean isEgg(Pokemon pk) {
        // Any exception while reading the identifier counts as not an egg.
        try { return EGG_SPECIES_ID.equals(pk.getSpecies().getResourceIdentifier().toString()); }
        catch (Exception e) { return false; }
    }

    private static List<Pokemon> getParty(class_3222 player) {
        List<Pokemon> list = new ArrayList<>();
        // A storage error leaves the list empty, so party data becomes an empty array and every
        // partySlot is rejected.
        try {
            Cobblemon.INSTANCE.getStorage().getParty(player).forEach(pk -> {
                if (pk != null && !isEgg(pk)) list.add(pk); // un egg no es intercambiable
            });
        } catch (Exception ignored) {}
        return list;
    }

    // ===== Construccion de payloads =====

    private static String buildPageJson(class_3222 player, FilterState filter, int page, long total, List<GTSListing> listings) {
        // Highest zero-based page index. 13 listings give (13-1)/6 = 2, so pages 0 to 2; 0
        // listings give 0. The requested page is echoed as received.
        int maxPage = total <= 0 ? 0 : (int) ((total - 1) / PER_PAGE);
        JsonObject root = new JsonObject();
        root.addProperty("page", page);
        root.addProperty("maxPage", maxPage);
        root.addProperty("total", total);
        // The type comes from the filter, not the rows, so an empty page still reports which tab
        // it belongs to.
        root.addProperty("type", filter.getListingType().name());
        JsonArray rows = new JsonArray();
        for (GTSListing l : listings) rows.add(rowJson(l, player));
        root.add("rows", rows);
        return GSON.toJson(root);
    }

    private static JsonObject rowJson(GTSListing l, class_3222 viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.getId());
        o.addProperty("type", l.getType().name());
        o.addProperty("price", l.getPrice());
        o.addProperty("priceFmt", PriceFormatter.format(l.getPrice()));
        o.addProperty("expires", l.getRemainingTime());
        o.addProperty("seller", l.getSellerName());
        // Compares the stored seller UUID string with the viewer's, so the client can mark its own
        // offers.
        o.addProperty("own", l.getSellerUUID().equals(viewer.method_5667().toString()));

        // A POKEMON listing without Pokemon data falls through to the item branch, which writes
        // nothing extra when item data is also null.
        if (l.getType() == ListingType.POKEMON && l.getPokemonData() != null) {
            GTSListing.PokemonData pd = l.getPokemonData();
            o.addProperty("name", capitalize(pd.getSpecies()));
            o.addProperty("species", pd.getSpecies());
            o.addProperty("level", pd.getLevel());
            o.addProperty("nature", pd.getNature());
            o.addProperty("ability", pd.getAbility());
            o.addProperty("gender", pd.getGender());
            o.addProperty("shiny", pd.isShiny());
            o.addProperty("ivTotal", pd.getIvTotal());
            o.add("ivs", statsArray(pd.getIvs()));
            o.add("evs", statsArray(pd.getEvs()));
            // Pokemon rows always report quantity 1 and item rows report level 0, so both kinds
            // carry both keys.
            o.addProperty("quantity", 1);
            o.addProperty("friendship", pd.getFriendship());
            if (pd.getOtName() != null) o.addProperty("ot", pd.getOtName());
            if (pd.getTeraType() != null) o.addProperty("tera", pd.getTeraType());
            if (pd.getHeldItemNbt() != null && !pd.getHeldItemNbt().isEmpty()) o.addProperty("heldNbt", pd.getHeldItemNbt());
            if (pd.getMoves() != null && !pd.getMoves().isEmpty()) {
                JsonArray mv = new JsonArray();
                for (String m : pd.getMoves()) mv.add(m);
                o.add("moves", mv);
            }
        } else if (l.getItemData() != null) {
            GTSListing.ItemData id = l.getItemData();
            o.addProperty("name", id.getDisplayName());
            o.addProperty("itemId", id.getItemId());
            o.addProperty("level", 0);
            o.addProperty("quantity", id.getTotalStack());
            o.addProperty("pricePerUnit", id.getPricePerUnit());
            if (id.getItemNBT() != null && !id.getItemNBT().isEmpty()) o.addProperty("nbt", id.getItemNBT());
        }
        return o;
    }

    // ===== Filtro e IO =====

    private static FilterState buildFilter(JsonObject req) {
        FilterState fs = new FilterState();
        // Any type other than exactly "ITEM" selects POKEMON.
        String type = req.has("type") ? req.get("type").getAsString() : "POKEMON";
        fs.setListingType("ITEM".equals(type) ? ListingType.ITEM : ListingType.POKEMON);
        // has() skips absent, null and empty-string values, so an empty search box adds no filter.
        if (has(req, "search")) fs.setSearchQuery(req.get("search").getAsString());
        if (has(req, "sort")) {
            // Unknown sort names are ignored, which keeps FilterState's own default order.
            try { fs.setSortOrder(SortOrder.valueOf(req.get("sort").getAsString())); } catch (IllegalArgumentException ignored) {}
        }
        if (has(req, "nature")) fs.setNature(req.get("nature").getAsString());
        // shiny and castrado are tri-state. An absent or JSON null value leaves the filter unset,
        // while true or false restricts the results.
        if (req.has("shiny") && !req.get("shiny").isJsonNull()) fs.setShiny(req.get("shiny").getAsBoolean());
        if (has(req, "gender")) fs.setGender(req.get("gender").getAsString());
        if (req.has("minLevel")) fs.setMinLevel(req.get("minLevel").getAsInt());
        if (req.has("maxLevel")) fs.setMaxLevel(req.get("maxLevel").getAsInt());
        if (req.has("minPrice")) fs.setMinPrice(req.get("minPrice").getAsLong());
        if (req.has("maxPrice")) fs.setMaxPrice(req.get("maxPrice").getAsLong());
        if (has(req, "itemCategory")) fs.setItemCategory(req.get("itemCategory").getAsString());

        // filtros extra (tera/castrado/IVs/EVs)
        if (has(req, "tera")) fs.setTeraType(req.get("tera").getAsString());
        if (req.has("castrado") && !req.get("castrado").isJsonNull()) fs.setCastrated(req.get("castrado").getAsBoolean());
        if (req.has("minIvs") && req.get("minIvs").isJsonArray()) {
            JsonArray a = req.getAsJsonArray("minIvs");
            // At most six values are read and applied by index; extra entries are ignored.
            for (int i = 0; i < a.size() && i < 6; i++) fs.setMinIv(i, a.get(i).getAsInt());
        }
        if (req.has("minEvs") && req.get("minEvs").isJsonArray()) {
            JsonArray a = req.getAsJsonArray("minEvs");
            for (int i = 0; i < a.size() && i < 6; i++) fs.setMinEv(i, a.get(i).getAsInt());
        }
        return fs;
    }

    private static void result(class_3222 player, boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", ok);
        o.addProperty("message", message);
        // Sends through field_13995's execute, so this can be called from repository or GTSApi
        // callback threads.
        player.field_13995.execute(() -> ServerPlayNetworking.send(player, new GtsPackets.ActionResult(GSON.toJson(o))));
    }

    private static JsonObject parse(String json) {
        // Malformed input yields an empty object, which leaves each handler on its defaults.
        try { return GSON.fromJson(json, JsonObject.class); } catch (Exception e) { return new JsonObject(); }
    }

    private static boolean has(JsonObject o, String key) {
        // True only for a present, non-null value whose string form is not empty.
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().isEmpty();
    }

    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return "?";
        // Only the first character is uppercased, so "pikachu" becomes "Pikachu"; null or empty
        // gives "?".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    // Orden canonico (HP/ATK/DEF/SPA/SPD/SPE).
    private static final String[] STAT_KEYS = {"hp", "atk", "def", "spa", "spd", "spe"};

    private static JsonArray statsArray(Map<String, Integer> m) {
        JsonArray a = new JsonArray();
        // A missing map or a missing key yields 0 for that position.
        for (String k : STAT_KEYS) a.add(m != null && m.get(k) != null ? m.get(k) : 0);
        return a;
    }

    /** Serializa las stats reales de un Pokemon como [HP, ATK, DEF, SPA, SPD, SPE]. */
    private static JsonArray statsFromPokemon(PokemonStats stats) {
        JsonArray a = new JsonArray();
        Stats[] order = { Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED };
        for (Stats s : order) {
            // A null stats object or a missing entry becomes 0.
            Integer v = stats != null ? stats.get(s) : null;
            a.add(v != null ? v : 0);
        }
        return a;
    }
}
