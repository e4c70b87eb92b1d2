/*
 * Connects the kits screens to Fabric client networking. register installs a global receiver for
 * sync payloads, and the three senders build request, claim and purchase packets. Each sender
 * checks canSend first and returns without sending when that packet type cannot be sent.
 */
package net.velriro.client.pokepad.modules.kits;

import net.velriro.pokepad.kits.network.KitsPackets;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class KitsClientNetwork {

    private KitsClientNetwork() {}

    public static void register() {
        // Hands the payload's JSON to ClientKitsState through the client's executor rather than
        // inside the receiver call itself.
        ClientPlayNetworking.registerGlobalReceiver(KitsPackets.Sync.TYPE, (p, ctx) ->
                ctx.client().execute(() -> ClientKitsState.updateFromJson(p.json())));

    }

    public static void requestData() {
        if (!ClientPlayNetworking.canSend(KitsPackets.Request.TYPE)) return;
        ClientPlayNetworking.send(new KitsPackets.Request());
    }

    public static void sendClaim(String kitId) {
        if (!ClientPlayNetworking.canSend(KitsPackets.Claim.TYPE)) return;
        ClientPlayNetworking.send(new KitsPackets.Claim(kitId));
    }

    public static void sendPurchase(String kitId) {
        if (!ClientPlayNetworking.canSend(KitsPackets.Purchase.TYPE)) return;
        ClientPlayNetworking.send(new KitsPackets.Purchase(kitId));
    }
}
