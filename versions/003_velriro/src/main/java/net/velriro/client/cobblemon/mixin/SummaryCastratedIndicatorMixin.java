/*
 * Adds a red label to the Cobblemon summary screen when the selected Pokémon's persistent data has
 * a boolean flag set. The hook runs after the screen's own render. It finds the panel's top-left
 * corner from a fixed size centred on the screen, then draws the centred text at 0.8 scale near
 * the panel's lower left.
 */
package net.velriro.client.cobblemon.mixin;

import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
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

@Environment(EnvType.CLIENT)
@Mixin(Summary.class)
public abstract class SummaryCastratedIndicatorMixin extends class_437 {

    /**
     * The label appears only when this flag reads true.
     */
    private static final String CASTRATED_NBT_KEY = "daycareCastrated";

    private static final int BADGE_TEXT_COLOR = 0xFC5454;

    private static final float BADGE_TEXT_SCALE = 0.8f;

    protected SummaryCastratedIndicatorMixin(class_2561 component) {
        super(component);
    }

    /**
     * The Pokémon currently shown by the summary; it can be null, and then nothing is drawn.
     */
    @Shadow
    private Pokemon selectedPokemon;

    /**
     * At the tail, so the label is drawn over everything the summary has rendered.
     */
    @Inject(method = "method_25394", at = @At("TAIL"))
    private void velriro$renderCastratedBadge(
            class_332 graphics,
            int mouseX,
            int mouseY,
            float delta,
            CallbackInfo ci
    ) {
        Pokemon pokemon = this.selectedPokemon;
        if (pokemon == null) {
            return;
        }

        if (!pokemon.getPersistentData().method_10577(CASTRATED_NBT_KEY)) {
            return;
        }

        // Fixed panel size used to find its centred origin: with a width of 427, x is (427 - 331)
        // / 2 = 48.
        int guiWidth = 331;
        int guiHeight = 161;
        int x = (this.field_22789 - guiWidth) / 2;
        int y = (this.field_22790 - guiHeight) / 2;

        class_2561 label = class_2561.method_43471(
                "gui.velriro-client.castrated"
        );
        class_327 font = class_310.method_1551().field_1772;

        graphics.method_51448().method_22903();
        graphics.method_51448().method_22905(BADGE_TEXT_SCALE, BADGE_TEXT_SCALE, 1.0f);
        graphics.method_27534(
                font,
                label,
                Math.round((x + 39) / BADGE_TEXT_SCALE),
                Math.round((y + 149) / BADGE_TEXT_SCALE),
                BADGE_TEXT_COLOR
        );
        // Pops the pose pushed above so the scale does not leak into later drawing.
        graphics.method_51448().method_22909();
    }
}
