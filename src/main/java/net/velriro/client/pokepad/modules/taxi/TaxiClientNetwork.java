/*
 * Client-side taxi networking: register installs a receiver that passes each Sync payload's JSON
 * to ClientTaxiState.updateFromJson through ctx.client().execute. requestData and sendTravel send
 * a packet only when canSend reports that the server accepts that packet type, and otherwise
 * return without any signal.
 */
package net.velriro.client.pokepad.modules.taxi;

import net.velriro.pokepad.taxi.network.TaxiPackets;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/** Conexion cliente del modulo taxi: pide snapshot y notifica viajes solicitados. */
@Environment(EnvType.CLIENT)
public final class TaxiClientNetwork {

    private TaxiClientNetwork() {}

    public static void register() {
        // register must have run before a Sync arrives, or that snapshot never reaches
        // ClientTaxiState.
        ClientPlayNetworking.registerGlobalReceiver(TaxiPackets.Sync.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> ClientTaxiState.updateFromJson(payload.json())));
    }

    public static void requestData() {
        if (!ClientPlayNetworking.canSend(TaxiPackets.Request.TYPE)) {
            return;
        }
        ClientPlayNetworking.send(new TaxiPackets.Request());
    }

    /**
     * pointId is forwarded as given, with no null or empty check here.
     */
    public static void sendTravel(String pointId) {
        if (!ClientPlayNetworking.canSend(TaxiPackets.Travel.TYPE)) {
            return;
        }
        ClientPlayNetworking.send(new TaxiPackets.Travel(pointId));
    }
}
