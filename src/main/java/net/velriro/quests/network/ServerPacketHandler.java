/*
 * Handles the two client-to-server quest packets. Each handler queues a QuestManager call on the
 * server, passing along the sending player and the packet's fields.
 */
package net.velriro.quests.network;

import net.velriro.quests.manager.QuestManager;
import net.velriro.quests.network.packet.C2SClaimRewardPacket;
import net.velriro.quests.network.packet.C2SSetPinnedQuestPacket;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class ServerPacketHandler {

    private ServerPacketHandler() {}

    public static void handleClaimReward(
            C2SClaimRewardPacket packet,
            ServerPlayNetworking.Context context) {

        var server = context.server();
        // server.execute queues the claim as a task. The player is read inside that task, at the
        // moment it runs.
        server.execute(() -> {
            class_3222 player = context.player();
            QuestManager.getInstance().claimReward(player, packet.questId(), packet.choices());
        });
    }

    /** El jugador fija (o desfija, con "") una misión en su HUD: se guarda por jugador. */
    public static void handleSetPinnedQuest(
            C2SSetPinnedQuestPacket packet,
            ServerPlayNetworking.Context context) {

        // The quest id is passed on exactly as it arrived, with no check here. Empty or unknown
        // ids are left to QuestManager.
        context.server().execute(() ->
                QuestManager.getInstance().setPlayerPinnedQuest(context.player(), packet.questId()));
    }
}
