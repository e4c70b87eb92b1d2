/*
 * Shows a server-controlled text watermark that drifts and bounces across the screen. The server's
 * payload is handled off the client thread, passed to the client thread and stored in
 * WatermarkClientState, and disconnecting clears it. Drawing happens in one of two places: the HUD
 * callback when no screen is open, and each screen's after-render hook otherwise. Both read the
 * same shared state, so the mark appears once per frame.
 */
package net.velriro.client.betatest;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

// Dibuja la marca de agua visible (DVD-bounce sutil) sobre el HUD y las pantallas.
@Environment(EnvType.CLIENT)
public final class BetatestWatermarkClientModule {

    // Gris tenue, discreto pero legible sobre paredes de colores (ARGB).
    private static final int FAINT_ARGB = 0x38B8B8B8;
    /**
     * Text is drawn at 60% size, and the margins below use the same factor so the bounce box
     * matches what is actually drawn.
     */
    private static final float SCALE = 0.6f;
    /**
     * The two speeds are in pixels per second and differ, so the axes hit their edges at different
     * times.
     */
    private static final double SPEED_X_PER_SEC = 55.0;
    private static final double SPEED_Y_PER_SEC = 41.0;

    private BetatestWatermarkClientModule() {}

    public static void initialize() {
        // Fabric needs the payload type registered before a receiver can be attached to it.
        PayloadTypeRegistry.playS2C().register(BetatestWatermarkPayload.TYPE, BetatestWatermarkPayload.CODEC);

        // Packet handlers do not run on the client thread, so the state update is queued onto it
        // with execute.
        ClientPlayNetworking.registerGlobalReceiver(BetatestWatermarkPayload.TYPE, (payload, context) ->
                context.client().execute(() ->
                        WatermarkClientState.update(payload.enabled(), payload.watermarkId())));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> WatermarkClientState.clear());

        HudRenderCallback.EVENT.register(BetatestWatermarkClientModule::renderOnHud);
        // Every time a screen is initialized, an after-render listener is attached to that screen,
        // so the watermark is drawn on top of its contents.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) ->
                ScreenEvents.afterRender(screen).register(
                        (renderedScreen, graphics, mouseX, mouseY, tickDelta) -> drawWatermark(graphics)));
    }

    private static void renderOnHud(class_332 graphics, class_9779 deltaTracker) {
        class_310 minecraft = class_310.method_1551();
        // Si hay pantalla de juego (chat/inventario/menú), ella dibuja la suya vía AFTER_RENDER;
        // no duplicamos. En el mundo no hay Screen y pintamos aquí.
        if (minecraft.field_1755 != null) return;
        drawWatermark(graphics);
    }

    private static void drawWatermark(class_332 graphics) {
        // Nothing is drawn while the watermark is disabled, before any text has arrived, or while
        // field_1724 is null.
        if (!WatermarkClientState.enabled()) return;
        String watermarkId = WatermarkClientState.watermarkId();
        if (watermarkId == null) return;
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null) return;

        int screenWidth = minecraft.method_22683().method_4486();
        int screenHeight = minecraft.method_22683().method_4502();
        var font = minecraft.field_1772;
        int halfWidth = font.method_1727(watermarkId) / 2;
        int halfHeight = font.field_2000 / 2;

        // Caja contenida incluyendo el ancho real escalado, para que nunca se salga.
        float marginX = (font.method_1727(watermarkId) * SCALE) / 2 + 2;
        float marginY = (font.field_2000 * SCALE) / 2 + 2;
        // Worked example: on a 320-wide screen with 100px-wide text, marginX = 100*0.6/2+2 = 32
        // and rangeX = 320-64 = 256, so the centre moves between 32 and 288.
        float rangeX = screenWidth - 2 * marginX;
        float rangeY = screenHeight - 2 * marginY;
        // A screen too narrow or too short for the scaled text leaves no room to move, so the mark
        // is skipped.
        if (rangeX <= 0 || rangeY <= 0) return;

        // Position depends only on elapsed milliseconds, not on the frame count, so the speed is
        // the same at any frame rate.
        double seconds = class_156.method_658() / 1000.0;
        float centerX = marginX + (float) bounce(seconds * SPEED_X_PER_SEC, rangeX);
        float centerY = marginY + (float) bounce(seconds * SPEED_Y_PER_SEC, rangeY);

        // Push, move to the centre, scale, then draw at minus half the unscaled size so the text
        // is centred on that point; the pop restores the matrix for later drawing.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(centerX, centerY, 0);
        graphics.method_51448().method_22905(SCALE, SCALE, 1f);
        graphics.method_51433(font, watermarkId, -halfWidth, -halfHeight, FAINT_ARGB, false);
        graphics.method_51448().method_22909();
    }

    // Rebote triangular 0..range..0 en función de la distancia recorrida.
    private static double bounce(double distance, double range) {
        // Example: range 256 and distance 300 give period 512 and position 300, which is past the
        // range, so the result is 212. The negative check is needed because Java's % keeps the
        // sign of the dividend.
        double period = range * 2;
        double position = distance % period;
        if (position < 0) position += period;
        return position < range ? position : period - position;
    }
}
