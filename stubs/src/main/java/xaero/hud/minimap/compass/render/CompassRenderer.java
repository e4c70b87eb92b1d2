// Stand-in for Xaero's Minimap 24.x xaero.hud.minimap.compass.render.CompassRenderer: only the members the mod uses.
package xaero.hud.minimap.compass.render;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import xaero.hud.minimap.element.render.over.MinimapElementOverMapRendererHandler;

/** Draws the N/E/S/W letters on the edge of the minimap. */
public class CompassRenderer {
    private static final String[] LETTERS = {"N", "E", "S", "W"};
    private static final double[][] OFFSETS = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};

    public void drawCompass(class_332 guiGraphics, class_327 font, int specW, int specH, int halfViewW, int halfViewH,
                            double ps, double pc, double zoom, boolean circle) {
        class_4587 matrixStack = guiGraphics.method_51448();
        double far = 10000;
        for (int i = 0; i < LETTERS.length; i++) {
            matrixStack.method_22903();
            MinimapElementOverMapRendererHandler.translatePosition(matrixStack, specW, specH, halfViewW, halfViewH,
                    ps, pc, OFFSETS[i][0] * far, OFFSETS[i][1] * far, zoom, circle, new double[2]);
            guiGraphics.method_51433(font, LETTERS[i], -font.method_1727(LETTERS[i]) / 2, -4, 0xFFFFFFFF, true);
            matrixStack.method_22909();
        }
    }
}
