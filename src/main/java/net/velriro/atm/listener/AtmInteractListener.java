/*
 * Opens the ATM screen on a player's client when that player uses a block that AtmManager has
 * registered as an ATM. register() hooks onUseBlock into Fabric's UseBlockCallback. onUseBlock
 * filters the event, builds a world key and looks up the clicked position. When an ATM is stored
 * there, it sends AtmOpenScreenS2CPacket carrying that position to the player.
 */
package net.velriro.atm.listener;

import net.velriro.atm.config.AtmManager;
import net.velriro.atm.network.AtmOpenScreenS2CPacket;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

public final class AtmInteractListener {

    private AtmInteractListener() {}

    public static void register() {
        UseBlockCallback.EVENT.register(AtmInteractListener::onUseBlock);
    }

    private static class_1269 onUseBlock(
            final class_1657 player,
            final class_1937 level,
            final class_1268 hand,
            final class_3965 hit
    ) {
        // Each guard returns field_5811, the same result as a block with no ATM, so rejected uses
        // are treated like misses. Only a field_5808 hand, a class_3218 level and a class_3222
        // player get past.
        if (level.field_9236) return class_1269.field_5811;
        if (hand != class_1268.field_5808) return class_1269.field_5811;
        if (!(level instanceof class_3218 serverLevel)) return class_1269.field_5811;
        if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;

        final class_2338 pos      = hit.method_17777();
        // The key is the string form of the level's registry key identifier, and it must match the
        // worldKey stored with each ATM for the lookup to hit.
        final String     worldKey = serverLevel.method_27983().method_29177().toString();

        if (AtmManager.getInstance().getAt(worldKey, pos.method_10263(), pos.method_10264(), pos.method_10260()) == null) {
            return class_1269.field_5811;
        }

        ServerPlayNetworking.send(serverPlayer, new AtmOpenScreenS2CPacket(pos));
        // field_5812 is returned only after the packet has been sent.
        return class_1269.field_5812;
    }
}
