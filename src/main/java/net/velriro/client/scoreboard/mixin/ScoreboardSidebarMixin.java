/*
 * Cancels method_1757 of class_329 at its very start on every call, whatever objective is passed,
 * so none of its original body ever runs and nothing it would draw appears.
 */
package net.velriro.client.scoreboard.mixin;

import net.minecraft.class_266;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class ScoreboardSidebarMixin {
    @Inject(method = "method_1757", at = @At("HEAD"), cancellable = true)
    private void velriro$suppressVanillaSidebar(
            class_332 graphics, class_266 objective, CallbackInfo ci
    ) {
        ci.cancel();
    }
}
