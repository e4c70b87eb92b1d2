/*
 * On the client only, at the head of class_329's method_1753, hands the draw context to
 * ScoreboardModule.renderPanel; nothing cancels, so the original method then runs in full.
 */
package net.velriro.client.scoreboard.mixin;

import net.velriro.client.scoreboard.ScoreboardModule;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class ScoreboardPanelLayerMixin {

    @Inject(method = "method_1753", at = @At("HEAD"))
    private void velriro$renderScoreboardPanel(class_332 context,
                                                 class_9779 renderTickCounter,
                                                 CallbackInfo ci) {
        // Only the context is passed on; the render tick counter goes unused.
        ScoreboardModule.renderPanel(context);
    }
}
