package net.velriro.client.safari;

import net.velriro.safari.network.SafariPackets;

// Estado del Safari en cliente: el ultimo estado recibido del servidor, solo
// mientras la sesion esta activa.
public final class ClientSafariState {
    private static volatile SafariPackets.Estado estado;

    private ClientSafariState() {}

    public static void actualizar(SafariPackets.Estado nuevo) {
        // A null or inactive packet clears the state, so vigente() returns null whenever no
        // session is running.
        estado = (nuevo == null || !nuevo.activa()) ? null : nuevo;
    }

    public static SafariPackets.Estado vigente() {
        return estado;
    }

    public static void limpiar() {
        estado = null;
    }
}
