/*
 * Registers the bingo payload ids with their codecs, putting Access and Sync in the
 * server-to-client play registry and Request and Claim in the client-to-server one.
 */
package net.velriro.bingo.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class BingoPayloads {
    private BingoPayloads() {}

    /**
     * Must run before any of these payloads is sent or received.
     */
    public static void registerTypes() {
        PayloadTypeRegistry.playS2C().register(BingoPackets.Access.TYPE, BingoPackets.Access.CODEC);
        PayloadTypeRegistry.playS2C().register(BingoPackets.Sync.TYPE, BingoPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(BingoPackets.Request.TYPE, BingoPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(BingoPackets.Claim.TYPE, BingoPackets.Claim.CODEC);
    }
}
