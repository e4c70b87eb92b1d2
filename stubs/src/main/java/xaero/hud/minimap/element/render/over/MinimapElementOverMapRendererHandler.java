// Stand-in for Xaero's Minimap 24.x xaero.hud.minimap.element.render.over.MinimapElementOverMapRendererHandler: only the members the mod uses.
package xaero.hud.minimap.element.render.over;

import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.minimap.element.render.MinimapElementRenderer;

/** Places minimap elements over the map and hands them to their renderers. */
public class MinimapElementOverMapRendererHandler {
    /**
     * Moves the matrix to where an element at ({@code offX}, {@code offY}) blocks from the player
     * lands on a map rotated by (sin {@code ps}, cos {@code pc}) and zoomed by {@code zoom}. The
     * spot is clamped to the {@code specW}/{@code specH} border (a circle of radius {@code specW}
     * when {@code circle}); the sub-pixel remainder goes to {@code partialDest}. Returns whether the
     * element lies beyond the {@code halfViewW}/{@code halfViewH} view.
     */
    public static boolean translatePosition(class_4587 matrixStack, int specW, int specH, int halfViewW, int halfViewH,
                                            double ps, double pc, double offX, double offY, double zoom,
                                            boolean circle, double[] partialDest) {
        double x = (offX * pc - offY * ps) * zoom;
        double y = (offX * ps + offY * pc) * zoom;
        boolean outOfBounds;
        if (circle) {
            double distance = Math.sqrt(x * x + y * y);
            outOfBounds = distance > halfViewW;
            if (distance > specW) {
                x = x * specW / distance;
                y = y * specW / distance;
            }
        } else {
            outOfBounds = Math.abs(x) > halfViewW || Math.abs(y) > halfViewH;
            x = Math.max(-specW, Math.min(specW, x));
            y = Math.max(-specH, Math.min(specH, y));
        }
        int drawX = (int) Math.floor(x);
        int drawY = (int) Math.floor(y);
        if (partialDest != null && partialDest.length >= 2) {
            partialDest[0] = x - drawX;
            partialDest[1] = y - drawY;
        }
        matrixStack.method_46416(drawX, drawY, 0);
        return outOfBounds;
    }

    /** Places one element and asks its renderer to draw it; returns what the renderer answers. */
    public <E> boolean transformAndRenderForRenderer(MinimapElementRenderer<E> renderer, E element, double offX, double offY,
                                                     class_4587 matrixStack, int specW, int specH, int halfViewW,
                                                     int halfViewH, double ps, double pc, double zoom, boolean circle,
                                                     boolean highlighted, float scale, MinimapElementRenderInfo info,
                                                     class_332 guiGraphics, class_4597.class_4598 buffers) {
        double[] partial = new double[2];
        matrixStack.method_22903();
        try {
            boolean outOfBounds = translatePosition(matrixStack, specW, specH, halfViewW, halfViewH,
                    ps, pc, offX, offY, zoom, circle, partial);
            return renderer.renderElement(element, highlighted, outOfBounds, 0, scale, partial[0], partial[1],
                    info, guiGraphics, buffers);
        } finally {
            matrixStack.method_22909();
        }
    }
}
