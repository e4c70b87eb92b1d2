/*
 * Registers each payload's TYPE with its CODEC in Fabric's registry: Open and Sync as
 * server-to-client, and Request, Action and Close as client-to-server.
 */
package net.velriro.tiendas.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Registro de los tipos de payload de CobbleTiendas en ambos sentidos.
 */
public final class TiendasPayloads {

    private TiendasPayloads() {}

    /**
     * Must run before any of these payloads is sent or received, since Fabric looks up codecs by
     * registered type.
     */
    public static void registerTypes() {
        PayloadTypeRegistry.playS2C().register(TiendasPackets.Open.TYPE, TiendasPackets.Open.CODEC);
        PayloadTypeRegistry.playS2C().register(TiendasPackets.Sync.TYPE, TiendasPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(TiendasPackets.Request.TYPE, TiendasPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(TiendasPackets.Action.TYPE, TiendasPackets.Action.CODEC);
        PayloadTypeRegistry.playC2S().register(TiendasPackets.Close.TYPE, TiendasPackets.Close.CODEC);
    }
}
