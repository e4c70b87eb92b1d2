/*
 * Changes how overlay elements are placed and drawn inside transformAndRenderForRenderer. Each
 * translatePosition call there gets a single radius taken from the ring aperture instead of the
 * caller's sizes. Each renderElement call is dropped when the caller flags the element as out of
 * bounds. Both redirects act on calls within that one method, so other callers of
 * translatePosition or renderElement keep their original arguments and behaviour.
 */
package net.velriro.client.xaeros.mixin;

import net.velriro.client.xaeros.RingGeometry;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.minimap.element.render.MinimapElementRenderer;
import xaero.hud.minimap.element.render.over.MinimapElementOverMapRendererHandler;

@Environment(EnvType.CLIENT)
@Mixin(value = MinimapElementOverMapRendererHandler.class, remap = false)
public abstract class MinimapElementOverMapHandlerMixin {

    private static final String DESCRIPTOR_TRANSLATE_POSITION =
            "Lxaero/hud/minimap/element/render/over/MinimapElementOverMapRendererHandler;translatePosition("
                    + "Lcom/mojang/blaze3d/vertex/PoseStack;"
                    + "IIII"
                    + "DDDD"
                    + "D"
                    + "Z"
                    + "[D"
                    + ")Z";

    /**
     * The target gives only owner and method name, with no descriptor, so it matches the
     * renderElement call by name regardless of its parameter list.
     */
    private static final String DESCRIPTOR_RENDER_ELEMENT =
            "Lxaero/hud/minimap/element/render/MinimapElementRenderer;renderElement";

    /**
     * Intercepta la llamada de posicionado durante {@code transformAndRenderForRenderer}
     * y la reemplaza con el radio de apertura, de modo que los markers clampados
     * quedan en el borde de la apertura.
     */
    @Redirect(
            method = "transformAndRenderForRenderer",
            at = @At(
                    value = "INVOKE",
                    target = "Lxaero/hud/minimap/element/render/over/MinimapElementOverMapRendererHandler;translatePosition(Lnet/minecraft/class_4587;IIIIDDDDDZ[D)Z",
                    remap = false
            )
    )
    private boolean velriro$recortarClampAApertura(class_4587 matrixStack,
                                                     int specW,
                                                     int specH,
                                                     int halfViewW,
                                                     int halfViewH,
                                                     double ps,
                                                     double pc,
                                                     double offX,
                                                     double offY,
                                                     double zoom,
                                                     boolean circle,
                                                     double[] partialDest) {
        // Radius = specW × 1.05 × 0.75 = specW × 0.7875, rounded. For example, specW = 100 gives
        // round(78.75) = 79. The compass mixin applies an extra 0.90 to the same product, so with
        // that width the compass labels sit at 71, inside these markers. The radius fills all four
        // size slots, and the other size arguments are ignored.
        int radio = java.lang.Math.round(specW * RingGeometry.apertureFraction());
        return MinimapElementOverMapRendererHandler.translatePosition(
                matrixStack,
                radio, radio, radio, radio,
                ps, pc, offX, offY, zoom, circle, partialDest);
    }

    /**
     * Omite el render de los markers que el llamador marca con
     * {@code outOfBounds=true}; el resto se dibuja normalmente.
     */
    @Redirect(
            method = "transformAndRenderForRenderer",
            at = @At(
                    value = "INVOKE",
                    target = DESCRIPTOR_RENDER_ELEMENT,
                    remap = false
            )
    )
    private boolean velriro$ocultarFueraDeApertura(MinimapElementRenderer renderer,
                                                     Object element,
                                                     boolean highlighted,
                                                     boolean outOfBounds,
                                                     double angle,
                                                     float scale,
                                                     double partialX,
                                                     double partialY,
                                                     MinimapElementRenderInfo info,
                                                     class_332 guiGraphics,
                                                     class_4597.class_4598 buffers) {
        // When the element is flagged, the renderer is never called and the caller receives false,
        // so that element produces no drawing at all.
        if (outOfBounds) {
            return false;
        }
        // Forwards every argument unchanged; on this path outOfBounds is always false.
        return renderer.renderElement(element, highlighted, outOfBounds, angle, scale,
                partialX, partialY, info, guiGraphics, buffers);
    }
}
