package net.velriro.client.customscreens.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Expone el método que dibuja la barra de progreso de la pantalla de carga
 * {@code class_425}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_425.class)
public interface SplashOverlayInvoker {

    /**
     * The parameters are passed in the order the target method declares: context, minX, y, maxX,
     * minY, progress.
     */
    @Invoker("method_18103")
    void invokeDrawProgressBar(class_332 context, int minX, int y, int maxX, int minY, float progress);
}
