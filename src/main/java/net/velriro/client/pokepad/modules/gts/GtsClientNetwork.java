package net.velriro.client.pokepad.modules.gts;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.velriro.pokepad.gts.network.GtsPackets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/**
 * Lado cliente de la red: registro de receptores y helpers de envio.
 * Llamar register() desde el cliente.
 *
 * Para refrescar los bloques ya cargados se usa refrescarBloquesCargados()
 * (re-pedir varios bloques de golpe).
 */
public final class GtsClientNetwork {

    /**
     * Gson instances are thread-safe, so one shared instance serves every send and receive.
     */
    private static final Gson GSON = new Gson();

    /** Tope de bloques re-pedidos de golpe para refrescar la vista cargada. */
    private static final int MAX_BLOQUES_REFRESCO = 8;

    private GtsClientNetwork() {}

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.OpenScreen.TYPE, (pkt, ctx) ->
                ctx.client().execute(() -> {
                    ctx.client().method_1507(new GtsScreen());
                    // Runs after the screen is set, so every open starts a fresh query from page
                    // 0.
                    requestFirstPage();
                }));
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.PageData.TYPE, (pkt, ctx) ->
                ctx.client().execute(() -> ClientGtsState.get().applyPage(pkt.json())));
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.MyOffers.TYPE, (pkt, ctx) ->
                ctx.client().execute(() -> ClientGtsState.get().applyMyOffers(pkt.json())));
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.PartyData.TYPE, (pkt, ctx) ->
                ctx.client().execute(() -> ClientGtsState.get().applyParty(pkt.json())));
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.InventoryData.TYPE, (pkt, ctx) ->
                ctx.client().execute(() -> ClientGtsState.get().applyInventory(pkt.json())));
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.ActionResult.TYPE, (pkt, ctx) ->
                ctx.client().execute(() -> {
                    // A malformed or missing payload is swallowed here, so the refresh below still
                    // runs after every action result. A payload without "message" shows an empty
                    // string.
                    try {
                        JsonObject j = GSON.fromJson(pkt.json(), JsonObject.class);
                        ClientGtsState.get().setMessage(j.has("message") ? j.get("message").getAsString() : "");
                    } catch (Exception ignored) {}
                    // Tras una accion, refresca re-pidiendo la vista cargada (resultados + mis ofertas).
                    refrescarBloquesCargados();
                    requestMyOffers();
                }));
    }

    /** Nueva consulta desde cero y pide la primera pagina. */
    public static void requestFirstPage() {
        // The query state is reset before page 0 is requested.
        ClientGtsState.get().nuevaConsulta();
        requestPage(0);
    }

    /** Pide un bloque de scroll: solo lo envia si el estado lo permite. */
    public static void requestPage(int page) {
        requestPage(page, false);
    }

    /** @param forzar true = pedir aunque el estado no lo pidiera (refresco manual / tras una accion). */
    public static void requestPage(int page, boolean forzar) {
        // Skips sending entirely while method_1562() returns null.
        if (class_310.method_1551().method_1562() == null) return;
        // Nothing is sent when marcarEnVuelo refuses the page. Passing forzar = true asks it to
        // let the request through anyway.
        if (!ClientGtsState.get().marcarEnVuelo(page, forzar)) return;
        ClientPlayNetworking.send(new GtsPackets.RequestPage(ClientGtsState.get().toRequestJson(page)));
    }

    /**
     * Re-pide (forzado) todos los bloques de resultados ya cargados. Si no hay ninguno o hay
     * demasiados bloques cargados, cae al refresco simple desde el principio.
     */
    public static void refrescarBloquesCargados() {
        ClientGtsState state = ClientGtsState.get();
        int n = state.bloquesCargados();
        // Re-requests blocks 0 to n-1 only when 1 to 8 are loaded. For example, n = 3 sends pages
        // 0, 1 and 2 forced, while n = 0 or n = 9 resets the query and asks for page 0 alone.
        if (n > 0 && n <= MAX_BLOQUES_REFRESCO) {
            for (int p = 0; p < n; p++) requestPage(p, true);
        } else {
            requestFirstPage();
        }
    }

    public static void buy(String id, int qty) {
        JsonObject o = new JsonObject();
        o.addProperty("listingId", id);
        o.addProperty("quantity", qty);
        ClientPlayNetworking.send(new GtsPackets.Buy(GSON.toJson(o)));
    }

    public static void cancel(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("listingId", id);
        ClientPlayNetworking.send(new GtsPackets.Cancel(GSON.toJson(o)));
    }

    /** Recoger TODO de golpe. */
    public static void reclaimAll() {
        ClientPlayNetworking.send(new GtsPackets.ReclaimAll());
    }

    public static void requestMyOffers() {
        if (class_310.method_1551().method_1562() == null) return;
        ClientPlayNetworking.send(new GtsPackets.RequestMyOffers());
    }

    /** Pedir el party. */
    public static void requestParty() {
        if (class_310.method_1551().method_1562() == null) return;
        ClientPlayNetworking.send(new GtsPackets.RequestParty());
    }

    /** Pedir el inventario. */
    public static void requestInventory() {
        if (class_310.method_1551().method_1562() == null) return;
        ClientPlayNetworking.send(new GtsPackets.RequestInventory());
    }

    /** Poner en venta un Pokémon del party. */
    public static void createPokemon(int partySlot, long price, int durationH) {
        JsonObject o = new JsonObject();
        o.addProperty("partySlot", partySlot);
        o.addProperty("price", price);
        o.addProperty("durationH", durationH);
        ClientPlayNetworking.send(new GtsPackets.CreatePokemon(GSON.toJson(o)));
    }

    /** Poner en venta invSlot x qty a precio unitario. */
    public static void createItem(int invSlot, int qty, long pricePerUnit, int durationH) {
        JsonObject o = new JsonObject();
        o.addProperty("invSlot", invSlot);
        o.addProperty("quantity", qty);
        o.addProperty("pricePerUnit", pricePerUnit);
        o.addProperty("durationH", durationH);
        ClientPlayNetworking.send(new GtsPackets.CreateItem(GSON.toJson(o)));
    }
}
