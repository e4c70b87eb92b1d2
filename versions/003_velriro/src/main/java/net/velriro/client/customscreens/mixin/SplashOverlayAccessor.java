package net.velriro.client.customscreens.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4011;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Da acceso al progreso y a la recarga ({@link class_4011}) de la pantalla
 * de carga {@code class_425}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_425.class)
public interface SplashOverlayAccessor {

    /**
     * The getter and the setter point to the same field, so the progress can be both read and
     * overwritten.
     */
    @Accessor("field_17770")
    float getProgress();

    @Accessor("field_17770")
    void setProgress(float progress);

    /**
     * Only a getter is exposed for the reload object, with no setter.
     */
    @Accessor("field_17767")
    class_4011 getReload();
}
