/*
 * Makes class_8671 draw the shared MenuBackground image as its backdrop, by merging a method_57735
 * that renders MenuBackground with the given graphics context.
 */
package net.velriro.client.customscreens.mixin;

import net.velriro.client.customscreens.MenuBackground;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_8671;

import org.spongepowered.asm.mixin.Mixin;

/** Force the shared menu backdrop over the server reconfiguration screen. */
@Mixin(class_8671.class)
public abstract class ServerReconfigScreenMixin extends class_437 {
    protected ServerReconfigScreenMixin(final class_2561 component) {
        super(component);
    }

    /**
     * The body only calls MenuBackground.render with the given context; no vanilla backdrop
     * drawing runs here.
     */
    protected void method_57735(final class_332 guiGraphics) {
        MenuBackground.render(guiGraphics);
    }
}
