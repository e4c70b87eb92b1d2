/*
 * Registers Status for server-to-client traffic and Request for client-to-server traffic in the
 * gacha exchange.
 */
package net.velriro.gacha.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class GachaPayloads {
    private GachaPayloads() {}

    public static void registerTypes() {
        PayloadTypeRegistry.playS2C().register(GachaPackets.Status.TYPE, GachaPackets.Status.CODEC);
        PayloadTypeRegistry.playC2S().register(GachaPackets.Request.TYPE, GachaPackets.Request.CODEC);
    }
}
