package net.velriro.client.cobblemon.mixin;

import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws a "Castrated" badge in the Pokémon summary screen when the selected Pokémon
 * carries the castration flag in its persistent data. The badge text is centered
 * and drawn at a reduced scale.
 */
@Mixin(Summary.class)
public abstract class SummaryCastratedIndicatorMixin extends class_437 {

    private static final String velriro$CASTRATED_NBT_KEY = "daycareCastrated";

    /** Badge text color (#FC5454). */
    private static final int velriro$BADGE_TEXT_COLOR = 0xFC5454;

    /**
     * Scale applied to the badge text (0.8f). The matrix is scaled and the
     * draw coordinates are compensated accordingly.
     */
    private static final float velriro$BADGE_TEXT_SCALE = 0.8f;

    @Shadow private Pokemon selectedPokemon;

    protected SummaryCastratedIndicatorMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void velriro$renderCastratedBadge(class_332 context, int mouseX, int mouseY, float delta,
                                                CallbackInfo ci) {
        Pokemon pokemon = this.selectedPokemon;
        if (pokemon == null) return;
        // Only a Pokémon whose persistent data yields true for this key gets a badge. A null
        // selection draws nothing.
        if (!pokemon.getPersistentData().method_10577(velriro$CASTRATED_NBT_KEY)) return;

        // Top-left of a centered 331 by 161 area. For example, a width of 427 gives x = 48.
        int x = (this.field_22789 - 331) / 2;
        int y = (this.field_22790 - 161) / 2;

        // Badge text, centered horizontally on the anchor point.
        class_2561 text = class_2561.method_43471("gui.velriro-client.castrated");
        class_327 renderer = class_310.method_1551().field_1772;

        // Reduce visual size: scale the matrix and compensate the desired coordinates.
        context.method_51448().method_22903();
        context.method_51448().method_22905(velriro$BADGE_TEXT_SCALE, velriro$BADGE_TEXT_SCALE, 1.0f);

        // Dividing by 0.8 cancels the 0.8 matrix scale, so the text lands at (x + 39, y + 149) on
        // screen. For example, 100 / 0.8 gives 125. Rounding may shift it by under one pixel.
        int drawX = Math.round((x + 39) / velriro$BADGE_TEXT_SCALE);
        int drawY = Math.round((y + 149) / velriro$BADGE_TEXT_SCALE);

        context.method_27534(renderer, text, drawX, drawY, velriro$BADGE_TEXT_COLOR);
        context.method_51448().method_22909();
    }
}
