/*
 * Replaces the minimap frame drawn in renderMinimap with one textured ring quad. The first
 * frame-helper call is redirected to compute an enlarged square around the original frame, draw
 * the ring texture there, and store position, size and matrix stack in instance fields. The next
 * three frame-helper calls are suppressed. After the first matrix-stack pop in renderMinimap, the
 * stored quad is drawn again and the flag cleared, so the ring covers whatever was drawn in
 * between. That redraw only happens if the ordinal-0 redirect ran earlier in the same pass.
 */
package net.velriro.client.xaeros.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.client.xaeros.RingGeometry;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.common.minimap.render.MinimapRenderer;
import xaero.common.minimap.render.MinimapRendererHelper;

@Environment(EnvType.CLIENT)
@Mixin(value = MinimapRenderer.class, remap = false)
public abstract class MinimapRendererMixin {

    /**
     * Resource identifier in the velriro-client namespace; the image is loaded from that
     * namespace's textures/gui/ring_texture.png.
     */
    private static final class_2960 RING_TEXTURE =
            class_2960.method_60655("velriro-client", "textures/gui/ring_texture.png");

    private static final String DESCRIPTOR_FRAME =
            "Lxaero/common/minimap/render/MinimapRendererHelper;drawTexturedElipseInsideRectangleFrame("
                    + "Lcom/mojang/blaze3d/vertex/PoseStack;"
                    + "Z"
                    + "Z"
                    + "D"
                    + "I"
                    + "I"
                    + "I"
                    + "F"
                    + "F"
                    + "F"
                    + "I"
                    + "I"
                    + "F"
                    + "F"
                    + "F"
                    + "I"
                    + "F"
                    + ")V";

    /**
     * Top-left corner, side length and matrix stack captured by the ordinal-0 redirect and read
     * back by the post-pop redraw. These values live on the renderer instance and are overwritten
     * on every pass.
     */
    private float frameGuardadoX;
    private float frameGuardadoY;
    private float frameGuardadoTamanio;
    /**
     * Holds a reference to the stack object, not a snapshot of its matrix. The redraw reads
     * whatever entry is on top when it runs, which is after a pop.
     */
    private class_4587 matrizGuardada;
    /**
     * Set when the frame is captured and cleared by the redraw, so each capture yields at most one
     * redraw.
     */
    private boolean tieneDatosFrame;

    // Ordinal 0: the first frame draw is replaced with our custom textured quad,
    // expanded and centred on the original frame; its position is saved for a redraw.
    @Redirect(
            method = "renderMinimap",
            at = @At(
                    value = "INVOKE",
                    target = "Lxaero/common/minimap/render/MinimapRendererHelper;drawTexturedElipseInsideRectangleFrame(Lnet/minecraft/class_4587;ZZDIIIFFFIIFFFIF)V",
                    ordinal = 0,
                    remap = false
            )
    )
    private void redirigirFrameBase(MinimapRendererHelper instance,
                                    class_4587 matrixStack,
                                    boolean textureReset,
                                    boolean textureInvert,
                                    double initAngle,
                                    int indexAngle,
                                    int endAngle,
                                    int sides,
                                    float thickness,
                                    float x,
                                    float y,
                                    int xTexture,
                                    int yTexture,
                                    float width,
                                    float textureWidth,
                                    float textureHeight,
                                    int sewingWidth,
                                    float factorWidth) {
        // The original frame's outer box starts one thickness outside the content. For example, x
        // = 10, y = 10, width = 100, thickness = 4 gives frameX = 6 and frameY = 6.
        float frameX = x - thickness;
        float frameY = y - thickness;
        // Side length uses width only, so the quad is always square: with the numbers above, 100 +
        // 8 = 108.
        float frameSize = width + 2.0F * thickness;

        // Enlarged side: 108 × 1.05 = 113.4.
        float expandido = frameSize * RingGeometry.EXPANSION;
        // Half of the growth goes on each side: (113.4 − 108) / 2 = 2.7.
        float margen = (expandido - frameSize) * 0.5F;

        // Shifting the corner back by the margin keeps the enlarged quad centred on the original
        // frame: 6 − 2.7 = 3.3.
        float drawX = frameX - margen;
        float drawY = frameY - margen;

        // The stored values are the already expanded ones, so the redraw reproduces this exact
        // square.
        this.frameGuardadoX = drawX;
        this.frameGuardadoY = drawY;
        this.frameGuardadoTamanio = expandido;
        this.matrizGuardada = matrixStack;
        this.tieneDatosFrame = true;

        // Draws immediately, in place of the helper call that was redirected.
        dibujarQuadTextura(matrixStack, drawX, drawY, expandido);
    }

