/*
 * Sends one player the scoreboard template id payload immediately. It has no scheduling or state
 * of its own and runs only when called.
 */
package net.velriro.main.scoreboard;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class ScoreboardTemplateModule {

    private ScoreboardTemplateModule() {}

    public static void send(class_3222 player, String templateId) {
        ServerPlayNetworking.send(player, new S2CScoreboardTemplatePacket(templateId));
    }
}
