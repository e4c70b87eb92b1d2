package net.velriro.client.cobblemon.mixin;

import com.cobblemon.mod.common.net.messages.client.trade.TradeStartedPacket;

import net.velriro.client.cobblemon.TradeGenerationRule;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes a trade slot report itself as not tradeable when its Pokémon's species
 * is rejected by {@link TradeGenerationRule}.
 *
 * The check is based only on the species ID; otherwise the original
 * {@code TradeablePokemon.getTradeable()} result is kept.
 */
@Mixin(TradeStartedPacket.TradeablePokemon.class)
public abstract class TradeSlotGenerationLockMixin {

    @Shadow
    public abstract class_2960 getSpecies();

    /**
     * Running at HEAD with a forced false skips the original method only for rejected species.
     * Otherwise nothing is set, so this can turn true into false but never false into true.
     */
    @Inject(method = "getTradeable", at = @At("HEAD"), cancellable = true)
    private void velriro$lockUnsupportedGeneration(CallbackInfoReturnable<Boolean> cir) {
        if (!TradeGenerationRule.isTradeable(getSpecies())) {
            cir.setReturnValue(false);
        }
    }
}
