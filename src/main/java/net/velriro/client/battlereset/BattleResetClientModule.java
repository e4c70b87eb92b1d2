/*
 * Registers connection listeners that end any Cobblemon client battle when joining or leaving a
 * server, so battle state from one session does not carry into the next.
 */
package net.velriro.client.battlereset;

import com.cobblemon.mod.common.client.CobblemonClient;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public final class BattleResetClientModule {

    private BattleResetClientModule() {
    }

    public static void initialize() {
        // Clear any Cobblemon client battle state on join and on disconnect.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> CobblemonClient.INSTANCE.endBattle());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> CobblemonClient.INSTANCE.endBattle());
    }
}
