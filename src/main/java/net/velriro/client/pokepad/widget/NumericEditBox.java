package net.velriro.client.pokepad.widget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;

/**
 * Caja de texto que solo acepta dígitos, con escala tipográfica.
 *
 * <p>Configurable:
 * <ul>
 *   <li>{@link #setGrouping(boolean)} agrupa los miles con '.' visualmente
 *       (el valor real sigue siendo dígitos crudos).</li>
 *   <li>{@link #setSuffix(String)} dibuja un sufijo tras el texto.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class NumericEditBox extends ScaledEditBox {

    private boolean grouping = false;
    private String suffix = "";

    public NumericEditBox(class_327 font, int x, int y, int width, int height, float textScale,
                          class_2561 message) {
        super(font, x, y, width, height, textScale, message);
        // The filter checks the whole candidate text, so an empty box passes, while signs, spaces
        // and the grouping dots are rejected and never reach the value.
        method_1890(s -> s.chars().allMatch(c -> c >= '0' && c <= '9'));
    }

    /** Activa el separador de miles "." (solo presentación). */
    public void setGrouping(boolean v) { this.grouping = v; }

    /** Sufijo dibujado tras el texto; vacío = sin sufijo. */
    public void setSuffix(String s) { this.suffix = s == null ? "" : s; }

    @Override
    protected String displayText(String value) {
        return grouping ? groupThousands(value) : value;
    }

    @Override
    protected String suffixText() {
        return suffix;
    }

    /** Agrupa dígitos en bloques de tres con '.' (1234567 → 1.234.567). Los
     *  cortos quedan sin cambios; la entrada no se toca (solo presentación). */
    public static String groupThousands(String digits) {
        // A null input gives "" and up to three digits come back unchanged, so the loop below
        // always has at least four digits.
        if (digits == null || digits.length() <= 3) return digits == null ? "" : digits;
        StringBuilder sb = new StringBuilder();
        int n = digits.length();
        for (int i = 0; i < n; i++) {
            // A dot goes before a digit when the digits left are a multiple of three; for n=7 that
            // is i=1 and i=4, giving 1.234.567.
            if (i > 0 && (n - i) % 3 == 0) sb.append('.');
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
