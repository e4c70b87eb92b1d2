package net.velriro.client.cinematics.network;

import java.net.URI;
import java.util.Locale;

import net.velriro.client.cinematics.bootstrap.FFmpegNativesBootstrap;
import net.velriro.client.cinematics.screen.CinematicScreen;
import net.velriro.client.cinematics.screen.NativesDownloadScreen;
import net.velriro.main.cinematics.CinematicsModule;
import net.velriro.main.cinematics.network.CinematicPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/**
 * Recibe el {@link CinematicPayload} y abre la pantalla del cinemático.
 */
public final class CinematicPacketHandler {

    private CinematicPacketHandler() {
    }

    /** Registra el receptor global del payload. */
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(CinematicPayload.TYPE,
                (payload, context) -> handle(payload, context.client()));
    }

    private static void handle(CinematicPayload payload, class_310 client) {
        String url = payload.videoUrl();
        // Null and blank URLs are rejected before any parsing.
        if (url == null || url.isBlank()) {
            CinematicsModule.LOGGER.warn("[CinematicPacketHandler] Payload con URL vacia; ignorado.");
            return;
        }
        if (!isAllowedUrl(url)) {
            CinematicsModule.LOGGER.warn("[CinematicPacketHandler] URL de cinematica rechazada (esquema no permitido): {}", url);
            return;
        }

        // Si FFmpeg no está listo todavía, se encola el cinemático y se muestra el progreso de descarga;
        // cuando las nativas quedan disponibles, el bootstrap dispara la reproducción.
        FFmpegNativesBootstrap bootstrap = FFmpegNativesBootstrap.getInstance();
        // Opening the screen is posted through client.execute, so it runs on the client thread
        // whichever thread later runs this Runnable.
        Runnable openScreen = () -> client.execute(() -> client.method_1507(
                new CinematicScreen(client, url, payload.stopAfterSeconds(), payload.canExit())));

        if (bootstrap.isReady()) {
            openScreen.run();
        } else {
            bootstrap.runWhenReady(openScreen);
            client.execute(() -> client.method_1507(new NativesDownloadScreen(bootstrap)));
        }
    }

    /** Filtro de esquema defensivo: acepta solo URLs https con host. */
    private static boolean isAllowedUrl(String url) {
        try {
            URI uri = URI.create(url.trim());
            String scheme = uri.getScheme();
            String host = uri.getHost();
            return scheme != null
                    && "https".equals(scheme.toLowerCase(Locale.ROOT))
                    && host != null && !host.isBlank();
        } catch (IllegalArgumentException e) {
            return false; // URI mal formada
        }
    }
}
