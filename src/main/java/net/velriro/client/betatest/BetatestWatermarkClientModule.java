package net.velriro.client.betatest;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Draws a faint id bouncing across the screen while the watermark is enabled, over the HUD and
 * over open screens.
 */
public final class BetatestWatermarkClientModule {

    // Faint gray, ~22% opacity.
    private static final int FAINT_ARGB = 0x38B8B8B8;
    private static final float SCALE = 0.6f;
    // Diagonal bounce with different X/Y speeds.
    private static final double SPEED_X_PER_SEC = 55.0;
    private static final double SPEED_Y_PER_SEC = 41.0;

    private BetatestWatermarkClientModule() {
    }

    public static void initialize() {
        // The payload type is registered before its receiver is bound to it.
        PayloadTypeRegistry.playS2C().register(BetatestWatermarkPayload.TYPE, BetatestWatermarkPayload.CODEC);

        ClientPlayNetworking.registerGlobalReceiver(BetatestWatermarkPayload.TYPE, (payload, context) ->
                context.client().execute(() ->
                        WatermarkClientState.update(payload.enabled(), payload.watermarkId())));

        // Clearing on disconnect keeps the watermark from carrying over to the next server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> WatermarkClientState.clear());

        // Draws on the HUD while no screen is open.
        HudRenderCallback.EVENT.register(BetatestWatermarkClientModule::renderOnHud);

        // While a screen is open, the watermark is drawn after the screen has rendered.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) ->
                ScreenEvents.afterRender(screen).register(
                        (s, graphics, mouseX, mouseY, tickDelta) -> drawWatermark(graphics)));
    }

    private static void renderOnHud(class_332 graphics, class_9779 deltaTracker) {
        if (class_310.method_1551().field_1755 != null) {
            // A screen is open — drawn by the screen's after-render listener instead.
            return;
        }
        drawWatermark(graphics);
    }

    private static void drawWatermark(class_332 graphics) {
        if (!WatermarkClientState.enabled()) {
            return;
        }
        String watermarkId = WatermarkClientState.watermarkId();
        if (watermarkId == null) {
            return;
        }

        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null) {
            // No local player.
            return;
        }

        int screenWidth = minecraft.method_22683().method_4486();
        int screenHeight = minecraft.method_22683().method_4502();
        class_327 font = minecraft.field_1772;

        // Logical halves offset the text in unscaled font units, so after scaling it is centred on
        // (x, y).
        int logicalHalfWidth = font.method_1727(watermarkId) / 2;
        int logicalHalfHeight = font.field_2000 / 2;
        // Scaled halves plus a 2px margin bound the centre. A text width of 100 gives 100*0.6/2+2
        // = 32.
        float halfScaledWidth = font.method_1727(watermarkId) * SCALE / 2f + 2f;
        float halfScaledHeight = font.field_2000 * SCALE / 2f + 2f;

        // On a 480-wide screen that leaves rangeX 416, so x runs from 32 to 448.
        float rangeX = screenWidth - 2f * halfScaledWidth;
        float rangeY = screenHeight - 2f * halfScaledHeight;
        if (rangeX <= 0 || rangeY <= 0) {
            // Watermark text is as wide/tall as the screen itself — nowhere to bounce.
            return;
        }

        // Position follows wall-clock time, so HUD and screen drawing stay in step.
        double elapsedSeconds = class_156.method_658() / 1000.0;
        float x = halfScaledWidth + (float) bounce(elapsedSeconds * SPEED_X_PER_SEC, rangeX);
        float y = halfScaledHeight + (float) bounce(elapsedSeconds * SPEED_Y_PER_SEC, rangeY);

        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(x, y, 0f);
        graphics.method_51448().method_22905(SCALE, SCALE, 1f);
        graphics.method_51433(font, watermarkId, -logicalHalfWidth, -logicalHalfHeight, FAINT_ARGB, false);
        graphics.method_51448().method_22909();
    }

    /**
     * Triangle-wave reflection: maps an ever-growing travelled {@code distance} onto [0, trackLength],
     * bouncing back and forth (like a laser between two mirrors) instead of teleporting.
     */
    private static double bounce(double distance, double trackLength) {
        double period = trackLength * 2;
        double phase = distance % period;
        // Java's % keeps the dividend's sign, so negative distances are shifted into [0, period).
        if (phase < 0) {
            phase += period;
        }
        // With trackLength 416, distance 600 gives phase 600 and returns 832-600 = 232.
        return phase < trackLength ? phase : period - phase;
    }
}
