/*
 * Adds a flush of the client's main buffer source inside the static method_48472 of class_490,
 * placed right before that method calls method_51452 on the passed class_332.
 */
package net.velriro.client.armors.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_490.class)
public abstract class InventoryScreenMixin {

    /**
     * Justo antes de GuiGraphics.method_51452(), vaciamos también el buffer
     * principal del cliente, donde queda la armadura de GeckoLib.
     */
    @Inject(
            method = "method_48472",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_51452()V"
            )
    )
    private static void velriro$flushGeckolibArmorBatch(
            class_332 guiGraphics, float x, float y, float scale,
            Vector3f translate, Quaternionf pose,
            Quaternionf cameraOrientation, class_1309 entity,
            CallbackInfo ci
    ) {
        // Follows the client singleton to its buffer holder, then to the main source, and calls
        // method_22993 to empty it. Because this happens before method_51452, the GeckoLib armor
        // batched there is drawn in the same pass. The handler is static because the target method
        // is.
        class_310.method_1551().method_22940().method_23000().method_22993();
    }
}
