/*
 * Holds the Safari shop's client view: the catalog and availability from the last Catalogo packet,
 * the last purchase result as display text, and the id of any purchase awaiting an answer. The
 * network receivers write it on the client thread and the screen reads it each frame;
 * marcarComprando runs before a Comprar send so resultado can clear it later.
 */
package net.velriro.client.safari.entrada;

import java.util.List;

import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.velriro.client.pokepad.text.LegacyColorUtil;
import net.velriro.safari.network.SafariPackets;
import net.minecraft.class_2561;

/**
 * Estado cliente de la tienda Safari: catálogo de tickets del servidor, el
 * resultado de la última compra y si hay una compra en vuelo.
 */
public final class ClientSafariEntradaState {

    /**
     * Volatile so each read sees the latest write. recibido stays false until a first catalog
     * arrives, which lets the screen tell loading apart from an empty list.
     */
    private static volatile List<SafariPackets.Ticket> tickets = List.of();
    private static volatile boolean disponible = false;
    private static volatile boolean recibido = false;
    private static volatile class_2561 mensaje = null;
    private static volatile boolean mensajeEsError = false;
    private static volatile String comprando = null;

    static {
        // Hands limpiar to the PokePad registry as a reset callback, so this state can be wiped
        // along with the phone's other state.
        PokePadStateRegistry.register(ClientSafariEntradaState::limpiar);
    }

    private ClientSafariEntradaState() {
    }

    public static void actualizar(SafariPackets.Catalogo catalogo) {
        tickets = catalogo == null ? List.of() : catalogo.tickets();
        disponible = catalogo != null && catalogo.disponible();
        recibido = true;
    }

    public static void resultado(SafariPackets.Resultado paquete) {
        // Cleared even for a null packet, so the buy buttons come back.
        comprando = null;
        if (paquete == null) {
            return;
        }
        mensajeEsError = !paquete.exito();
        // A null or blank message leaves mensaje null, so nothing is drawn under the rows.
        mensaje = paquete.mensaje() == null || paquete.mensaje().isBlank()
                ? null
                : LegacyColorUtil.parse(paquete.mensaje());
    }

    public static void marcarComprando(String ticketId) {
        comprando = ticketId;
        mensaje = null;
    }

    public static void limpiar() {
        tickets = List.of();
        disponible = false;
        recibido = false;
        mensaje = null;
        mensajeEsError = false;
        comprando = null;
    }

    public static List<SafariPackets.Ticket> tickets() {
        return tickets;
    }

    public static boolean recibido() {
        return recibido;
    }

    public static boolean disponible() {
        return disponible;
    }

    public static class_2561 mensaje() {
        return mensaje;
    }

    public static boolean mensajeEsError() {
        return mensajeEsError;
    }

    public static boolean comprando() {
        return comprando != null;
    }

    public static boolean comprando(String ticketId) {
        return ticketId != null && ticketId.equals(comprando);
    }
}
