/*
 * Registers a client receiver that opens a new AtmScreen whenever an AtmOpenScreenS2CPacket
 * arrives.
 */
package net.velriro.client.atm;

import net.velriro.atm.network.AtmOpenScreenS2CPacket;
import net.velriro.client.pokepad.modules.atm.AtmScreen;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class AtmClientModule {
    private AtmClientModule() {}

    public static void initialize() {
        // The payload is not read. execute queues the screen change on the client's executor, and
        // every packet creates a fresh AtmScreen.
        ClientPlayNetworking.registerGlobalReceiver(AtmOpenScreenS2CPacket.ID, (payload, context) ->
                context.client().execute(() -> context.client().method_1507(new AtmScreen()))
        );
    }
}
