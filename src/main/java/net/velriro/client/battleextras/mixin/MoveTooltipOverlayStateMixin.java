/*
 * Runs at the start of renderAndClear. Only when a tooltip is queued and its line list is
 * non-null, it swaps that list for the one ImmunityTooltipRewriter builds from the lines and the
 * move's type, so the rewritten lines are the ones that get drawn.
 */
package net.velriro.client.battleextras.mixin;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.List;

import name.modid.client.MoveTooltipOverlayState;

import net.velriro.client.battleextras.ImmunityTooltipRewriter;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Antes de pintar el tooltip encolado, reescribe sus l&iacute;neas seg&uacute;n el tipo del
 * movimiento, para etiquetar los movimientos que una habilidad bloquea.
 */
@Mixin(value = MoveTooltipOverlayState.class, remap = false)
public abstract class MoveTooltipOverlayStateMixin {

    /**
     * The shadowed fields are the target class's own statics, so assigning lines below replaces
     * the very list renderAndClear goes on to read.
     */
    @Shadow private static boolean queued;
    @Shadow private static List<class_2561> lines;
    @Shadow private static ElementalType moveType;

    @Inject(method = "renderAndClear", at = @At("HEAD"), require = 1)
    private static void velriro$relabelBlockedMoves(class_332 context, CallbackInfo ci) {
        if (queued && lines != null) {
            lines = ImmunityTooltipRewriter.rewrite(lines, moveType);
        }
    }
}
