/*
 * Registers the four server-to-client scoreboard payload types with Fabric, pairing each TYPE key
 * with the CODEC that encodes and decodes it. The send calls in the scoreboard modules depend on
 * these registrations to serialize their payloads.
 */
package net.velriro.main.scoreboard;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class ScoreboardNetworkModule {

    private ScoreboardNetworkModule() {}

    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(S2CScoreboardDataPacket.TYPE, S2CScoreboardDataPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CMedalDataPacket.TYPE, S2CMedalDataPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CScoreboardTemplatePacket.TYPE, S2CScoreboardTemplatePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CScoreboardConfigPacket.TYPE, S2CScoreboardConfigPacket.CODEC);
    }
}
