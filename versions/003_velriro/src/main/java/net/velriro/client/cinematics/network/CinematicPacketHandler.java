package net.velriro.client.cinematics.network;

import java.net.URI;
import java.util.Locale;

import net.velriro.client.cinematics.bootstrap.FFmpegNativesBootstrap;
import net.velriro.client.cinematics.screen.CinematicScreen;
import net.velriro.client.cinematics.screen.NativesDownloadScreen;
import net.velriro.main.cinematics.CinematicsModule;
import net.velriro.main.cinematics.network.CinematicPayload;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Handler del payload de cinematica que decide si abrir directamente la
 * {@link CinematicScreen} o mostrar primero la pantalla de descarga de natives
 * ({@link NativesDownloadScreen}) cuando FFmpeg aun no esta listo.
 * <p>
 * Valida el esquema de la URL (solo https) antes de encolarla.
 */
@Environment(EnvType.CLIENT)
public final class CinematicPacketHandler {

    private CinematicPacketHandler() { }

    /** Registra el receiver global para el payload del servidor a este cliente. */
    public static void register() {
        // Screen changes in handle always go through client.execute, so they run on the client
        // thread.
        ClientPlayNetworking.registerGlobalReceiver(CinematicPayload.TYPE, (payload, context) ->
            CinematicPacketHandler.handle(payload, context.client()));
    }

    private static void handle(CinematicPayload payload, net.minecraft.class_310 client) {
        String url = payload.videoUrl();
        // This check runs first because isAllowedUrl calls trim and would fail on null.
        if (url == null || url.isBlank()) {
            CinematicsModule.LOGGER.warn("[CinematicPacketHandler] Payload con URL vacia; ignorado.");
            return;
        }
        if (!isAllowedUrl(url)) {
            CinematicsModule.LOGGER.warn("[CinematicPacketHandler] URL de cinematica rechazada (esquema no permitido): {}", url);
            return;
        }

        FFmpegNativesBootstrap bootstrap = FFmpegNativesBootstrap.getInstance();

        // Al terminar la verificacion (o de inmediato si ya lo estaba) abre la cinematica.
        Runnable openScreen = () ->
            client.execute(() -> client.method_1507(
                new CinematicScreen(client, url, payload.stopAfterSeconds(), payload.canExit())));
        // If FFmpeg is not ready, the download screen is shown now. The cinematic screen opens
        // later through the runWhenReady callback.
        if (bootstrap.isReady()) {
            openScreen.run();
        } else {
            bootstrap.runWhenReady(openScreen);
            client.execute(() -> client.method_1507(new NativesDownloadScreen(bootstrap)));
        }
    }

    /**
     * Solo acepta URLs https con host; un payload malformado no abre pantallas.
     */
    private static boolean isAllowedUrl(String url) {
        try {
            // Leading and trailing spaces are dropped before parsing. A syntax error makes
            // URI.create throw IllegalArgumentException, which is caught below and counts as
            // rejected.
            URI uri = URI.create(url.trim());
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || !"https".equals(scheme.toLowerCase(Locale.ROOT)) || host == null || host.isBlank()) {
                return false;
            }
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
