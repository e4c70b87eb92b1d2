package net.velriro.client.cobblemon.mixin;

import com.cobblemon.mod.common.api.pokemon.PokemonSortMode;
import com.cobblemon.mod.common.client.gui.pc.IconButton;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;

import java.util.List;

import net.velriro.client.cobblemon.CobblemonCastrationClientModule;
import net.velriro.client.cobblemon.PcCastratedSortNetwork;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a "sort Pokémon dentro de caja: castrados primero" button to the Cobblemon PC.
 *
 * Injects at the end of the PC screen's init:
 *   - Creates an extra {@link IconButton} placed after the sort mode buttons of the options toolbar
 *   - Clicking it clears the current selection and requests a castration sort of the
 *     currently-open box, passing whether Shift is held
 *
 * The button reuses the {@link CobblemonCastrationClientModule#SORT_BUTTON_TEXTURE} textures.
 */
@Mixin(PCGUI.class)
public abstract class PcCastratedSortButtonMixin extends class_437 {

    @Shadow @Final private List<IconButton> optionButtons;

    @Unique
    private IconButton velriro$castratedSortButton;

    protected PcCastratedSortButtonMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void velriro$addCastratedSortButton(CallbackInfo ci) {
        // Reset on every init, so an early return below never leaves a button from an earlier init
        // for the tooltip render to use.
        this.velriro$castratedSortButton = null;

        // No button is added when there are no option buttons or when PcCastratedSortNetwork
        // reports it is unavailable.
        if (this.optionButtons.isEmpty()) return;
        if (!PcCastratedSortNetwork.isAvailable()) return;

        PCGUI gui = (PCGUI) (Object) this;

        // Top-left corner of the PC panel
        int x = (this.field_22789 - 349) / 2;
        int y = (this.field_22790 - 205) / 2;

        // Placed 12 pixels per sort mode past x + 92. For example, 4 modes gives x + 140, so the
        // position moves if PokemonSortMode gains or loses constants.
        int castratedSortButtonX = x + 92 + (12 * PokemonSortMode.values().length);
        int castratedSortButtonY = y + 31;

        IconButton button = new IconButton(
                castratedSortButtonX,
                castratedSortButtonY,
                20,
                20,
                CobblemonCastrationClientModule.SORT_BUTTON_TEXTURE,
                CobblemonCastrationClientModule.SORT_BUTTON_TEXTURE_REVERSE,
                null,
                "sort_castrated",
                arrowButton -> {
                    // The selection is cleared before the sort request is sent for the currently
                    // shown box.
                    gui.getStorage().resetSelected();
                    PcCastratedSortNetwork.requestSort(
                            gui.getStorage().getBox(),
                            class_437.method_25442());
                }
        );
        // Starts visible only when getDisplayOptions() is true at init time.
        button.field_22764 = gui.getDisplayOptions();
        // Kept in optionButtons as well as added as a widget via method_37063.
        this.optionButtons.add(button);
        this.method_37063(button);

        this.velriro$castratedSortButton = button;
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void velriro$renderCastratedSortTooltip(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        IconButton castratedSortButton = this.velriro$castratedSortButton;
        // The tooltip needs a button from the last init, with field_22764 set, and method_49606
        // returning true.
        if (castratedSortButton == null) return;
        if (!castratedSortButton.field_22764) return;
        if (!castratedSortButton.method_49606()) return;

        context.method_51438(
                class_310.method_1551().field_1772,
                class_2561.method_43471("gui.velriro-client.sort.castrated"),
                mouseX,
                mouseY);
    }
}
