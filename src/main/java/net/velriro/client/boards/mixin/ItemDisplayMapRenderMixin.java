package net.velriro.client.boards.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1806;
import net.minecraft.class_22;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_8113;
import net.minecraft.class_8138;
import net.minecraft.class_9209;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Interceptamos el render del ítem del ItemDisplay para los stacks de
 * FILLED_MAP y dibujamos el contenido real del mapa en lugar del modelo del ítem.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_8138.class_8140.class)
public abstract class ItemDisplayMapRenderMixin {

    /**
     * Runs at HEAD and is cancellable, so it can replace the item render completely. When any
     * check below fails, the method returns without cancelling and the normal item render runs.
     */
    @Inject(method = "method_49055(Lnet/minecraft/class_8113$class_8122;Lnet/minecraft/class_8113$class_8122$class_8226;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;IF)V", at = @At("HEAD"), cancellable = true)
    private void velriro$renderMapContent(class_8113.class_8122 display,
                                             class_8113.class_8122.class_8226 renderState,
                                             class_4587 poseStack,
                                             class_4597 bufferSource,
                                             int packedLight,
                                             float partialTick,
                                             CallbackInfo ci) {
        class_1799 stack = renderState.comp_1322();

        // Only stacks of this one item take the map path. Every other stack falls through
        // untouched.
        if (!stack.method_31574(class_1802.field_8204)) return;

        class_9209 mapId = stack.method_57824(class_9334.field_49646);
        // A stack of that item with no id component cannot be looked up, so the normal model is
        // drawn.
        if (mapId == null) return;

        class_22 mapData = class_1806.method_7997(mapId, display.method_37908());
        // The lookup is made against the display's own world. Data that is not available there yet
        // falls back to the item model for this frame.
        if (mapData == null) return;

        // All early returns come before this push, so every push here is matched by the pop below.
        poseStack.method_22903();

        // Rotación 180° para corregir la orientación de la textura
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(180.0F));
        // The scale is 1/128 (0.0078125), so 128 drawing units become one pose unit.
        poseStack.method_22905(0.0078125F, 0.0078125F, 0.0078125F);
        // Shifting by -64 on both axes puts the point (64, 64) at the origin, which is the middle
        // of a 128-unit square.
        poseStack.method_46416(-64.0F, -64.0F, 0.0F);
        // After the scale, this moves one scaled unit (1/128 of a pose unit) along negative Z.
        poseStack.method_46416(0.0F, 0.0F, -1.0F);

        // Draws into the buffer source and packed light that the display passed in, not into
        // separate ones.
        class_310.method_1551()
                .field_1773
                .method_3194()
                .method_1773(poseStack, bufferSource, mapId, mapData, true, packedLight);

        // Must run before the cancel, so the caller's pose stack is returned balanced.
        poseStack.method_22909();

        // Cancelamos el render del ítem para que solo se muestre el mapa,
        // no el modelo base del item encima.
        ci.cancel();
    }
}
