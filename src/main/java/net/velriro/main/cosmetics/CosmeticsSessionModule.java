/*
 * Registers both cosmetics session token payload types with Fabric's payload registry: the token
 * itself for server-to-client play traffic and its request for client-to-server play traffic.
 */
package net.velriro.main.cosmetics;

import net.velriro.common.network.cosmetics.CosmeticsSessionTokenPayload;
import net.velriro.common.network.cosmetics.CosmeticsSessionTokenRequestPayload;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Registra el payload S2C que transporta el token de sesión de cosméticos.
 */
public final class CosmeticsSessionModule {

    private CosmeticsSessionModule() {}

    /**
     * Call once during mod setup, before either payload is sent or a receiver is registered for
     * it.
     */
    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(CosmeticsSessionTokenPayload.TYPE, CosmeticsSessionTokenPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CosmeticsSessionTokenRequestPayload.TYPE, CosmeticsSessionTokenRequestPayload.CODEC);
    }
}
