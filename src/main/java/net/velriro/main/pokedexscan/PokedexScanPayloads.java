package net.velriro.main.pokedexscan;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Registro de los tipos de paquetes del escaneo (C2S y S2C).
 */
public final class PokedexScanPayloads {

    private PokedexScanPayloads() {
    }

    /**
     * Both directions are registered here, so client and server share one codec per id. Call once.
     */
    public static void registerTypes() {
        PayloadTypeRegistry.playC2S().register(C2SScanPlayerPacket.TYPE, C2SScanPlayerPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CScanPlayerResultPacket.TYPE, S2CScanPlayerResultPacket.CODEC);
    }
}
