/*
 * Hooks the return of class_318.method_1663 so that the class_1011 it produces goes through
 * WatermarkStamper.stamp with the current watermark ID. The stamp is applied only when
 * WatermarkClientState is enabled and also yields a non-null ID.
 */
package net.velriro.client.betatest.mixin;

import net.velriro.client.betatest.WatermarkClientState;
import net.velriro.client.betatest.WatermarkStamper;
import net.minecraft.class_1011;
import net.minecraft.class_276;
import net.minecraft.class_318;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_318.class)
public class ScreenshotWatermarkMixin {

    @Inject(method = "method_1663", at = @At("RETURN"))
    private static void velriro$stampForensicWatermark(class_276 renderTarget,
                                                         CallbackInfoReturnable<class_1011> cir) {
        if (!WatermarkClientState.enabled()) {
            return;
        }
        String watermarkId = WatermarkClientState.watermarkId();
        // An enabled state without an ID skips stamping rather than passing null to the stamper.
        if (watermarkId == null) {
            return;
        }
        WatermarkStamper.stamp(cir.getReturnValue(), watermarkId);
    }
}
