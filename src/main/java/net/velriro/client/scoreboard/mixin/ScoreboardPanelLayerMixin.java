/*
 * Hooks the start of method_1753 in class_329 so ScoreboardModule.renderPanel gets the same
 * graphics object on every call. Nothing is cancelled, so the original body still runs afterwards.
 */
package net.velriro.client.scoreboard.mixin;

import net.velriro.client.scoreboard.ScoreboardModule;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class ScoreboardPanelLayerMixin {
    @Inject(method = "method_1753", at = @At("HEAD"))
    private void velriro$renderScoreboardPanel(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
        ScoreboardModule.renderPanel(graphics);
    }
}
