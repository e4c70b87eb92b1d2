/*
 * Adds one more slider to the sound options screen after its method_60325 finishes, bound to the
 * cinematic volume in CinematicsConfig. The slider starts at the stored volume, and each move goes
 * through setVolumenCinematico, which clamps and saves the config file.
 */
package net.velriro.client.cinematics.mixin;

import net.velriro.client.cinematics.config.CinematicsConfig;
import net.minecraft.class_2561;
import net.minecraft.class_315;
import net.minecraft.class_437;
import net.minecraft.class_443;
import net.minecraft.class_4667;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Agrega un slider de volumen de los cinemáticos a la pantalla de opciones de sonido, al final de
 * la lista de opciones.
 */
@Mixin(class_443.class)
public abstract class SoundOptionsScreenMixin extends class_4667 {

    protected SoundOptionsScreenMixin(class_437 parent, class_315 gameOptions, class_2561 title) {
        super(parent, gameOptions, title);
    }

    @Inject(method = "method_60325", at = @At("TAIL"))
    private void diosesmoncinematics$agregarSliderCinematica(CallbackInfo ci) {
        // The label shows the translated off text at exactly 0.0 and otherwise a rounded
        // percentage; for example, 0.456 gives 46%.
        class_7172<Double> opcionCinematica = new class_7172<Double>(
                "options.diosesmoncinematics.cinematicVolume",
                class_7172.method_42399(),
                (etiqueta, valor) -> {
                    // 0.0 se muestra como "apagado" en vez de "0%".
                    class_2561 textoValor = valor == 0.0
                            ? class_2561.method_43471("options.off")
                            : class_2561.method_43470(Math.round(valor.floatValue() * 100f) + "%");
                    return class_2561.method_43469("options.generic_value", etiqueta, textoValor);
                },
                class_7172.class_7177.field_37875, // mínimo 0.0, máximo 1.0
                CinematicsConfig.getVolumenCinematico(),
                CinematicsConfig::setVolumenCinematico);

        // Because this runs at the tail of the injected method, the slider goes after the options
        // the screen has already added.
        this.field_51824.method_20406(opcionCinematica);
    }
}
