/*
 * Replaces the drawing of class_425 by injecting at the start of method_25394 and cancelling it,
 * so each frame shows a black screen, the mod's title texture and a smoothed progress bar.
 * Progress is read and written through SplashOverlayAccessor, and the bar is drawn through
 * SplashOverlayInvoker. On the first frame where the reload reports done, the callback is fired
 * and overlayEndTime is stamped. After delayDuration more milliseconds the client is handed a null
 * overlay.
 */
package net.velriro.client.customscreens.mixin;

import java.util.Optional;
import java.util.function.Consumer;

import net.velriro.client.VelriroClientMod;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4011;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_425.class)
public class mojangLoadingOverlay {

	/**
	 * Callback from the target class: it gets Optional.empty() after a clean reload, or the
	 * Throwable caught from it.
	 */
	@Shadow
	@Final
	private Consumer<Optional<Throwable>> field_18218;

	@Unique
	private static final class_2960 TITLE_TEXTURE = class_2960.method_60655("velriro-client",
			"textures/gui/splash/velriro_title.png");

	@Unique
	private static final int TITLE_TEXTURE_WIDTH = 2048;

	@Unique
	private static final int TITLE_TEXTURE_HEIGHT = 560;

	@Unique
	private static final float TITLE_SCALE = 0.5F;

	@Unique
	private static final float TITLE_RISE = 0.08F;

	/**
	 * -1 means no completed frame has been seen yet. It gates both the callback and the start of
	 * the delay, and afterwards holds a System.currentTimeMillis() value.
	 */
	@Unique
	private long overlayEndTime = -1;

	@Unique
	private final long delayDuration = 1000; // 1000ms = 1s

	// Como no voy usar el logo de Mojang ni nada, voy a bypassear el metodo shadow
	// de su logo.

	@Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
	private void onRenderOverlay(class_332 guiGraphics, int mouseX, int mouseY, float partialTick,
			CallbackInfo ci) {

		class_310 client = class_310.method_1551();
		// Returning without ci.cancel() lets the original method draw this frame.
		if (client == null)
			return;

		int width = client.method_22683().method_4486();
		int height = client.method_22683().method_4502();

		Optional<class_3298> titleResourceOptional = client.method_1478()
				.method_14486(TITLE_TEXTURE);

		// With the texture missing, the frame is cancelled before any drawing, so the progress
		// update and the exit check below are skipped.
		if (titleResourceOptional.isEmpty()) {
			VelriroClientMod.LOGGER.error(
					"No se pudo cargar la textura del titulo de la portada: {}",
					TITLE_TEXTURE);
			ci.cancel();
			return;
		}

		guiGraphics.method_25294(0, 0, width, height, 0xFF000000);

		// Fits the texture to the screen at its 2048:560 ratio, then halves it. At 1920x1080 the
		// width ratio 0.9375 is the smaller, so the image is 960x263, drawn at x 480 and y 408 -
		// 86 = 322.
		float fitScale = Math.min(width / (float) TITLE_TEXTURE_WIDTH,
				height / (float) TITLE_TEXTURE_HEIGHT) * TITLE_SCALE;
		int scaledWidth = Math.round(TITLE_TEXTURE_WIDTH * fitScale);
		int scaledHeight = Math.round(TITLE_TEXTURE_HEIGHT * fitScale);
		int offsetX = (width - scaledWidth) / 2;
		int offsetY = (height - scaledHeight) / 2 - Math.round(height * TITLE_RISE);

		guiGraphics.method_25293(TITLE_TEXTURE, offsetX, offsetY, scaledWidth, scaledHeight, 0.0F, 0.0F,
				TITLE_TEXTURE_WIDTH, TITLE_TEXTURE_HEIGHT, TITLE_TEXTURE_WIDTH, TITLE_TEXTURE_HEIGHT);

		// Renderizar la barra de carga
		class_4011 reload = ((SplashOverlayAccessor) (Object) this).getReload();
		float currentProgress = ((SplashOverlayAccessor) (Object) this).getProgress();
		float actualProgress = reload.method_18229();
		// Moves the shown progress 5% toward the real value each frame and clamps it to 0..1. From
		// 0.5 with real progress 1.0 it becomes 0.525, so the bar lags behind by a number of
		// frames.
		float newProgress = class_3532.method_15363(currentProgress * 0.95F + actualProgress * 0.05F, 0.0F, 1.0F);

		((SplashOverlayAccessor) (Object) this).setProgress(newProgress);

		// At 1920x1080 the half-width is min(1440, 1080) * 0.5 = 540 and the center is at 899, so
		// the bar spans x 420..1500 and y 894..904.
		int barHalfWidth = (int) (Math.min(width * 0.75, height) * 0.5);
		int barCenterY = (int) (height * 0.8325);
		int minX = width / 2 - barHalfWidth;
		int maxX = width / 2 + barHalfWidth;
		int minY = barCenterY - 5;
		int maxY = barCenterY + 5;

		((SplashOverlayInvoker) (Object) this).invokeDrawProgressBar(guiGraphics, minX, minY, maxX, maxY,
				1.0F);

		if (reload.method_18787()) {
			if (overlayEndTime == -1) {
				// Any Throwable from method_18849 goes to the callback instead of escaping the
				// render call.
				try {
					reload.method_18849();
					field_18218.accept(Optional.empty());
				} catch (Throwable e) {
					// Pasar el error de la recarga al callback
					field_18218.accept(Optional.of(e));
				}
			}

			if (overlayEndTime == -1) {
				overlayEndTime = System.currentTimeMillis();
			}

			// Salir de la screen solo cuando ha pasado mas del 1s definido para que se vea
			// el logo del mod.
			if (System.currentTimeMillis() - overlayEndTime > delayDuration) {
				// Runs only once strictly more than delayDuration ms have passed; until then the
				// finished screen keeps drawing.
				client.method_18502(null);
			}
		}

		// Skips the original method body, so only the drawing above appears.
		ci.cancel();
	}
}
