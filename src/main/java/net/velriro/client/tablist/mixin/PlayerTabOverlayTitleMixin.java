/*
 * Makes room for a title image at the top of the panel drawn by method_1919 and draws it there
 * through three hooks. A raised constant pushes the contents down, the first fill call is
 * stretched upward over the gap, and a hook at return draws the texture. A static flag set by the
 * fill hook lets the return hook draw only when that stretch happened in the same call.
 */
package net.velriro.client.tablist.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_355;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Injection target: PlayerTabOverlay.renderPlayerList (method_1919)
@Mixin(class_355.class)
public abstract class PlayerTabOverlayTitleMixin {
    private static final class_2960 TEXTURE_TITLE_NETWORK =
            class_2960.method_60655("velriro-client", "textures/gui/title_network.png");
    // Texture intrinsic dimensions
    private static final int TEXTURE_W = 2048;
    private static final int TEXTURE_H = 512;
    // Displayed title height; width is derived from the texture aspect ratio.
    private static final int TITLE_RENDER_HEIGHT = 28;
    /**
     * 2048 / 512 gives a 4:1 ratio, so a height of 28 yields a width of 112.
     */
    private static final int TITLE_RENDER_WIDTH  = Math.round(TITLE_RENDER_HEIGHT * (float) TEXTURE_W / TEXTURE_H);

    // Strip layout: padding above and below the title.
    private static final int STRIP_PADDING_V_TOP    = 7;
    private static final int STRIP_PADDING_V_BOTTOM = 3;
    /**
     * 7 + 28 + 3 = 38, so the first int constant 10 becomes 48 and the first fill starts 38 pixels
     * higher.
     */
    private static final int STRIP_HEIGHT = STRIP_PADDING_V_TOP + TITLE_RENDER_HEIGHT + STRIP_PADDING_V_BOTTOM;
    private static final int VANILLA_PANEL_TOP_Y = 9;

    @Unique
    private static boolean velriro$panelExtended = false;

    @ModifyConstant(
            method = "method_1919",
            constant = @Constant(intValue = 10, ordinal = 0)
    )
    private int velriro$pushPanelTopY(int original) {
        // push the panel contents down by STRIP_HEIGHT so we have room for the title strip
        return original + STRIP_HEIGHT;
    }

    @WrapOperation(
            method = "method_1919",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_332;method_25294(IIIII)V",
                     ordinal = 0)
    )
    private void velriro$extendFirstFillUpward(
            class_332 graphics, int x1, int y1, int x2, int y2, int color, Operation<Void> original) {
        velriro$panelExtended = true;
        // Moving only y1 up grows the background upward to cover the strip while its bottom edge
        // stays where it was.
        original.call(graphics, x1, y1 - STRIP_HEIGHT, x2, y2, color);
    }

    @Inject(
            method = "method_1919",
            at = @At("RETURN")
    )
    private void velriro$drawTitleInsidePanel(
            class_332 graphics, int width, class_269 scoreboard, @Nullable class_266 objective, CallbackInfo ci) {
        if (!velriro$panelExtended) return;
        // Resetting here means the next call draws the title only if its own fill ran again.
        velriro$panelExtended = false;

        // Centres the 112-pixel image: with a width of 320 it starts at 160 - 56 = 104.
        int titleX = width / 2 - TITLE_RENDER_WIDTH / 2;
        int titleY = 16;
        // Opaque white keeps the texture from being tinted by a shader color left by earlier
        // drawing, and blending lets its transparent pixels show the panel beneath.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();
        // 11-param blit: (texture, x, y, renderW, renderH, u, v, sampleW, sampleH, texW, texH)
        // The full texture is sampled and scaled to renderW×renderH.
        graphics.method_25293(
                TEXTURE_TITLE_NETWORK,
                titleX, titleY, TITLE_RENDER_WIDTH, TITLE_RENDER_HEIGHT,
                0f, 0f, TEXTURE_W, TEXTURE_H,
                TEXTURE_W, TEXTURE_H
        );
    }
}
