package net.velriro.client.tiendas;

import net.velriro.client.VelriroClientMod;
import net.velriro.client.tiendas.screen.TiendaCanjeScreen;
import net.velriro.client.tiendas.screen.TiendaHuevoEquipoScreen;
import net.velriro.client.tiendas.screen.TiendaIvsEquipoScreen;
import net.velriro.client.tiendas.screen.TiendaMercadoScreen;
import net.velriro.client.tiendas.screen.TiendaSkinsScreen;
import net.velriro.client.tiendas.screen.TiendaTicketScreen;
import net.velriro.tiendas.network.TiendasPackets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/**
 * Lado cliente de red de las tiendas: abre las pantallas que pide el servidor, guarda sus
 * instantaneas y envia peticiones, acciones y cierres.
 */
public final class TiendasClientNetwork {

    private TiendasClientNetwork() {}

    public static void register() {
        // Payload fields are read here, and the work is queued with execute so screens open on the
        // client thread.
        ClientPlayNetworking.registerGlobalReceiver(TiendasPackets.Open.TYPE, (payload, ctx) -> {
            String pantalla = payload.pantalla();
            String arg = payload.arg();
            ctx.client().execute(() -> abrir(pantalla, arg));
        });

        ClientPlayNetworking.registerGlobalReceiver(TiendasPackets.Sync.TYPE, (payload, ctx) -> {
            String json = payload.json();
            // The update also runs on the client thread, which is what keeps the Seq ++ in
            // ClientTiendasState single-threaded.
            ctx.client().execute(() -> ClientTiendasState.updateFromJson(json));
        });
    }

    /** Abre la pantalla indicada por el servidor. */
    private static void abrir(String pantalla, String arg) {
        class_310 mc = class_310.method_1551();
        // Screen names must match the server exactly and are case-sensitive. Unknown names are
        // only logged and leave the current screen open.
        switch (pantalla) {
            case "ticket" -> mc.method_1507(new TiendaTicketScreen());
            case "ivs_equipo" -> mc.method_1507(new TiendaIvsEquipoScreen());
            case "huevo_equipo" -> mc.method_1507(new TiendaHuevoEquipoScreen());
            case "skins" -> mc.method_1507(new TiendaSkinsScreen());
            case "mercado" -> mc.method_1507(new TiendaMercadoScreen());
            case "canje" -> mc.method_1507(new TiendaCanjeScreen());
            default -> VelriroClientMod.LOGGER.warn(
                    "[Tiendas] El servidor pidio abrir una pantalla desconocida: '{}'.", pantalla);
        }
    }

    // === Envio ===

    /** Envia al servidor una peticion con {@code query}. */
    public static void pedir(String query) {
        // If the server cannot receive this channel, the request is dropped with no error and no
        // retry.
        if (!ClientPlayNetworking.canSend(TiendasPackets.Request.TYPE)) return;
        ClientPlayNetworking.send(new TiendasPackets.Request(query));
    }

    /** Pide una accion sin argumentos. */
    public static void accion(String accion) {
        // Missing arguments are sent as empty strings, never null.
        accion(accion, "", "");
    }

    /** Pide una accion con un argumento. */
    public static void accion(String accion, String arg1) {
        accion(accion, arg1, "");
    }

    /** Pide una accion con dos argumentos. */
    public static void accion(String accion, String arg1, String arg2) {
        if (!ClientPlayNetworking.canSend(TiendasPackets.Action.TYPE)) return;
        ClientPlayNetworking.send(new TiendasPackets.Action(accion, arg1, arg2));
    }

    /** Avisa que se cerro la pantalla. */
    public static void cerrar(String pantalla) {
        // Dropped silently if the channel is not available, like the other sends.
        if (!ClientPlayNetworking.canSend(TiendasPackets.Close.TYPE)) return;
        ClientPlayNetworking.send(new TiendasPackets.Close(pantalla));
    }
}
