package net.velriro.client.cinematics;

import net.velriro.client.cinematics.bootstrap.FFmpegNativesBootstrap;
import net.velriro.client.cinematics.config.CinematicsConfig;
import net.velriro.client.cinematics.network.CinematicPacketHandler;
import net.velriro.client.cinematics.screen.CinematicScreen;
import net.velriro.main.cinematics.CinematicsModule;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;

/**
 * Punto de entrada del cliente para el sistema de cinemáticas.
 *
 * Configuración, bootstrap de los natives de FFmpeg y el receptor de paquetes.
 * La inicialización de FFmpeg corre en segundo plano.
 */
@Environment(EnvType.CLIENT)
public final class CinematicsClientModule {

    private CinematicsClientModule() {}

    /**
     * Loads the config first, then starts the natives bootstrap, then registers the packet
     * receiver. The bootstrap call returns at once and does its work on a background thread.
     */
    public static void initialize() {
        CinematicsConfig.cargar();
        FFmpegNativesBootstrap.getInstance().ensureReadyAsync();
        CinematicPacketHandler.register();

        // Al cerrarse el cliente cerramos la reproducción activa y cancelamos la
        // extracción de natives pendiente.
        ClientLifecycleEvents.CLIENT_STOPPING.register((ClientLifecycleEvents.ClientStopping) client -> {
            // The active playback is closed before the extraction is cancelled. Cancelling only
            // sets a flag that the worker thread checks; it does not wait for that thread.
            CinematicScreen.closeActive();
            FFmpegNativesBootstrap.getInstance().cancel();
        });

        CinematicsModule.LOGGER.info("[Cinematics] Cliente inicializado (backend FFmpeg).");
    }
}
