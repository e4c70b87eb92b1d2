/*
 * Wires up the client side of the PokePad once at startup: it registers packet receivers for the
 * core handler and each feature module, the quest HUD, the activity tracker and a profile
 * receiver. It hooks join and disconnect to wipe all PokePad state, loads the saved app order,
 * registers the apps and binds the open key. An end-of-tick listener then does two things each
 * client tick. It advances the quest-completion transition and tells the server the resulting
 * pinned quest. It also turns key presses into opening the main phone screen, but only after a
 * chain of availability, server and combat checks.
 */
package net.velriro.client.pokepad;

import net.velriro.client.pokepad.activity.PokePadActivityTracker;
import net.velriro.client.pokepad.hud.QuestHudOverlay;
import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PhoneAppRegistry;
import net.velriro.client.pokepad.state.ClientQuestState;
import net.velriro.client.pokepad.state.PokePadProfileState;
import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.velriro.client.pokepad.state.PokePadStatusState;
import net.velriro.pokepad.network.packet.S2CPokePadProfilePacket;
import net.velriro.quests.quest.Quest;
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
 * Bootstrap del módulo cliente PokePad.
 */
public final class PokePadClientModule {

    private PokePadClientModule() {}

    public static void initialize(Logger LOGGER) {
        ClientPacketHandler.register();
        // Sub-networks (cada módulo se registra como receiver independiente).
        net.velriro.client.pokepad.modules.gts.GtsClientNetwork.register();
        net.velriro.client.pokepad.modules.cazas.CazasClientNetwork.register();
        net.velriro.client.pokepad.modules.trabajos.TrabajosClientNetwork.register();
        net.velriro.client.pokepad.modules.kits.KitsClientNetwork.register();
        net.velriro.client.pokepad.modules.pines.PinsClientNetwork.register();
        net.velriro.client.pokepad.modules.taxi.TaxiClientNetwork.register();
        net.velriro.client.pokepad.modules.tienda.ShopClientNetwork.register();
        net.velriro.client.pokepad.modules.tesoros.TesorosClientNetwork.register();
        net.velriro.client.pokepad.modules.tesoros.GachaClientNetwork.register();
        net.velriro.client.pokepad.modules.peluqueria.PeluqueriaClientNetwork.register();
        net.velriro.client.pokepad.modules.cosmeticos.CosmeticsShopClientNetwork.register();
        net.velriro.client.pokepad.modules.wondertrade.WonderTradeClientNetwork.register();
        net.velriro.client.pokepad.modules.guarderia.GuarderiaClientNetwork.register();
        QuestHudOverlay.register();
        PokePadActivityTracker.register();

        // Handler del paquete de perfil.
        ClientPlayNetworking.registerGlobalReceiver(S2CPokePadProfilePacket.TYPE, (payload, ctx) -> {
            // The update is queued with execute onto the client's main thread, so profile state is
            // only changed on the thread that ticks and renders.
            ctx.client().execute(() -> PokePadProfileState.update(payload));
        });

        // Limpieza de todo el estado al conectar o al desconectar.
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> PokePadStateRegistry.clearAll());
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> PokePadStateRegistry.clearAll());

        // Cargar el orden de apps guardado y registrar las apps.
        net.velriro.client.pokepad.config.PokePadAppOrderConfig.load();
        PhoneAppRegistry.register();

        // Keybind "Abrir PokePad" (tecla V por defecto).
        class_304 keyOpenPhone = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.velriro-client.pokepad",
            GLFW.GLFW_KEY_V,
            "category.velriro-client"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Avance de la minitransición "quest completada → siguiente".
            if (ClientQuestState.get().tickCompletionHold()) {
                Quest nuevoPin = ClientQuestState.get().getPinnedQuest();
                ClientPacketHandler.sendSetPinnedQuest(nuevoPin != null ? nuevoPin.getId() : "");
            }

            // The loop runs once for each press the binding reports, so several presses within one
            // tick are each checked.
            while (keyOpenPhone.method_1436()) {
                // Every rejection uses continue rather than break, so the remaining queued presses
                // are still consumed in this tick instead of opening the phone later.
                if (client.field_1724 == null) continue;
                if (client.field_1755 != null) continue; // ya hay una pantalla abierta
                // The checks run in a fixed order: server support, then the server kill switch,
                // then combat. The player only sees the message of the first check that fails.
                if (!ClientPacketHandler.isPokePadAvailable()) {
                    client.field_1724.method_7353(class_2561.method_43470("El PokePad no está disponible en este servidor."), true);
                    continue;
                }
                // Kill-switch del servidor: si el staff desactivó el PokePad,
                // la tecla no lo abre hasta que lo vuelvan a activar.
                if (!PokePadStatusState.getSnapshot().pokepadEnabled()) {
                    client.field_1724.method_7353(class_2561.method_43470("El PokePad está desactivado en este servidor."), true);
                    continue;
                }
                // Combat lock: en combate no se puede abrir el PokePad.
                if (net.velriro.client.combat.CombatTagClientState.isTagged()) {
                    client.field_1724.method_7353(class_2561.method_43470("No puedes usar el PokePad en combate."), true);
                    continue;
                }
                // Reached only when every gate passed for this press; it replaces any screen state
                // with a fresh main phone display.
                class_310.method_1551().method_1507(new MainPhoneDisplay());
            }
        });

        LOGGER.info("[POKEPAD] Módulo cliente PokePad listo.");
    }
}
