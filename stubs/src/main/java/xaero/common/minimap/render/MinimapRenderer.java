// Stand-in for Xaero's Minimap 24.x xaero.common.minimap.render.MinimapRenderer: only the members the mod uses.
package xaero.common.minimap.render;

import net.minecraft.class_4587;

/**
 * Renders the minimap frame: the base frame, its top and bottom borders and its shadow, in that
 * order (the four frame draws the mod's mixin tells apart by ordinal).
 */
public class MinimapRenderer {
    protected final MinimapRendererHelper helper = new MinimapRendererHelper();

    public void renderMinimap(class_4587 matrixStack, float x, float y, float size, float frameThickness) {
        matrixStack.method_22903();
        helper.drawTexturedElipseInsideRectangleFrame(matrixStack, false, false, 0, 0, 360, 64, frameThickness,
                x, y, 0, 0, size, 256, 256, 1, 1);
        helper.drawTexturedElipseInsideRectangleFrame(matrixStack, false, false, 0, 0, 180, 64, frameThickness,
                x, y, 0, 8, size, 256, 256, 1, 1);
        helper.drawTexturedElipseInsideRectangleFrame(matrixStack, false, true, 180, 0, 180, 64, frameThickness,
                x, y, 0, 16, size, 256, 256, 1, 1);
        matrixStack.method_22909();
        helper.drawTexturedElipseInsideRectangleFrame(matrixStack, true, false, 0, 0, 360, 64, frameThickness + 1,
                x, y, 0, 24, size, 256, 256, 1, 1);
    }
}
