package net.velriro.safari.content;

import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Efecto «Oculto» de la Zona Safari. No hace nada por sí solo.
 */
public final class SafariEffects {

    /** {@code #9aa0a6}: gris. */
    private static final int COLOR = 0x9AA0A6;

    /**
     * Registered when the class loads, under velriro-client rather than MOD_ID. init() exists only
     * to trigger that.
     */
    public static final class_6880<class_1291> OCULTO = class_2378.method_47985(
            class_7923.field_41174,
            class_2960.method_60655("velriro-client", "safari_oculto"),
            new SafariOcultoEffect());

    private SafariEffects() {
    }

    /** Fuerza el class-init. */
    public static void init() {
    }

    /**
     * It has no overrides, so the effect carries only its category and color.
     */
    private static final class SafariOcultoEffect extends class_1291 {

        private SafariOcultoEffect() {
            super(class_4081.field_18271, COLOR);
        }
    }
}
