// Stand-in for Xaero's Minimap 24.x xaero.hud.minimap.element.render.MinimapElementRenderer: only the members the mod uses.
package xaero.hud.minimap.element.render;

import net.minecraft.class_332;
import net.minecraft.class_4597;

/** Draws one kind of element (waypoints, entities...) over the minimap. */
public abstract class MinimapElementRenderer<E> {
    public abstract boolean renderElement(E element, boolean highlighted, boolean outOfBounds, double optionalDepth,
                                          float optionalScale, double partialX, double partialY,
                                          MinimapElementRenderInfo renderInfo, class_332 guiGraphics,
                                          class_4597.class_4598 vanillaBufferSource);
}
