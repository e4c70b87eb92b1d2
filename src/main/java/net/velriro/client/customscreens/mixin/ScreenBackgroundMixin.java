package net.velriro.client.customscreens.mixin;

import net.velriro.client.customscreens.MenuBackground;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the menu background that screens draw while no world is loaded
 * (title screen, world/server lists, options, ...) with the custom network
 * background, clipped to the requested area. In-world screens keep the
 * vanilla backdrop.
 */
@Mixin(class_437.class)
public abstract class ScreenBackgroundMixin {
    @Shadow
    protected class_310 field_22787;

    @Inject(method = "method_57736(Lnet/minecraft/class_332;IIII)V",
            at = @At("HEAD"), cancellable = true)
    private void velriro$replaceMenuBackground(final class_332 graphics,
                                                 final int x,
                                                 final int y,
                                                 final int width,
                                                 final int height,
                                                 final CallbackInfo ci) {
        // Applies only when field_22787 exists and its field_1687 is null. Otherwise the vanilla
        // body runs unchanged.
        if (this.field_22787 != null && this.field_22787.field_1687 == null) {
            // method_44379 takes corner coordinates, so the width and height are converted to x +
            // width and y + height.
            graphics.method_44379(x, y, x + width, y + height);
            MenuBackground.render(graphics);
            // Pop the scissor so the clip never leaks into the rest of the screen render.
            graphics.method_44380();
            // Cancelled only after the scissor is popped, so the vanilla body never draws over the
            // custom background.
            ci.cancel();
        }
    }
}
