/*
 * Connects the Safari shop to the server. Two receivers move Catalogo and Resultado packets into
 * ClientSafariEntradaState on the client thread. The send helpers request the catalog or a
 * purchase, and each does nothing when the server can't receive that packet.
 */
package net.velriro.client.safari.entrada;

import net.velriro.safari.network.SafariPackets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Registro cliente del cableado de red de la tienda Safari (catálogo y compra).
 */
public final class SafariEntradaClientNetwork {

    private SafariEntradaClientNetwork() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(SafariPackets.Catalogo.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> ClientSafariEntradaState.actualizar(payload)));
        ClientPlayNetworking.registerGlobalReceiver(SafariPackets.Resultado.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> ClientSafariEntradaState.resultado(payload)));
    }

    /** ¿El servidor acepta pedidos de catálogo? Si no, la tienda Safari no aplica. */
    public static boolean puedeComprar() {
        return ClientPlayNetworking.canSend(SafariPackets.PedirCatalogo.TYPE);
    }

    public static void pedirCatalogo() {
        if (!puedeComprar()) {
            return;
        }
        ClientPlayNetworking.send(new SafariPackets.PedirCatalogo());
    }

    public static void comprar(String ticketId) {
        if (!ClientPlayNetworking.canSend(SafariPackets.Comprar.TYPE)) {
            return;
        }
        // Marked before sending, so the screen shows "..." and drops its buy buttons until the
        // Resultado arrives.
        ClientSafariEntradaState.marcarComprando(ticketId);
        ClientPlayNetworking.send(new SafariPackets.Comprar(ticketId));
    }
}
