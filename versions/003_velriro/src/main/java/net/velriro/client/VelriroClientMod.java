/*
 * Sets up the client side. It binds the hidden-inventory handler to its screen, initialises each
 * feature module, then registers receivers for scoreboard, medal and PvP packets. Each receiver
 * passes its packet to ctx.client().execute, so the static client state classes are updated only
 * on the client thread, never on the network thread. The same states are cleared on join and on
 * disconnect, so values from one connection do not carry into the next.
 */
package net.velriro.client;

import net.velriro.client.armors.ArmorsClientModule;
import net.velriro.client.atm.AtmClientModule;
import net.velriro.client.battlereset.BattleResetClientModule;
import net.velriro.client.betatest.BetatestWatermarkClientModule;
import net.velriro.client.blocks.BlocksClientModule;
import net.velriro.client.blocks.furnitures.FurnituresClientModule;
import net.velriro.client.blocks.merged.MergedMeshClientModule;
import net.velriro.client.cinematics.CinematicsClientModule;
import net.velriro.client.combat.PvpStateClientModule;
import net.velriro.client.cosmetics.CosmeticsModule;
import net.velriro.client.items.TrackedItemTooltipModule;
import net.velriro.client.pokedexscan.PokedexScanClientModule;
import net.velriro.client.pokepad.PokePadClientModule;
import net.velriro.client.pokestops.PokestopClientModule;
import net.velriro.client.scoreboard.ScoreboardModule;
import net.velriro.client.scoreboard.state.MedalClientState;
import net.velriro.client.scoreboard.state.ScoreboardClientState;
import net.velriro.client.scoreboard.state.ScoreboardConfigState;
import net.velriro.client.scoreboard.state.ScoreboardTemplateState;
import net.velriro.client.utils.screen.HiddenInventoryScreen;
import net.velriro.client.utils.security.UtilsModule;
import net.velriro.main.VelriroMod;
import net.velriro.main.combat.S2CPvpBulkStatePacket;
import net.velriro.main.combat.S2CPvpStatePacket;
import net.velriro.main.scoreboard.S2CMedalDataPacket;
import net.velriro.main.scoreboard.S2CScoreboardConfigPacket;
import net.velriro.main.scoreboard.S2CScoreboardDataPacket;
import net.velriro.main.scoreboard.S2CScoreboardTemplatePacket;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3929;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marks the class as client-only, so it is meant to load only in a client environment.
 */
@Environment(EnvType.CLIENT)
public class VelriroClientMod implements ClientModInitializer {

    public static final String MOD_ID = "velriro-client";
    /**
     * This logger is passed to CosmeticsModule, PokePadClientModule and UtilsModule rather than
     * each of them creating its own.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        // Binds VelriroMod.HIDDEN_INVENTORY_HANDLER to HiddenInventoryScreen's constructor, giving
        // that handler type a client screen.
        class_3929.method_17542(VelriroMod.HIDDEN_INVENTORY_HANDLER, HiddenInventoryScreen::new);
        // The modules are initialised one after another in this fixed order on the initialisation
        // thread.
        ArmorsClientModule.initialize();
        BlocksClientModule.initialize();
        MergedMeshClientModule.initialize();
        FurnituresClientModule.initialize();
        CosmeticsModule.initialize(LOGGER);
        CinematicsClientModule.initialize();
        PokePadClientModule.initialize(LOGGER);
        AtmClientModule.initialize();
        ScoreboardModule.initialize();
        PokedexScanClientModule.initialize();
        BattleResetClientModule.initialize();
        PokestopClientModule.initialize();
        UtilsModule.initialize(LOGGER);
        TrackedItemTooltipModule.initialize();
        BetatestWatermarkClientModule.initialize();

        // ── Scoreboard and PvP receivers ──────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(S2CScoreboardDataPacket.TYPE, (packet, ctx) ->
                ctx.client().execute(() -> ScoreboardClientState.update(packet)));

        ClientPlayNetworking.registerGlobalReceiver(S2CMedalDataPacket.TYPE, (packet, ctx) ->
                ctx.client().execute(() -> MedalClientState.update(packet)));

        // Only the template id is kept from this packet; the rest is discarded.
        ClientPlayNetworking.registerGlobalReceiver(S2CScoreboardTemplatePacket.TYPE, (packet, ctx) ->
                ctx.client().execute(() -> ScoreboardTemplateState.update(packet.templateId())));

        // Only the hideDate flag is forwarded to the config state.
        ClientPlayNetworking.registerGlobalReceiver(S2CScoreboardConfigPacket.TYPE, (packet, ctx) ->
                ctx.client().execute(() -> ScoreboardConfigState.update(packet.hideDate())));

        // Single-state packets and bulk packets go to separate entry points, apply and replaceAll,
        // of the same PvP state.
        ClientPlayNetworking.registerGlobalReceiver(S2CPvpStatePacket.TYPE, (packet, ctx) ->
                ctx.client().execute(() -> PvpStateClientModule.apply(packet)));

        ClientPlayNetworking.registerGlobalReceiver(S2CPvpBulkStatePacket.TYPE, (packet, ctx) ->
                ctx.client().execute(() -> PvpStateClientModule.replaceAll(packet)));

        // Limpia estado al conectarse y al desconectarse.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> clearTransientState());
        // Clearing on disconnect as well as on join means no stale values remain visible between
        // sessions.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clearTransientState());
    }

    /**
     * Resets exactly the five states that the receivers above fill. A receiver that adds new state
     * needs a matching clear call here.
     */
    private static void clearTransientState() {
        ScoreboardClientState.clear();
        MedalClientState.clear();
        ScoreboardTemplateState.clear();
        ScoreboardConfigState.clear();
        PvpStateClientModule.clear();
    }
}
