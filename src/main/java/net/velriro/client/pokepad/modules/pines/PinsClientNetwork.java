/*
 * Links the pins module to the server through Fabric client networking: register installs a
 * receiver that passes each Sync payload's JSON to ClientPinsState.updateFromJson, and the other
 * methods send request, equip, unequip and purchase packets. Each sender first checks canSend for
 * its packet type and otherwise returns silently, so callers get no sign that a packet was
 * dropped.
 */
package net.velriro.client.pokepad.modules.pines;

import net.velriro.pokepad.pins.network.PinsPackets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/** Red del lado cliente del módulo de pines: recibe el snapshot y envía peticiones, todas guardadas en {@link ClientPlayNetworking#canSend}. */
public final class PinsClientNetwork {
    private PinsClientNetwork() {
    }

    public static void register() {
        // execute schedules the snapshot replacement on the client's main thread.
        ClientPlayNetworking.registerGlobalReceiver(PinsPackets.Sync.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> ClientPinsState.updateFromJson(payload.json())));
    }

    public static void requestData() {
        if (!ClientPlayNetworking.canSend(PinsPackets.Request.TYPE)) {
            return;
        }
        ClientPlayNetworking.send(new PinsPackets.Request());
    }

    public static void sendEquip(String pinId) {
        if (!ClientPlayNetworking.canSend(PinsPackets.Equip.TYPE)) {
            return;
        }
        ClientPlayNetworking.send(new PinsPackets.Equip(pinId));
    }

    public static void sendUnequip(String pinId) {
        if (!ClientPlayNetworking.canSend(PinsPackets.Unequip.TYPE)) {
            return;
        }
        ClientPlayNetworking.send(new PinsPackets.Unequip(pinId));
    }

    public static void sendPurchase(String pinId) {
        if (!ClientPlayNetworking.canSend(PinsPackets.Purchase.TYPE)) {
            return;
        }
        ClientPlayNetworking.send(new PinsPackets.Purchase(pinId));
    }
}
