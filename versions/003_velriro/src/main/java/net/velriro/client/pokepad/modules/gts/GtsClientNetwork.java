/*
 * Links the GTS screen to the server. register() installs receivers that pass each incoming
 * packet's JSON to the shared ClientGtsState singleton on the client thread. The static methods
 * build small Gson bodies and send request or action packets. An action result updates the status
 * message, then re-requests the current page and the player's offers so the displayed data
 * reflects the outcome.
 */
package net.velriro.client.pokepad.modules.gts;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.velriro.pokepad.gts.network.GtsPackets;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class GtsClientNetwork {
    /**
     * One Gson instance serves both parsing action results and serializing outgoing bodies; Gson
     * holds no per-call state, so sharing it is fine.
     */
    private static final Gson GSON = new Gson();

    private GtsClientNetwork() {
    }

    public static void register() {
        // Receivers are called off the client thread, so every handler defers through execute()
        // before touching screens or ClientGtsState; opening the screen starts it on page 0.
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.OpenScreen.TYPE, (packet, context) -> context.client().execute(() -> {
            context.client().method_1507(new GtsScreen());
            requestPage(0);
        }));
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.PageData.TYPE, (packet, context) -> context.client().execute(() -> ClientGtsState.get().applyPage(packet.json())));
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.MyOffers.TYPE, (packet, context) -> context.client().execute(() -> ClientGtsState.get().applyMyOffers(packet.json())));
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.PartyData.TYPE, (packet, context) -> context.client().execute(() -> ClientGtsState.get().applyParty(packet.json())));
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.InventoryData.TYPE, (packet, context) -> context.client().execute(() -> ClientGtsState.get().applyInventory(packet.json())));
        ClientPlayNetworking.registerGlobalReceiver(GtsPackets.ActionResult.TYPE, (packet, context) -> context.client().execute(() -> {
            try {
                // When the JSON parses but has no "message" key, the message is cleared to an
                // empty string rather than kept.
                JsonObject o = GSON.fromJson(packet.json(), JsonObject.class);
                ClientGtsState.get().setMessage(o.has("message") ? o.get("message").getAsString() : "");
            } catch (Exception e) {
                // a malformed result leaves the current message untouched
            }
            // The refresh runs even if parsing failed, and reuses the page held in ClientGtsState
            // so the user stays where they were.
            requestPage(ClientGtsState.get().page());
            requestMyOffers();
        }));
    }

    public static void requestPage(int page) {
        // The request methods return without sending while class_310.method_1551().method_1562()
        // is null; buy, cancel, reclaimAll and the create methods have no such check.
        if (class_310.method_1551().method_1562() == null) {
            return;
        }
        // ClientGtsState builds the request body from the page number.
        ClientPlayNetworking.send(new GtsPackets.RequestPage(ClientGtsState.get().toRequestJson(page)));
    }

    /**
     * For example, buy("abc", 2) sends {"listingId":"abc","quantity":2}.
     */
    public static void buy(String listingId, int quantity) {
        JsonObject o = new JsonObject();
        o.addProperty("listingId", listingId);
        o.addProperty("quantity", quantity);
        ClientPlayNetworking.send(new GtsPackets.Buy(GSON.toJson(o)));
    }

    public static void cancel(String listingId) {
        JsonObject o = new JsonObject();
        o.addProperty("listingId", listingId);
        ClientPlayNetworking.send(new GtsPackets.Cancel(GSON.toJson(o)));
    }

    public static void reclaimAll() {
        ClientPlayNetworking.send(new GtsPackets.ReclaimAll());
    }

    public static void requestMyOffers() {
        if (class_310.method_1551().method_1562() == null) {
            return;
        }
        ClientPlayNetworking.send(new GtsPackets.RequestMyOffers());
    }

    public static void requestParty() {
        if (class_310.method_1551().method_1562() == null) {
            return;
        }
        ClientPlayNetworking.send(new GtsPackets.RequestParty());
    }

    public static void requestInventory() {
        if (class_310.method_1551().method_1562() == null) {
            return;
        }
        ClientPlayNetworking.send(new GtsPackets.RequestInventory());
    }

    /**
     * For example, createPokemon(0, 500, 24) sends {"partySlot":0,"price":500,"durationH":24}.
     */
    public static void createPokemon(int partySlot, long price, int durationH) {
        JsonObject o = new JsonObject();
        o.addProperty("partySlot", partySlot);
        o.addProperty("price", price);
        o.addProperty("durationH", durationH);
        ClientPlayNetworking.send(new GtsPackets.CreatePokemon(GSON.toJson(o)));
    }

    /**
     * Only the per-unit price is sent; any total for quantity times pricePerUnit is not computed
     * here.
     */
    public static void createItem(int invSlot, int quantity, long pricePerUnit, int durationH) {
        JsonObject o = new JsonObject();
        o.addProperty("invSlot", invSlot);
        o.addProperty("quantity", quantity);
        o.addProperty("pricePerUnit", pricePerUnit);
        o.addProperty("durationH", durationH);
        ClientPlayNetworking.send(new GtsPackets.CreateItem(GSON.toJson(o)));
    }
}
