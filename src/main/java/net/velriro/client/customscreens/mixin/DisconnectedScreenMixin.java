package net.velriro.client.customscreens.mixin;

import java.util.ArrayList;
import java.util.List;

import net.velriro.client.customscreens.KickReasons;
import net.velriro.client.customscreens.MenuBackground;
import net.velriro.client.customscreens.connect.ConnectionRetryManager;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_407;
import net.minecraft.class_4185;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_8667;
import net.minecraft.class_9812;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_419.class)
public abstract class DisconnectedScreenMixin extends class_437 {

    @Unique
    private static final String UPDATE_GUIDE_URL = "https://youtu.be/aw3HOBCu6TY";
    @Unique
    private static final int UPDATE_BUTTON_WIDTH = 240;
    @Unique
    private static final int UPDATE_BUTTON_HEIGHT = 24;
    @Unique
    private static final int EXIT_BUTTON_BOTTOM_MARGIN = 32;
    @Unique
    private static final int MIN_BUTTON_SPACING = 10;

    @Shadow
    @Final
    private class_9812 field_52131;

    @Shadow
    @Final
    private class_8667 field_44552;

    // Stored so the reposition injection can re-anchor the button on resize.
    @Unique
    private class_4185 velriro$updateGuideButton;

    protected DisconnectedScreenMixin(class_2561 component) {
        super(component);
    }

    /**
     * Cada desconexion acaba en esta pantalla (constructor principal, al que llaman los demas): se
     * decide aqui si se reintenta, y la ReconnectingScreen la sustituye en cuanto se muestra.
     */
    @Inject(method = "<init>(Lnet/minecraft/class_437;Lnet/minecraft/class_2561;Lnet/minecraft/class_9812;Lnet/minecraft/class_2561;)V",
            at = @At("RETURN"))
    private void velriro$scheduleReconnect(class_437 parent, class_2561 title, class_9812 info, class_2561 buttonLabel,
            CallbackInfo ci) {
        ConnectionRetryManager.shouldRetryAndSchedule(class_310.method_1551(), info.comp_2853());
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void velriro$addUpdateGuideButton(CallbackInfo ci) {
        velriro$updateGuideButton = null;

        if (!velriro$isOutdatedClientKick()) return;

        velriro$updateGuideButton = class_4185.method_46430(
                class_2561.method_43471("gui.velriro-client.disconnected.how_to_update"),
                button -> velriro$openUpdateGuide()
        ).method_46437(UPDATE_BUTTON_WIDTH, UPDATE_BUTTON_HEIGHT).method_46431();

        method_37063(velriro$updateGuideButton);
        velriro$layoutUpdateGuideButton();
    }

    /** Re-anchors the guide button after the layout is repositioned / on resize. */
    @Inject(method = "method_48640", at = @At("TAIL"))
    private void velriro$repositionUpdateGuideButton(CallbackInfo ci) {
        velriro$layoutUpdateGuideButton();
    }

    /**
     * Puts the "How to update" button where the layout's last widget sits and
     * pushes that widget down below it.
     */
    @Unique
    private void velriro$layoutUpdateGuideButton() {
        if (velriro$updateGuideButton == null) return;

        // The last widget in the layout is the exit button, placed at its bottom.
        class_339 exitButton = velriro$lastLayoutWidget();
        if (exitButton == null) return;

        int layoutTop = field_44552.method_46427();
        int y = layoutTop + field_44552.method_25364() - exitButton.method_25364();

        // Update button takes the exit button's spot.
        velriro$updateGuideButton.method_48229((field_22789 - UPDATE_BUTTON_WIDTH) / 2, y);

        // Exit button moves below the new button with a spacing gap, but no
        // higher than the bottom margin of the screen.
        int exitY = Math.max(y + UPDATE_BUTTON_HEIGHT + MIN_BUTTON_SPACING, field_22790 - EXIT_BUTTON_BOTTOM_MARGIN);
        exitButton.method_46419(exitY);
    }

    @Unique
    private class_339 velriro$lastLayoutWidget() {
        List<class_339> widgets = new ArrayList<>();
        field_44552.method_48206(widgets::add);
        return widgets.isEmpty() ? null : widgets.get(widgets.size() - 1);
    }

    @Unique
    private boolean velriro$isOutdatedClientKick() {
        return field_52131 != null && KickReasons.isOutdatedClientKick(field_52131.comp_2853());
    }

    @Unique
    private void velriro$openUpdateGuide() {
        if (field_22787 == null) return;

        class_437 current = this;
        field_22787.method_1507(new class_407(opened -> {
            if (opened) {
                class_156.method_668().method_670(UPDATE_GUIDE_URL);
            }

            field_22787.method_1507(current);
        }, UPDATE_GUIDE_URL, true));
    }

    @Override
    protected void method_57735(class_332 guiGraphics) {
        MenuBackground.render(guiGraphics);
    }
}
