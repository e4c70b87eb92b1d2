package net.velriro.client.pokepad.modules.guarderia;

import java.util.UUID;

import net.velriro.pokepad.guarderia.network.GuarderiaPackets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

/**
 * Capa de red de la Guardería, lado cliente: peticiones y acciones hacia el server y
 * recepción del snapshot que guarda en {@link ClientGuarderiaState}.
 */
public final class GuarderiaClientNetwork {

    private GuarderiaClientNetwork() {
    }

    public static void register() {
        // The snapshot is applied inside execute, so this write to ClientGuarderiaState happens on
        // the client thread rather than the network thread.
        ClientPlayNetworking.registerGlobalReceiver(GuarderiaPackets.Sync.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> ClientGuarderiaState.get().applyJson(payload.json())));
    }

    // --- queries ---------------------------------------------------------------------

    /** Pide el estado de los slots. */
    public static void requestSlots() {
        send(new GuarderiaPackets.Request("slots"));
    }

    /** Pide los tooltips de la Guardería. */
    public static void requestTooltips() {
        send(new GuarderiaPackets.Request("tooltips"));
    }

    /** Pide la cotización de la cría para la pareja. No-op si falta algún progenitor. */
    public static void requestQuote(UUID male, UUID female, String gender) {
        // Nothing is sent unless both parents are set. The request is colon-separated, with gender
        // last: quote:male:female:gender.
        if (male == null || female == null) return;
        send(new GuarderiaPackets.Request("quote:" + male + ":" + female + ":" + gender));
    }

    /** Pide abrir el selector de progenitor (PC). */
    public static void requestPc() {
        send(new GuarderiaPackets.Request("pc"));
    }

    /** Avisa al server de que se cerró el selector de progenitor. */
    public static void closePc() {
        send(new GuarderiaPackets.ClosePc());
    }

    // --- acciones ----------------------------------------------------------------------

    /** Lanza la cría con los dos progenitores. No-op si falta alguno. */
    public static void breed(UUID male, UUID female, String gender) {
        if (male == null || female == null) return;
        send(new GuarderiaPackets.Breed(male, female, gender));
    }

    /** Recoge el huevo del espacio {@code slotIndex}. */
    public static void collectEgg(int slotIndex) {
        send(new GuarderiaPackets.CollectEgg(slotIndex));
    }

    /** Compra el espacio {@code slotIndex}. */
    public static void buySlot(int slotIndex) {
        send(new GuarderiaPackets.BuySlot(slotIndex));
    }

    /** Solo envía si hay conexión y el server puede recibir el paquete. */
    private static void send(class_8710 payload) {
        // With no connection, or when the server cannot receive this payload type, the call is
        // dropped silently. Callers get no feedback either way.
        if (class_310.method_1551().method_1562() == null) return;
        if (!ClientPlayNetworking.canSend(payload.method_56479())) return;
        ClientPlayNetworking.send(payload);
    }
}
