package net.velriro.client.cinematics.mixin;

import net.velriro.client.cinematics.config.CinematicsConfig;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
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
 * Agrega el slider "Cinematicas" a los controles de la pantalla
 * de opciones de Sonido.
 * <p>
 * {@link #field_51824} es el {@code OptionListWidget} interno de la {@code SoundOptionsScreen}
 */
@Environment(EnvType.CLIENT)
@Mixin(class_443.class)
public abstract class SoundOptionsScreenMixin extends class_4667 {

    /**
     * This constructor only matches the superclass constructor so the class compiles.
     */
    protected SoundOptionsScreenMixin(class_437 parent, class_315 gameOptions, class_2561 titulo) {
        super(parent, gameOptions, titulo);
    }
    /**
     * Agrega el slider de volumen cinematico al final de los controles (despues de los controles vanilla).
     * El cambio se persiste inmediatamente via {@link CinematicsConfig#setVolumenCinematico(double)}.
     */
    @Inject(method = "method_60325", at = @At("TAIL"))
    private void diosesmoncinematics$agregarSliderCinematica(CallbackInfo ci) {
        class_7172<Double> opcionCinematica = new class_7172<>(
                "options.diosesmoncinematics.cinematicVolume",
                class_7172.method_42399(),
                (etiqueta, valor) -> {
                    // Exactly 0.0 shows the "off" label. Other values become a rounded percentage,
                    // for example 0.456 becomes "46%".
                    class_2561 textoValor = valor == 0.0D
                            ? class_2561.method_43471("options.off")
                            : class_2561.method_43470(Math.round(valor.floatValue() * 100.0F) + "%");
                    return class_2561.method_43469("options.generic_value", etiqueta, textoValor);
                },
                class_7172.class_7177.field_37875,
                CinematicsConfig.getVolumenCinematico(),
                CinematicsConfig::setVolumenCinematico);
        // The initial value is read from the config when the controls are built. Each change goes
        // through the setter, which clamps and saves.
        this.field_51824.method_20406(opcionCinematica);
    }
}
