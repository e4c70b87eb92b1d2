/*
 * Registers both PvP state packets with their codecs for play-phase server-to-client sending;
 * initialize has to run before either packet is sent.
 */
package net.velriro.main.combat;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class CombatNetworkModule {

    private CombatNetworkModule() {
    }

    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(S2CPvpStatePacket.TYPE, S2CPvpStatePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CPvpBulkStatePacket.TYPE, S2CPvpBulkStatePacket.CODEC);
    }
}
