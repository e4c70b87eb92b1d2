package net.velriro.client.pokepad.modules.cazas;

import net.velriro.pokepad.cazas.network.CazasPackets;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/** Receives the Cazas snapshot and requests it on demand. */
@Environment(EnvType.CLIENT)
public final class CazasClientNetwork {

    private CazasClientNetwork() {}

    public static void register() {
        // The JSON is applied inside execute, so the state update goes through the client's task
        // queue rather than running directly in the receiver callback.
        ClientPlayNetworking.registerGlobalReceiver(CazasPackets.Sync.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> ClientCazasState.get().applyJson(payload.json())));
    }

    /** Asks the server to send a fresh snapshot. */
    public static void requestData() {
        // When this lookup is null the request is dropped without a retry; callers such as the
        // screen's expiry check do not re-send it.
        if (class_310.method_1551().method_1562() == null) return;
        ClientPlayNetworking.send(new CazasPackets.Request());
    }
}
