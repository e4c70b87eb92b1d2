/*
 * Registers the codecs of the security packets with Fabric's payload type registry, split by
 * direction and phase: reports and handshake acks go client to server in play, handshakes and
 * queries go server to client, and a ping/pong pair runs during configuration.
 */
package net.velriro.main.security;

import net.velriro.main.security.network.GatePingPayload;
import net.velriro.main.security.network.GatePongPayload;
import net.velriro.main.security.network.HandshakeAckPayload;
import net.velriro.main.security.network.HandshakePayload;
import net.velriro.main.security.network.QueryPayload;
import net.velriro.main.security.network.ReportPayload;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Registro central de los tipos de paquetes de seguridad.
 */
public final class SecurityPayloads {

    /**
     * Private constructor, since the class only holds a static method.
     */
    private SecurityPayloads() {
    }

    public static void registerTypes() {
        PayloadTypeRegistry.playC2S().register(ReportPayload.TYPE, ReportPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(HandshakeAckPayload.TYPE, HandshakeAckPayload.CODEC);
        // Server-to-client play payloads use a separate registry from the client-to-server ones
        // above.
        PayloadTypeRegistry.playS2C().register(HandshakePayload.TYPE, HandshakePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(QueryPayload.TYPE, QueryPayload.CODEC);
        // Fase de configuración: el cliente declara su versión (GatePing -> GatePong).
        PayloadTypeRegistry.configurationS2C().register(GatePingPayload.TYPE, GatePingPayload.CODEC);
        // Configuration registries are separate from play ones, so these two payloads are only
        // known before the play phase.
        PayloadTypeRegistry.configurationC2S().register(GatePongPayload.TYPE, GatePongPayload.CODEC);
    }
}
