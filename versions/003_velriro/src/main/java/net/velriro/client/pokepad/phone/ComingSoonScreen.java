/*
 * Shows a placeholder for the missions section over a square phone background with a centered
 * "Volver" button that reopens the screen it was given. The background is sized to the window
 * height minus 40 px and centered. Layout, background and text each work that size out again from
 * the window size, so they stay aligned after a resize.
 */
package net.velriro.client.pokepad.phone;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Misiones — Próximamente
 */
@Environment(EnvType.CLIENT)
public class ComingSoonScreen extends class_437 {

    private final class_2960 BACKGROUND_TEXTURE = class_2960.method_60655(
        "pokepad", "textures/gui/rotom_phone_background.png"
    );

    private final class_437 parent;

    public ComingSoonScreen(class_437 parent) {
        super(class_2561.method_43470("Próximamente"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Same formula as renderPhoneBackground. For example, a height of 280 gives a 240 px
        // square whose top, phoneY, is 20.
        int bgDrawSize = this.field_22790 - 40;
        int phoneY = (this.field_22790 - bgDrawSize) / 2;

        // Botón "Volver" — 25% del tamaño de fondo
        int btnW = (int)(bgDrawSize * 0.25f);
        int btnH = 20;
        int btnX = (this.field_22789 - btnW) / 2;
        // The button sits 20% of the way down the background. With 240 that is y 68, and the
        // button is 60 px wide.
        int btnY = phoneY + (int)(bgDrawSize * 0.20f);

        method_37063(class_4185.method_46430(class_2561.method_43470("Volver"), button -> {
            // With no client reference the click does nothing.
            if (this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }).method_46434(btnX, btnY, btnW, btnH).method_46431());
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25420(graphics, mouseX, mouseY, partialTick);
        // Drawn after the default backdrop so the phone image covers it.
        renderPhoneBackground(graphics);
    }

    private void renderPhoneBackground(class_332 graphics) {
        RenderSystem.enableBlend();
        int size = this.field_22790 - 40;
        int x = (this.field_22789 - size) / 2;
        int y = (this.field_22790 - size) / 2;
        // The whole 512x512 texture is stretched into the square.
        graphics.method_25293(BACKGROUND_TEXTURE, x, y, size, size, 0f, 0f, 512, 512, 512, 512);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Text is drawn after super renders the widgets, so it appears on top.
        super.method_25394(context, mouseX, mouseY, delta);

        int bgDrawSize = this.field_22790 - 40;

        // Section header
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        context.method_25300(this.field_22793, "MISIONES", centerX, centerY - 20, 0xFFAAAAAA);
        context.method_25300(this.field_22793, "PRÓXIMAMENTE", centerX, centerY, 0xFFFFD700);
        context.method_25300(this.field_22793, "En desarrollo...", centerX, centerY + 20, 0xFF777777);
        
        // Decorative line
        int lineW = (int)(bgDrawSize * 0.7f * 0.3f);
        // The line is 21% of the background width (50 px at 240), one pixel high, between the
        // second and third text lines.
        context.method_25294(centerX - lineW / 2, centerY + 12, centerX + lineW / 2, centerY + 13, 0x55FFFFFF);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game from pausing while this screen is open.
        return false;
    }
}
