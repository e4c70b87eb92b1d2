package net.velriro.quests.network;

import net.velriro.quests.manager.QuestManager;
import net.velriro.quests.network.packet.C2SClaimRewardPacket;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class ServerPacketHandler {

    private ServerPacketHandler() {}

    public static void handleClaimReward(
            C2SClaimRewardPacket packet,
            ServerPlayNetworking.Context context) {

        var server = context.server();
        server.execute(() -> {
            class_3222 player = context.player();
            QuestManager.getInstance().claimReward(player, packet.questId(), packet.choices());
        });
    }
}
