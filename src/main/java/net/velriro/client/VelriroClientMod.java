/*
 * Client-side setup that pairs the hidden inventory handler with its screen, starts each feature
 * module in a fixed order, and then registers receivers for the alert, scoreboard, medal, PvP and
 * combat-tag packets. Each receiver passes its work to client().execute, so the state classes are
 * updated on the client thread rather than on the networking thread that delivers the packet. All
 * of these static states are wiped on both join and disconnect, so values from an earlier
 * connection do not carry over.
 */
package net.velriro.client;

import net.velriro.client.alertas.AlertaOverlay;
import net.velriro.client.alertas.AlertaState;
import net.velriro.client.armors.ArmorsClientModule;
import net.velriro.client.atm.AtmClientModule;
import net.velriro.client.battlereset.BattleResetClientModule;
import net.velriro.client.betatest.BetatestWatermarkClientModule;
import net.velriro.client.bingo.BingoClientModule;
import net.velriro.client.blocks.BlocksClientModule;
import net.velriro.client.blocks.furnitures.FurnituresClientModule;
import net.velriro.client.blocks.merged.MergedMeshClientModule;
import net.velriro.client.cinematics.CinematicsClientModule;
import net.velriro.client.cobblemon.CobblemonCastrationClientModule;
import net.velriro.client.cobblemon.RestorationTankModelRefresher;
import net.velriro.client.combat.CombatTagClientState;
import net.velriro.client.combat.PvpStateClientModule;
import net.velriro.client.cosmetics.CosmeticsModule;
import net.velriro.client.items.TrackedItemTooltipModule;
import net.velriro.client.keybinds.CommandKeybindsClientModule;
import net.velriro.client.pokedexscan.PokedexScanClientModule;
import net.velriro.client.pokepad.PokePadClientModule;
import net.velriro.client.pokepad.phone.PokePadScreen;
import net.velriro.client.pokestops.PokestopClientModule;
import net.velriro.client.safari.ClientSafariState;
import net.velriro.client.safari.SafariClientModule;
import net.velriro.client.scoreboard.ScoreboardModule;
import net.velriro.client.scoreboard.state.MedalClientState;
import net.velriro.client.scoreboard.state.ScoreboardClientState;
import net.velriro.client.scoreboard.state.ScoreboardConfigState;
import net.velriro.client.scoreboard.state.ScoreboardTemplateState;
import net.velriro.client.tiendas.TiendasClientModule;
import net.velriro.client.utils.screen.HiddenInventoryScreen;
import net.velriro.client.utils.security.UtilsModule;
import net.velriro.main.VelriroMod;
import net.velriro.main.alertas.S2CAlertaPacket;
import net.velriro.main.combat.S2CCombatTagPacket;
import net.velriro.main.combat.S2CPvpBulkStatePacket;
import net.velriro.main.combat.S2CPvpStatePacket;
import net.velriro.main.scoreboard.S2CMedalDataPacket;
import net.velriro.main.scoreboard.S2CScoreboardConfigPacket;
import net.velriro.main.scoreboard.S2CScoreboardDataPacket;
import net.velriro.main.scoreboard.S2CScoreboardTemplatePacket;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3929;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VelriroClientMod implements ClientModInitializer {
    /**
     * MOD_ID also names the logger and is the namespace AlertaOverlay uses to locate its frame
     * texture.
     */
    public static final String MOD_ID = "velriro-client";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        // Pairs the handler type declared in VelriroMod with the HiddenInventoryScreen
        // constructor, so that handler is shown through this screen class.
        class_3929.method_17542(VelriroMod.HIDDEN_INVENTORY_HANDLER, HiddenInventoryScreen::new);

        // Modules start one after another in this order; only CosmeticsModule, PokePadClientModule
        // and UtilsModule receive the shared LOGGER.
        ArmorsClientModule.initialize();
        BlocksClientModule.initialize();
        MergedMeshClientModule.initialize();
        FurnituresClientModule.initialize();
        CosmeticsModule.initialize(LOGGER);
        CinematicsClientModule.initialize();
        PokePadClientModule.initialize(LOGGER);
        BingoClientModule.initialize();
        TiendasClientModule.initialize();
        CommandKeybindsClientModule.initialize();
        AtmClientModule.initialize();
        ScoreboardModule.initialize();
        PokedexScanClientModule.initialize();
        RestorationTankModelRefresher.initialize();
        CobblemonCastrationClientModule.initialize();
        BattleResetClientModule.initialize();
        PokestopClientModule.initialize();
        UtilsModule.initialize(LOGGER);
        TrackedItemTooltipModule.initialize();
        BetatestWatermarkClientModule.initialize();
        // The overlay is a HUD render callback that draws whatever AlertaState currently holds;
        // the alert receiver below is what fills that state.
        AlertaOverlay.register();
        SafariClientModule.initialize();

        // AlertaState.mostrar drops blank messages and durations of zero or less; otherwise a new
        // alert replaces the current one and restarts its timer.
        ClientPlayNetworking.registerGlobalReceiver(S2CAlertaPacket.TYPE, (packet, context) ->
                context.client().execute(() -> AlertaState.mostrar(packet.mensaje(), packet.duracionMs())));

        // Each scoreboard-related packet updates its own state class; the template and config
        // packets pass only their individual fields, not the whole packet.
        ClientPlayNetworking.registerGlobalReceiver(S2CScoreboardDataPacket.TYPE, (packet, context) ->
                context.client().execute(() -> ScoreboardClientState.update(packet)));
        ClientPlayNetworking.registerGlobalReceiver(S2CMedalDataPacket.TYPE, (packet, context) ->
                context.client().execute(() -> MedalClientState.update(packet)));
        ClientPlayNetworking.registerGlobalReceiver(S2CScoreboardTemplatePacket.TYPE, (packet, context) ->
                context.client().execute(() -> ScoreboardTemplateState.update(packet.templateId())));
        ClientPlayNetworking.registerGlobalReceiver(S2CScoreboardConfigPacket.TYPE, (packet, context) ->
                context.client().execute(() -> ScoreboardConfigState.update(packet.hideDate(), packet.canToggleScoreboard())));

        // A single PvP state packet is applied incrementally, while the bulk packet goes to
        // replaceAll to swap in the complete set.
        ClientPlayNetworking.registerGlobalReceiver(S2CPvpStatePacket.TYPE, (packet, context) ->
                context.client().execute(() -> PvpStateClientModule.apply(packet)));
        ClientPlayNetworking.registerGlobalReceiver(S2CPvpBulkStatePacket.TYPE, (packet, context) ->
                context.client().execute(() -> PvpStateClientModule.replaceAll(packet)));
        ClientPlayNetworking.registerGlobalReceiver(S2CCombatTagPacket.TYPE, (packet, context) ->
                context.client().execute(() -> {
                    // The tag state is updated first and unconditionally, so it stays current
                    // whether or not the PokePad is open.
                    CombatTagClientState.update(packet.tagged(), packet.secondsRemaining());
                    // Close the PokePad when the player enters combat.
                    if (packet.tagged() && context.client().field_1755 instanceof PokePadScreen) {
                        context.client().method_1507(null);
                        // The player can be null here, in which case the screen still closes but
                        // the notice is skipped.
                        if (context.client().field_1724 != null) {
                            context.client().field_1724.method_7353(
                                    class_2561.method_43470("PokePad cerrado: estás en combate."),
                                    true
                            );
                        }
                    }
                }));

        // Clearing on JOIN as well as DISCONNECT means leftover values are gone before the new
        // server's packets arrive, even if a disconnect event was missed.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> clearTransientState());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clearTransientState());
    }

    /**
     * Resets every state the receivers above fill, plus ClientSafariState; AlertaState.limpiar
     * only nulls the text, so vigente returns null until the next mostrar.
     */
    private static void clearTransientState() {
        ScoreboardClientState.clear();
        MedalClientState.clear();
        ScoreboardTemplateState.clear();
        ScoreboardConfigState.clear();
        PvpStateClientModule.clear();
        CombatTagClientState.clear();
        AlertaState.limpiar();
        ClientSafariState.limpiar();
    }
}
