/*
 * Patches calculatePreview in two places. At its start it asks AbilityImmunityRules whether the
 * defender's ability stops the move, and if so makes the method return null without computing
 * anything. Inside the method, every float literal 10 is swapped for 0.5.
 */
package net.velriro.client.battleextras.mixin;

import com.cobblemon.mod.common.api.moves.MoveTemplate;

import name.modid.client.MoveDamagePreviewCalculator;

import net.velriro.client.battleextras.AbilityImmunityRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <ul>
 *  <li>Anula la preview cuando una habilidad bloquea el ataque.</li>
 *  <li>Baja el umbral de vida m&aacute;xima de {@code 10} a {@code 0.5}.</li>
 * </ul>
 */
@Mixin(value = MoveDamagePreviewCalculator.class, remap = false)
public abstract class MoveDamagePreviewCalculatorMixin {

    /**
     * With no ordinal given, every 10f literal in calculatePreview is replaced, and require = 1
     * makes the mixin fail at load if no such literal is found.
     */
    @ModifyConstant(method = "calculatePreview", constant = @Constant(floatValue = 10f), require = 1)
    private static float velriro$trustRealMaxHp(float originalThreshold) {
        return 0.5f;
    }

    @Inject(method = "calculatePreview", at = @At("HEAD"), cancellable = true, require = 1)
    private static void velriro$suppressWhenAbilityBlocks(
            MoveDamagePreviewCalculator.AttackContext attacker,
            MoveDamagePreviewCalculator.DefenceContext defender,
            MoveTemplate move,
            float typeEffectiveness,
            float stabMultiplier,
            CallbackInfoReturnable<MoveDamagePreviewCalculator.DamagePreview> cir
    ) {
        if (AbilityImmunityRules.blocksPreview(attacker, defender, move, typeEffectiveness)) {
            // Because the callback is cancellable, setting the return value ends calculatePreview
            // here, so callers receive null instead of a preview.
            cir.setReturnValue(null);
        }
    }
}
