/*
 * Wires up the client side of the PokePad at mod startup. It registers packet receivers for the
 * phone and its apps, the quest HUD, a receiver for the server-synced profile, state resets on
 * join and disconnect, the saved app order, the app registry and the key that opens the phone. All
 * of this runs once inside initialize; after that, the work happens in the registered callbacks.
 * The key handler opens MainPhoneDisplay only after ClientPacketHandler reports the PokePad
 * available and the status snapshot says it is enabled.
 */
package net.velriro.client.pokepad;

import net.velriro.client.pokepad.hud.QuestHudOverlay;
import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.PhoneAppRegistry;
import net.velriro.client.pokepad.state.ClientQuestState;
import net.velriro.pokepad.network.packet.S2CPokePadProfilePacket;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Client-side module for the PokePad system.
 *
 * <p>Registers client-side receivers and the phone-open keybind.
 */
@Environment(EnvType.CLIENT)
public final class PokePadClientModule {
    /**
     * Static-only holder, with initialize as its single entry point.
     */
    private PokePadClientModule() {}

    /**
     * Initializes all client-side PokePad components:
     * <ul>
     *   <li>{@link ClientPacketHandler} — phone packet receivers</li>
     *   <li>Phone app network receivers</li>
     *   <li>{@link QuestHudOverlay} — pinned quest HUD overlay</li>
     *   <li>Profile packet receiver</li>
     *   <li>Client state clear on server join / disconnect</li>
     *   <li>App order loading and app registration</li>
     *   <li>Phone-open keybind (default: V)</li>
     * </ul>
     *
     * @param LOGGER the caller's SLF4J logger, used for consistent log output
     */
    public static void initialize(Logger LOGGER) {
        // 1. Packet handler registration
        ClientPacketHandler.register();

        // 1b. Phone app payloads → PhoneAppRegistry / apps
        net.velriro.client.pokepad.modules.gts.GtsClientNetwork.register();
        // Each app module registers its own payload receivers here. An app that keeps per-server
        // state also appears in both reset lists below.
        net.velriro.client.pokepad.modules.cazas.CazasClientNetwork.register();
        net.velriro.client.pokepad.modules.trabajos.TrabajosClientNetwork.register();
        net.velriro.client.pokepad.modules.kits.KitsClientNetwork.register();
        net.velriro.client.pokepad.modules.pines.PinsClientNetwork.register();
        net.velriro.client.pokepad.modules.taxi.TaxiClientNetwork.register();
        net.velriro.client.pokepad.modules.tienda.ShopClientNetwork.register();
        net.velriro.client.pokepad.modules.tesoros.TesorosClientNetwork.register();
        net.velriro.client.pokepad.modules.peluqueria.PeluqueriaClientNetwork.register();
        net.velriro.client.pokepad.modules.cosmeticos.CosmeticsShopClientNetwork.register();
        net.velriro.client.pokepad.modules.wondertrade.WonderTradeClientNetwork.register();

        // 2. HUD overlay
        QuestHudOverlay.register();

        // 2b. Server-synced profile for HUD / apps
        ClientPlayNetworking.registerGlobalReceiver(
                S2CPokePadProfilePacket.TYPE,
                (payload, context) -> context.client().execute(() ->
                        net.velriro.client.pokepad.state.PokePadProfileState.update(payload)));

        // 3. Client state management
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Joining a server empties these caches, so data from the previous server does not
            // show before new packets arrive. The pinned quest is not reset here, only on
            // disconnect.
            net.velriro.client.pokepad.state.PokePadProfileState.clear();
            net.velriro.client.pokepad.state.PokePadStatusState.clear();
            net.velriro.client.pokepad.modules.kits.ClientKitsState.clear();
            net.velriro.client.pokepad.modules.pines.ClientPinsState.clear();
            net.velriro.client.pokepad.modules.taxi.ClientTaxiState.clear();
            net.velriro.client.pokepad.modules.tienda.ClientShopState.clear();
            net.velriro.client.pokepad.modules.tesoros.ClientTesorosState.clear();
            net.velriro.client.pokepad.modules.peluqueria.ClientPeluqueriaState.clear();
            net.velriro.client.pokepad.modules.cosmeticos.CosmeticTebexPriceStore.clear();
            // ClientWonderTradeState is cleared through its get() instance, unlike the static
            // clear calls above.
            net.velriro.client.pokepad.modules.wondertrade.ClientWonderTradeState.get().clear();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Besides repeating the join list, disconnect unpins the quest, which stops
            // QuestHudOverlay from drawing it.
            ClientQuestState.get().setPinnedQuest(null);
            net.velriro.client.pokepad.state.PokePadProfileState.clear();
            net.velriro.client.pokepad.state.PokePadStatusState.clear();
            net.velriro.client.pokepad.modules.kits.ClientKitsState.clear();
            net.velriro.client.pokepad.modules.pines.ClientPinsState.clear();
            net.velriro.client.pokepad.modules.taxi.ClientTaxiState.clear();
            net.velriro.client.pokepad.modules.tienda.ClientShopState.clear();
            net.velriro.client.pokepad.modules.tesoros.ClientTesorosState.clear();
            net.velriro.client.pokepad.modules.peluqueria.ClientPeluqueriaState.clear();
            net.velriro.client.pokepad.modules.cosmeticos.CosmeticTebexPriceStore.clear();
            // Keep this list in step with the join handler so both ends of a session reset the
            // same state.
            net.velriro.client.pokepad.modules.wondertrade.ClientWonderTradeState.get().clear();
        });

        // 4. App order
        net.velriro.client.pokepad.config.PokePadAppOrderConfig.load();

        // 5. Registrar apps en el PhoneAppRegistry
        PhoneAppRegistry.register();

        // 6. Keybind
        class_304 keyOpenPhone = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.velriro-client.pokepad",
                GLFW.GLFW_KEY_V,
                "category.velriro-client"
        ));
        // Runs at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // method_1436 is polled in a loop, so each press queued during the tick is handled on
            // its own. A continue moves on to the next queued press after a message is shown.
            while (keyOpenPhone.method_1436()) {
                // Presses made while field_1724 is null or field_1755 is set are consumed without
                // any effect.
                if (client.field_1724 != null && client.field_1755 == null) {
                    // Availability is checked first, so a server without PokePad support gets the
                    // "not available" message even if the status snapshot would report it as
                    // disabled.
                    if (!ClientPacketHandler.isPokePadAvailable()) {
                        client.field_1724.method_7353(class_2561.method_43470("El PokePad no está disponible en este servidor."), true);
                        continue;
                    }
                    // pokepadEnabled comes from the latest status snapshot, which the join and
                    // disconnect handlers clear.
                    if (!net.velriro.client.pokepad.state.PokePadStatusState.getSnapshot().pokepadEnabled()) {
                        client.field_1724.method_7353(class_2561.method_43470("El PokePad está desactivado en este servidor."), true);
                        continue;
                    }
                    // Opens the phone by passing a new MainPhoneDisplay to method_1507 on the
                    // instance returned by class_310.method_1551().
                    class_310.method_1551().method_1507(new net.velriro.client.pokepad.phone.MainPhoneDisplay());
                }
            }
        });

        // Logged once, after every registration above has finished.
        LOGGER.info("[POKEPAD] Módulo cliente PokePad listo.");
    }
}
