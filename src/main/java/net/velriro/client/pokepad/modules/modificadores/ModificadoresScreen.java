/*
 * Shows a single-page placeholder screen inside the PokePad chassis: page arrows are hidden, the
 * left panel stays empty, and a centered "Próximamente" label fills the grid area, while going
 * home opens the main phone display.
 */
package net.velriro.client.pokepad.modules.modificadores;

import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * PokéPad client — Screen "Modificadores".
 *
 * <p>Extiende {@link PokePadChassisScreen}. Layout en "Próximamente" centrado.</p>
 */
@Environment(EnvType.CLIENT)
public class ModificadoresScreen extends PokePadChassisScreen {

    private static final int COLOR_TEXT = 0xFFFFFFFF;

    public ModificadoresScreen() {
        super(class_2561.method_43470("Modificadores"));
    }

    @Override protected int totalPages() { return 1; }

    @Override
    protected void onLayoutReady() {
        // Una sola página — esconder flechas.
        setPageArrowsVisible(false);
    }

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        // Sin display izquierdo en esta pantalla.
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        int cx = gridAreaX + gridAreaW / 2;
        // Subtracting 9 / 2, which is 4 in integer math, lifts the label so a 9-pixel line sits
        // roughly centered on cy.
        int cy = gridAreaY + gridAreaH / 2;
        // 9 = altura de línea de la fuente.
        drawCenteredScaled(g, "Próximamente", cx, cy - 9 / 2, 1.0f, COLOR_TEXT);
    }

    private void drawCenteredScaled(class_332 g, String text, int cx, int y, float scale, int color) {
        int w = field_22793.method_1727(text);
        class_4587 pose = g.method_51448();
        // Push and pop bracket the translate and scale so they don't leak into later drawing.
        pose.method_22903();
        pose.method_46416(cx, y, 0.0f);
        pose.method_22905(scale, scale, 1f);
        // Width is measured unscaled; drawing at -w/2 after scaling about the translated origin
        // keeps the text centered at any scale.
        g.method_51433(field_22793, text, -w / 2, 0, color, true);
        pose.method_22909();
    }

    @Override
    protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
