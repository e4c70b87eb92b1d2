package net.velriro.client.cobblemon.mixin;

import com.cobblemon.mod.common.client.gui.PartyOverlay;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Limita la escala efectiva del party overlay: 3.5 con guiScale 4 y 3.0 con escalas mayores. Con
 * escalas que no superan la efectiva no interviene.
 */
@Environment(EnvType.CLIENT)
@Mixin(PartyOverlay.class)
public abstract class PartyOverlayScaleMixin {
    private static final float MAX_GUI_SCALE = 3.0F;
    private static final float GUI_SCALE_4_EFFECTIVE = 3.5F;

    private static float effectiveScale(double realScale) {
        // This is an exact comparison, so any scale other than exactly 4 gets 3.0.
        if (realScale == 4.0) {
            return GUI_SCALE_4_EFFECTIVE;
        }
        return MAX_GUI_SCALE;
    }

    /**
     * Scales the pose stack down and temporarily sets the window's scale factor to the effective
     * one while the overlay renders, restoring both afterwards.
     */
    @WrapMethod(method = "method_1753")
    private void velriro$capScale(
            class_332 graphics,
            class_9779 tracker,
            Operation<Void> original
    ) {
        class_1041 window = class_310.method_1551().method_22683();
        double realScale = window.method_4495();
        float effective = effectiveScale(realScale);

        // Scales at or below the effective one are left untouched. For example, a scale of 3
        // renders normally.
        if (realScale <= effective) {
            original.call(graphics, tracker);
            return;
        }

        // For example, scale 6 gives 3.0 / 6 = 0.5, and scale 4 gives 3.5 / 4 = 0.875.
        float ratio = (float) (effective / realScale);

        graphics.method_51448().method_22903();
        graphics.method_51448().method_22905(ratio, ratio, 1.0f);
        window.method_15997(effective);
        // The finally block restores the real scale and pops the pose even if the overlay throws,
        // keeping push and pop balanced.
        try {
            original.call(graphics, tracker);
        } finally {
            window.method_15997(realScale);
            graphics.method_51448().method_22909();
        }
    }
}
