/*
 * Placeholder screen drawn over the phone background with three centred lines of status text and
 * one button that returns to the screen passed to the constructor.
 */
package net.velriro.client.pokepad.phone;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Pantalla provisional "Próximamente" sobre el fondo del teléfono, con un
 * botón "Volver" que regresa a la pantalla anterior.
 */
public class ComingSoonScreen extends class_437 implements PokePadScreen {

    private final class_2960 BACKGROUND_TEXTURE = class_2960.method_60655("pokepad", "textures/gui/rotom_phone_background.png");
    private final class_437 parent;

    public ComingSoonScreen(class_437 parent) {
        super(class_2561.method_43470("Próximamente"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // The phone art is a centred square 40 px shorter than the screen. On a 400x240 screen it
        // is 200 px: phoneY is 20, and the button is 50x20 at x 175, y 60.
        int bgDrawSize = this.field_22790 - 40;
        int phoneY = (this.field_22790 - bgDrawSize) / 2;
        int btnW = (int) (bgDrawSize * 0.25F);
        int btnH = 20;
        int btnX = (this.field_22789 - btnW) / 2;
        int btnY = phoneY + (int) (bgDrawSize * 0.20F);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Volver"), btn -> {
            // Navigation is skipped when the screen holds no client reference.
            if (field_22787 != null) {
                field_22787.method_1507(parent);
            }
        }).method_46434(btnX, btnY, btnW, btnH).method_46431());
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25420(graphics, mouseX, mouseY, delta);
        renderPhoneBackground(graphics);
    }

    private void renderPhoneBackground(class_332 graphics) {
        RenderSystem.enableBlend();
        int size = this.field_22790 - 40;
        int x = (this.field_22789 - size) / 2;
        int y = (this.field_22790 - size) / 2;
        // Stretches the 512x512 texture into the size x size square, using the same centring as
        // the layout in init.
        graphics.method_25293(BACKGROUND_TEXTURE, x, y, size, size, 0.0F, 0.0F, 512, 512, 512, 512);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25394(graphics, mouseX, mouseY, delta);

        int bgDrawSize = this.field_22790 - 40;
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        graphics.method_25300(field_22793, "MISIONES", centerX, centerY - 20, 0xFFAAAAAA);
        graphics.method_25300(field_22793, "PRÓXIMAMENTE", centerX, centerY, 0xFFFFD700);
        graphics.method_25300(field_22793, "En desarrollo...", centerX, centerY + 20, 0xFF777777);

        // The divider is 21% of the phone size (0.7 x 0.3), 42 px for a 200 px phone, and sits
        // between the second and third text lines.
        int lineW = (int) (bgDrawSize * 0.7F * 0.3F);
        graphics.method_25294(centerX - lineW / 2, centerY + 12, centerX + lineW / 2, centerY + 13, 0x55FFFFFF);
    }

    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    @Override
    public boolean method_25421() {
        return false;
    }
}
