package net.velriro.common.network.cosmetics;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Registra el payload S2C que transporta el token de sesión de cosméticos
 * y la petición C2S con la que el cliente lo pide.
 */
public final class CosmeticsSessionPayloads {

    private CosmeticsSessionPayloads() {}

    public static void registerTypes() {
        PayloadTypeRegistry.playS2C().register(CosmeticsSessionTokenPayload.TYPE, CosmeticsSessionTokenPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CosmeticsSessionTokenRequestPayload.TYPE, CosmeticsSessionTokenRequestPayload.CODEC);
    }
}
