/*
 * Attaches click, scroll and key listeners to every PokePad screen as it initialises, and funnels
 * them all into one throttled sender that reports activity to the server at most once per
 * 10-second window. The last-send timestamp is reset to zero on join and disconnect, so the first
 * interaction in a new session is sent at once.
 */
package net.velriro.client.pokepad.activity;

import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.PokePadScreen;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;

/**
 * Detecta uso real del PokePad (clicks, scroll, teclas sobre la pantalla) y
 * lo notifica al servidor como latido de "actividad manual", con throttle de
 * 10 s para no saturar la red.
 */
public final class PokePadActivityTracker {

    private static final long INTERVALO_MS = 10_000L;
    private static long ultimoEnvio;

    private PokePadActivityTracker() {}

    public static void register() {
        ScreenEvents.BEFORE_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof PokePadScreen)) return;
            ScreenMouseEvents.afterMouseClick(screen).register((s, mx, my, btn) -> notificar());
            ScreenMouseEvents.afterMouseScroll(screen).register((s, mx, my, h, v) -> notificar());
            ScreenKeyboardEvents.afterKeyPress(screen).register((s, key, scan, mods) -> notificar());
        });
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> ultimoEnvio = 0L);
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> ultimoEnvio = 0L);
    }

    private static void notificar() {
        long ahora = System.currentTimeMillis();
        // Example: after a send at 1000 ms, a click at 9000 ms gives 8000 < 10000 and is dropped;
        // a click at 11000 ms gives 10000 and is sent, moving the window start to 11000.
        if (ahora - ultimoEnvio < INTERVALO_MS) return;
        ultimoEnvio = ahora;
        ClientPacketHandler.sendActivity();
    }
}
