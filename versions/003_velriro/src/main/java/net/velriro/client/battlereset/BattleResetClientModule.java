/*
 * Ends any client-side Cobblemon battle both when joining a server and when disconnecting, so a
 * battle left over from one session cannot carry into the next.
 */
package net.velriro.client.battlereset;

import com.cobblemon.mod.common.client.CobblemonClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

// Al conectarse (JOIN) / desconectarse (DISCONNECT) limpiamos la pelea cliente-side.
@Environment(EnvType.CLIENT)
public final class BattleResetClientModule {

    private BattleResetClientModule() {}

    /**
     * Call this once at client startup; each call adds another pair of listeners, which would only
     * repeat the same endBattle call.
     */
    public static void initialize() {
        ClientPlayConnectionEvents.JOIN.register(
                (handler, sender, client) -> CobblemonClient.INSTANCE.endBattle());
        ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> CobblemonClient.INSTANCE.endBattle());
    }
}
