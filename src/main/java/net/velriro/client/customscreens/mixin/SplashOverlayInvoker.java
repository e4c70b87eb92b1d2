package net.velriro.client.customscreens.mixin;

import net.minecraft.class_332;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for the splash overlay's private progress-bar draw method.
 */
@Mixin(class_425.class)
public interface SplashOverlayInvoker {
    /**
     * Calls method_18103 directly, so the meaning and order of the arguments follow that method.
     */
    @Invoker("method_18103")
    void invokeDrawProgressBar(class_332 ctx, int x0, int y0, int x1, int y1, float opacity);
}
