package net.velriro.safari.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Registro de los paquetes de {@link SafariPackets} en {@link PayloadTypeRegistry}.
 */
public final class SafariPayloads {

    private SafariPayloads() {
    }

    /**
     * Registra los tipos de payload: S2C = el servidor manda, el cliente muestra;
     * C2S = el cliente pide, el servidor decide.
     */
    public static void registerTypes() {
        // Each type is registered here once with its codec, and must be registered before it is
        // sent.
        PayloadTypeRegistry.playS2C().register(SafariPackets.Estado.TYPE, SafariPackets.Estado.CODEC);
        PayloadTypeRegistry.playS2C().register(SafariPackets.Catalogo.TYPE, SafariPackets.Catalogo.CODEC);
        PayloadTypeRegistry.playS2C().register(SafariPackets.Resultado.TYPE, SafariPackets.Resultado.CODEC);

        // These two are the only payloads the server receives.
        PayloadTypeRegistry.playC2S().register(SafariPackets.PedirCatalogo.TYPE, SafariPackets.PedirCatalogo.CODEC);
        PayloadTypeRegistry.playC2S().register(SafariPackets.Comprar.TYPE, SafariPackets.Comprar.CODEC);
    }
}
