// Stand-in for Xaero's Minimap 24.x xaero.common.minimap.render.MinimapRendererHelper: only the members the mod uses.
package xaero.common.minimap.render;

import net.minecraft.class_4587;

/** Drawing helpers of the minimap; drawing is a no-op here. */
public class MinimapRendererHelper {
    public void drawTexturedElipseInsideRectangleFrame(class_4587 matrixStack, boolean textureReset, boolean textureInvert,
                                                       double initAngle, int indexAngle, int endAngle, int sides,
                                                       float thickness, float x, float y, int xTexture, int yTexture,
                                                       float width, float textureWidth, float textureHeight,
                                                       int sewingWidth, float factorWidth) {
    }
}