    // After the first pop of the matrix stack, draws the saved frame quad again so
    // that it sits on top of the compass. Runs once per saved frame.
    @Inject(method = "renderMinimap", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22909()V", ordinal = 0, shift = At.Shift.AFTER, remap = false))
    private void sobreponerFrameTrasCompass(CallbackInfo ci) {
        // Skips the redraw when no frame was captured since the last one.
        if (!this.tieneDatosFrame) return;
        // Cleared before drawing so stale data from an earlier pass cannot be drawn again if the
        // ordinal-0 redirect does not run next time.
        this.tieneDatosFrame = false;
        // Uses the stored matrix stack as it stands after the pop, which can differ from the
        // transform used for the first draw.
        dibujarQuadTextura(this.matrizGuardada,
                this.frameGuardadoX, this.frameGuardadoY, this.frameGuardadoTamanio);
    }

    // Ordinal 1: skipped, replaced by the custom quad above.
    @Redirect(
            method = "renderMinimap",
            at = @At(
                    value = "INVOKE",
                    target = "Lxaero/common/minimap/render/MinimapRendererHelper;drawTexturedElipseInsideRectangleFrame(Lnet/minecraft/class_4587;ZZDIIIFFFIIFFFIF)V",
                    ordinal = 1,
                    remap = false
            )
    )
    private void anularBordeAlto(MinimapRendererHelper instance,
                                 class_4587 matrixStack,
                                 boolean textureReset,
                                 boolean textureInvert,
                                 double initAngle,
                                 int indexAngle,
                                 int endAngle,
                                 int sides,
                                 float thickness,
                                 float x,
                                 float y,
                                 int xTexture,
                                 int yTexture,
                                 float width,
                                 float textureWidth,
                                 float textureHeight,
                                 int sewingWidth,
                                 float factorWidth) {
        // Intentionally empty. Our quad was already drawn for ordinal 0.
    }

    // Ordinal 2: skipped, replaced by the custom quad above.
    @Redirect(
            method = "renderMinimap",
            at = @At(
                    value = "INVOKE",
                    target = "Lxaero/common/minimap/render/MinimapRendererHelper;drawTexturedElipseInsideRectangleFrame(Lnet/minecraft/class_4587;ZZDIIIFFFIIFFFIF)V",
                    ordinal = 2,
                    remap = false
            )
    )
    private void anularBordeBajo(MinimapRendererHelper instance,
                                 class_4587 matrixStack,
                                 boolean textureReset,
                                 boolean textureInvert,
                                 double initAngle,
                                 int indexAngle,
                                 int endAngle,
                                 int sides,
                                 float thickness,
                                 float x,
                                 float y,
                                 int xTexture,
                                 int yTexture,
                                 float width,
                                 float textureWidth,
                                 float textureHeight,
                                 int sewingWidth,
                                 float factorWidth) {
        // Intentionally empty. Our quad was already drawn for ordinal 0.
    }

    // Ordinal 3: Xaero's shadow, skipped.
    @Redirect(
            method = "renderMinimap",
            at = @At(
                    value = "INVOKE",
                    target = "Lxaero/common/minimap/render/MinimapRendererHelper;drawTexturedElipseInsideRectangleFrame(Lnet/minecraft/class_4587;ZZDIIIFFFIIFFFIF)V",
                    ordinal = 3,
                    remap = false
            )
    )
    private void anularSombra(MinimapRendererHelper instance,
                              class_4587 matrixStack,
                              boolean textureReset,
                              boolean textureInvert,
                              double initAngle,
                              int indexAngle,
                              int endAngle,
                              int sides,
                              float thickness,
                              float x,
                              float y,
                              int xTexture,
                              int yTexture,
                              float width,
                              float textureWidth,
                              float textureHeight,
                              int sewingWidth,
                              float factorWidth) {
        // Intentionally empty.
    }

    // -------------------------------------------------------------------------
    // Helper: draws the custom ring texture as a single GUI quad
    // -------------------------------------------------------------------------

    private static void dibujarQuadTextura(class_4587 matrixStack, float frameX, float frameY, float frameSize) {
        // Registers the ring texture in sampler slot 0. Binding the same texture id makes it the
        // current 2D texture, so the filter settings below apply to the ring texture object and
        // persist on it.
        RenderSystem.setShaderTexture(0, RING_TEXTURE);
        RenderSystem.bindTexture(RenderSystem.getShaderTexture(0));
        // Force the current texture's filters to LINEAR/LINEAR.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        // The shader must match the vertex format passed to the buffer, which carries a position
        // and one texture coordinate per vertex.
        RenderSystem.setShader(class_757::method_34542);
        // White with full alpha, so the texture's own colours and transparency reach the screen
        // unchanged.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Standard alpha blending lets transparent parts of the ring texture, such as the
        // aperture, show what was drawn beneath.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Vertices are transformed by the top matrix at call time, so the quad follows any
        // translation or scale currently applied to the stack.
        Matrix4f matrix = matrixStack.method_23760().method_23761();
        class_289 tessellator = class_289.method_1348();
        // Starts a batch in the quad mode used for this single four-vertex rectangle.
        class_287 buffer = tessellator.method_60827(
                class_293.class_5596.field_27382,
                class_290.field_1585);

        // Corners go bottom-left, bottom-right, top-right, top-left. UV (0,0) lands at the smaller
        // y, so the whole texture is mapped once, upright, across the square.
        buffer.method_22918(matrix, frameX,             frameY + frameSize, 0.0F).method_22913(0.0F, 1.0F);
        buffer.method_22918(matrix, frameX + frameSize, frameY + frameSize, 0.0F).method_22913(1.0F, 1.0F);
        buffer.method_22918(matrix, frameX + frameSize, frameY,             0.0F).method_22913(1.0F, 0.0F);
        buffer.method_22918(matrix, frameX,             frameY,             0.0F).method_22913(0.0F, 0.0F);

        // Finishes the buffer and submits it right away, so the quad takes its place in the draw
        // order at this exact point.
        class_286.method_43433(buffer.method_60800());
    }
}
