/*
 * Registers the quest mod's packet payload types in both directions, binds the two
 * client-to-server packets to the ServerPacketHandler methods, and wraps the server-to-client
 * sends. registerPayloadTypes has to run before registerServerHandlers and before any send method,
 * because Fabric needs each payload type and codec registered before a receiver or a send uses
 * that type.
 */
package net.velriro.quests.network;

import net.velriro.quests.network.packet.C2SClaimRewardPacket;
import net.velriro.quests.network.packet.C2SSetPinnedQuestPacket;
import net.velriro.quests.network.packet.S2CNotifyQuestPacket;
import net.velriro.quests.network.packet.S2COpenQuestScreenPacket;
import net.velriro.quests.network.packet.S2CQuestProgressDeltaPacket;
import net.velriro.quests.network.packet.S2CShowQuestObjectivesPacket;
import net.velriro.quests.network.packet.S2CSyncQuestsPacket;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class NetworkRegistry {

    private NetworkRegistry() {}

    /**
     * Each type is paired with the codec that encodes and decodes it. playS2C covers packets from
     * server to client, and playC2S covers packets from client to server.
     */
    public static void registerPayloadTypes() {
        PayloadTypeRegistry.playS2C().register(S2CSyncQuestsPacket.TYPE, S2CSyncQuestsPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CQuestProgressDeltaPacket.TYPE, S2CQuestProgressDeltaPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CNotifyQuestPacket.TYPE, S2CNotifyQuestPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CShowQuestObjectivesPacket.TYPE, S2CShowQuestObjectivesPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2COpenQuestScreenPacket.ID, S2COpenQuestScreenPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(C2SClaimRewardPacket.TYPE, C2SClaimRewardPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(C2SSetPinnedQuestPacket.TYPE, C2SSetPinnedQuestPacket.CODEC);
    }

    /**
     * Each receiver gets the decoded packet together with the networking context.
     */
    public static void registerServerHandlers() {
        ServerPlayNetworking.registerGlobalReceiver(C2SClaimRewardPacket.TYPE, ServerPacketHandler::handleClaimReward);
        ServerPlayNetworking.registerGlobalReceiver(C2SSetPinnedQuestPacket.TYPE, ServerPacketHandler::handleSetPinnedQuest);
    }

    /**
     * Each send method targets a single player and never broadcasts.
     */
    public static void sendSync(class_3222 player, S2CSyncQuestsPacket syncPacket) {
        ServerPlayNetworking.send(player, syncPacket);
    }

    public static void sendNotification(class_3222 player, S2CNotifyQuestPacket packet) {
        ServerPlayNetworking.send(player, packet);
    }

    public static void sendProgressDelta(class_3222 player, S2CQuestProgressDeltaPacket packet) {
        ServerPlayNetworking.send(player, packet);
    }

    /**
     * Unlike the other send methods, this one builds the packet itself from a raw JSON string.
     */
    public static void sendShowQuestObjectives(class_3222 player, String questJson) {
        ServerPlayNetworking.send(player, new S2CShowQuestObjectivesPacket(questJson));
    }
}
