package net.velriro.client.cobblemon.mixin;

import com.cobblemon.mod.common.client.gui.PartyOverlay;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Caps the GUI scale that the Cobblemon party overlay is drawn with.
 *
 * The effective scale is 3.0, except when the configured scale is exactly 4.0,
 * in which case 3.5 is used. When the configured scale is above the effective one,
 * the overlay call is wrapped: the matrices are scaled down by effective / configured
 * and the window scale factor is temporarily set to the effective scale, then both
 * are restored afterwards.
 */
@Mixin(PartyOverlay.class)
public abstract class PartyOverlayScaleMixin {

    /** Effective scale for any configured scale other than exactly 4.0. */
    private static final float CAP = 3.0f;

    /** Effective scale when the configured scale is exactly 4.0. */
    private static final float PIP_SCALE_FOR_4 = 3.5f;

    /**
     * Equality is exact: only a configured 4.0 gets 3.5. Any other value, such as 5.0 or 6.0, gets
     * 3.0.
     */
    private static float computeCappedScale(double currentScale) {
        if (currentScale == 4.0) {
            return PIP_SCALE_FOR_4;
        }
        return CAP;
    }

    @WrapMethod(method = "method_1753")
    private void velriro$capScale(class_332 context, class_9779 deltaTracker, Operation<Void> original) {
        class_1041 window = class_310.method_1551().method_22683();
        double currentScale = window.method_4495();
        float capped = computeCappedScale(currentScale);

        // Configured scales at or below the cap are drawn untouched. A configured 4.0 is still
        // wrapped, because 4.0 > 3.5.
        if (currentScale <= capped) {
            original.call(context, deltaTracker);
            return;
        }

        // For example, configured 4.0 gives 3.5 / 4.0 = 0.875, and configured 6.0 gives 3.0 / 6.0
        // = 0.5.
        float ratio = (float) (capped / currentScale);

        context.method_51448().method_22903();
        context.method_51448().method_22905(ratio, ratio, 1.0f);

        window.method_15997(capped);
        // The finally block restores the configured scale and ends the matrix change even if the
        // overlay throws. Without it, the rest of the frame would keep the capped state.
        try {
            original.call(context, deltaTracker);
        } finally {
            window.method_15997(currentScale);
            context.method_51448().method_22909();
        }
    }
}
