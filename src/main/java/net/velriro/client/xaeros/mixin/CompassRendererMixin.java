/*
 * Places compass labels inside the ring aperture defined in RingGeometry by rewriting the size
 * arguments of each translatePosition call made from drawCompass. Position, zoom, shape and
 * output-array arguments pass through untouched. Only the four size slots are replaced, all with
 * one value computed from specW.
 */
package net.velriro.client.xaeros.mixin;

import net.velriro.client.xaeros.RingGeometry;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import xaero.hud.minimap.compass.render.CompassRenderer;
import xaero.hud.minimap.element.render.over.MinimapElementOverMapRendererHandler;

@Environment(EnvType.CLIENT)
@Mixin(value = CompassRenderer.class, remap = false)
public abstract class CompassRendererMixin {

    /** Margen minimo que se resta al tamanio original del compass. */
    private static final int DESPLAZAMIENTO_HACIA_CENTRO = 10;

    /** Fraccion del radio de apertura a la que se recortan las etiquetas del compass. */
    private static final float MARGEN_INTERIOR_ETIQUETAS = 0.90F;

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
     * Reemplaza las dimensiones que el compass pasa a {@code translatePosition} por un
     * radio reducido para que las etiquetas queden dentro del marco decorativo.
     */
    @Redirect(
            method = "drawCompass",
            at = @At(
                    value = "INVOKE",
                    target = "Lxaero/hud/minimap/element/render/over/MinimapElementOverMapRendererHandler;translatePosition(Lnet/minecraft/class_4587;IIIIDDDDDZ[D)Z",
                    remap = false
            )
    )
    private boolean redirigirPosicionConOffset(class_4587 matrixStack,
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
        // Aperture-based size: specW × 1.05 × 0.75 × 0.90, which is specW × 0.70875, rounded to an
        // int. For example, specW = 100 gives round(70.875) = 71.
        int porApertura = java.lang.Math.round(specW * RingGeometry.apertureFraction() * MARGEN_INTERIOR_ETIQUETAS);
        // Takes the smaller of the fixed margin and the aperture value. With specW = 100 this is
        // min(90, 71) = 71. With specW = 20 it is min(10, 14) = 10, so the fixed margin of 10
        // governs small compasses, roughly below specW = 37.
        int reducido = java.lang.Math.min(specW - DESPLAZAMIENTO_HACIA_CENTRO, porApertura);
        // specH, halfViewW and halfViewH are discarded, so all four size slots carry the same
        // number derived from specW alone.
        return MinimapElementOverMapRendererHandler.translatePosition(
                matrixStack,
                reducido, reducido, reducido, reducido,
                ps, pc, offX, offY, zoom, circle, partialDest);
    }
}
