package net.velriro.client.tablist.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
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

/**
 * Dibuja la textura {@code assets/velriro-client/textures/gui/title_network.png}
 * dentro del panel del tab overlay vanilla.
 *
 *  - Desplaza hacia abajo el contenido del panel {@link #STRIP_HEIGHT} píxeles;
 *  - extiende el primer fill del panel hacia arriba la misma cantidad;
 *  - al terminar {@code method_1919} dibuja la textura centrada en la franja libre.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public abstract class PlayerTabOverlayTitleMixin {

    private static final class_2960 TEXTURE_TITLE_NETWORK =
        class_2960.method_60655("velriro-client",
                      "textures/gui/title_network.png");

    /** Dimensión original de la textura en píxeles. */
    private static final int TEXTURE_W = 2048;
    private static final int TEXTURE_H = 512;

    /** Altura con la que se dibuja el título. */
    private static final int TITLE_RENDER_HEIGHT = 28;

    /** Ancho con el que se dibuja el título. */
    private static final int TITLE_RENDER_WIDTH = java.lang.Math.round(112F);

    /** Padding vertical arriba y abajo del título dentro de la franja. */
    private static final int STRIP_PADDING_V_TOP    = 7;
    private static final int STRIP_PADDING_V_BOTTOM = 3;

    /** Altura de la franja = título + paddings (38). */
    private static final int STRIP_HEIGHT = TITLE_RENDER_HEIGHT + STRIP_PADDING_V_TOP + STRIP_PADDING_V_BOTTOM;

    /**
     * Y superior del panel vanilla.
     */
    private static final int VANILLA_PANEL_TOP_Y = 9;

    /**
     * Suma {@code STRIP_HEIGHT} a la primera constante 10 de {@code method_1919},
     * desplazando el contenido del panel hacia abajo para dejar sitio al título.
     */
    @ModifyConstant(method = "method_1919", constant = @Constant(intValue = 10, ordinal = 0))
    private int velriro$pushPanelTopY(int original) {
        return original + STRIP_HEIGHT;
    }

    /**
     * Marca que el fill del panel se extendió en esta llamada; se consume en RETURN.
     */
    @Unique private static boolean velriro$panelExtended = false;

    /** Extiende el borde superior del primer fill {@code STRIP_HEIGHT} píxeles hacia arriba. */
    @WrapOperation(method = "method_1919",
                   at = @At(value = "INVOKE",
                            target = "Lnet/minecraft/class_332;method_25294(IIIII)V",
                            ordinal = 0))
    private void velriro$extendFirstFillUpward(class_332 context,
                                                 int x1, int y1, int x2, int y2, int color,
                                                 Operation<Void> original) {
        velriro$panelExtended = true;
        original.call(context, x1, y1 - STRIP_HEIGHT, x2, y2, color);
    }

    /**
     * Si el panel se extendió, dibuja la textura del título centrada
     * horizontalmente dentro de la franja.
     */
    @Inject(method = "method_1919",
            at = @At("RETURN"))
    private void velriro$drawTitleInsidePanel(class_332 context,
                                                int scaledWindowWidth,
                                                class_269 scoreboard,
                                                @Nullable class_266 objective,
                                                CallbackInfo ci) {
        if (!velriro$panelExtended) {
            return;
        }
        velriro$panelExtended = false;

        int titleX = scaledWindowWidth / 2 - TITLE_RENDER_WIDTH / 2;
        int titleY = 16;

        // Reinicia el color del shader para que la textura no salga teñida
        // por un estado dejado por otro render.
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.enableBlend();

        context.method_25293(TEXTURE_TITLE_NETWORK,
            titleX, titleY,
            TITLE_RENDER_WIDTH, TITLE_RENDER_HEIGHT,
            0, 0,
            TEXTURE_W, TEXTURE_H,
            TEXTURE_W, TEXTURE_H);
    }
}
