package net.velriro.client.pokepad.widget;

import com.mojang.blaze3d.systems.RenderSystem;

/**
 * {@link net.minecraft.class_342} que dibuja su texto escalado por {@code textScale}, con fondo
 * configurable: panel redondeado, placa, sprite o, por defecto, relleno semitransparente con
 * borde de 1px (blanco al foco). Admite texto de ayuda, texto mostrado transformado y un sufijo
 * no editable mediante subclases.
 */
public class ScaledEditBox extends net.minecraft.class_342 {

    private static final int COLOR_BG = 0x55000000;
    private static final int COLOR_BORDER = 0xFF6E7A99;
    /** Color del borde cuando la caja tiene foco (blanco). */
    private static final int COLOR_FOCUS = 0xFFFFFFFF;
    private static final int COLOR_TEXT = 0xFFE8E8E8;
    private static final int COLOR_HINT = 0xFF808080;

    private final net.minecraft.class_327 font;
    private final float textScale;
    /** Texto de ayuda mostrado en gris cuando la caja está vacía y sin foco. */
    private net.minecraft.class_2561 hintText = net.minecraft.class_2561.method_43473();

    /** Sprite de fondo opcional (sustituye al relleno por defecto). */
    private net.minecraft.class_2960 backgroundSprite = null;
    /** Padding horizontal del texto (por defecto 3px). */
    private int textPadding = 3;
    /** Placa de fondo opcional. */
    private PokePadDraw.Sprite backgroundPlate = null;
    /** Fondo/borde redondeado: radio>=0 usa el panel redondeado. */
    private int panelRadius = -1;
    /**
     * These are read only when panelRadius is 0 or more.
     */
    private int panelBorder;
    private int panelFill;
    private int panelBorderFocused;
    private int panelFillFocused;

    public void setBackgroundSprite(net.minecraft.class_2960 sprite) {
        this.backgroundSprite = sprite;
    }

    /** Activa la placa de fondo; toma precedencia sobre el sprite de fondo. */
    public void setBackgroundPlate(PokePadDraw.Sprite plate) {
        this.backgroundPlate = plate;
    }

    /** Sustituye el fondo por un panel redondeado ({@link PokePadDraw#drawRoundedPanel}). */
    public void setBackgroundPanel(int radius, int border, int fill) {
        this.panelRadius = radius;
        this.panelBorder = border;
        this.panelFill = fill;
        // The focused colours are reset to the rest ones, so setBackgroundPanelFocused must be
        // called after this or its colours are lost.
        this.panelBorderFocused = border;
        this.panelFillFocused = fill;
    }

    /** Colores de borde/fondo del panel con foco (sustituyen a los de reposo). */
    public void setBackgroundPanelFocused(int border, int fill) {
        this.panelBorderFocused = border;
        this.panelFillFocused = fill;
    }

    public void setTextPadding(int padding) {
        // A negative padding is clamped to 0.
        this.textPadding = Math.max(0, padding);
    }

    /** Color del sufijo no editable. */
    private int suffixColor = COLOR_HINT;

    public void setSuffixColor(int argb) {
        this.suffixColor = argb;
    }

    public ScaledEditBox(net.minecraft.class_327 font, int x, int y, int w, int h,
            float textScale, net.minecraft.class_2561 msg) {
        super(font, x, y, w, h, msg);
        this.font = font;
        this.textScale = textScale;
    }

    /** Fija el texto de ayuda mostrado en gris mientras la caja está vacía y sin foco. */
    public void setHintText(net.minecraft.class_2561 hint) {
        this.hintText = hint == null ? net.minecraft.class_2561.method_43473() : hint;
    }

    /**
     * Texto mostrado para el valor actual; las subclases pueden sobrescribirlo para
     * transformar lo que se ve sin cambiar el valor. Por defecto, el valor tal cual.
     */
    protected String displayText(String value) {
        return value;
    }

    /**
     * Sufijo no editable pintado a continuación del texto con {@code suffixColor}.
     * Por defecto ninguno.
     */
    protected String suffixText() {
        return "";
    }

    @Override
    public void method_48579(net.minecraft.class_332 g, int mx, int my, float pt) {
        // When method_1885 is false nothing is drawn, neither background nor text.
        if (!this.method_1885()) {
            return;
        }
        int x = this.method_46426();
        int y = this.method_46427();
        int w = this.method_25368();
        int h = this.method_25364();
        // Precedence: panel, then plate, then sprite, then the default fill. The panel wins even
        // when a plate is set.
        if (panelRadius >= 0) {
            // Panel redondeado, con los colores de foco si la caja tiene foco.
            boolean foco = this.method_25370();
            PokePadDraw.drawRoundedPanel(g, x, y, w, h, panelRadius,
                    foco ? panelBorderFocused : panelBorder,
                    foco ? panelFillFocused : panelFill);
        } else if (this.backgroundPlate != null) {
            PokePadDraw.draw(g, this.backgroundPlate, x, y, w, h);
        } else if (this.backgroundSprite != null) {
            RenderSystem.enableBlend();
            // The colour is set to white so a tint left by earlier drawing does not reach the
            // sprite.
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
            g.method_25293(this.backgroundSprite, x, y, w, h, 0F, 0F, w, h, w, h);
        } else {
            g.method_25294(x, y, x + w, y + h, COLOR_BG);
            g.method_49601(x, y, w, h, this.method_25370() ? COLOR_FOCUS : COLOR_BORDER);
        }

        // El texto se pinta completo sin desplazamiento propio del EditBox; si junto al
        // sufijo no cabe en el ancho disponible, se recorta por la izquierda.
        String value = this.method_1882();
        // The hint shows only when the box is empty and unfocused. A focused empty box shows just
        // the cursor.
        boolean showHint = value.isEmpty() && !this.method_25370();
        // Measuring and clipping act on the transformed text; the value itself is unchanged.
        String text = showHint ? this.hintText.getString() : displayText(value);
        // El sufijo nunca se pinta sobre el texto de ayuda.
        String suffix = showHint ? "" : suffixText();
        int color = showHint ? COLOR_HINT : COLOR_TEXT;
        int innerLeft = x + this.textPadding;
        // Ancho lógico (sin escalar) disponible, descontando el sufijo.
        float suffixW = suffix.isEmpty() ? 0f : this.font.method_1727(suffix);
        // The width is in unscaled units. Example: w 100, padding 3 and scale 0.5 give 188; a 20px
        // suffix leaves 168. The clamp stops a wide suffix from making it negative.
        float maxLogical = Math.max(0f, (float) (w - this.textPadding * 2) / this.textScale - suffixW);
        if (this.font.method_1727(text) > maxLogical) {
            // Leading characters are dropped one at a time until the rest fits, so the end stays
            // visible. If nothing fits, the text ends up empty.
            int start = 0;
            while (start < text.length()
                    && this.font.method_1727(text.substring(start)) > maxLogical) {
                start++;
            }
            text = text.substring(start);
        }
        // Vertical centring uses the scaled line height, rounded to whole pixels.
        int ty = y + Math.round((h - this.font.field_2000 * this.textScale) / 2F);
        drawScaled(g, text, innerLeft, ty, color);
        // This is in screen pixels. The cursor always sits after the shown text, never at an inner
        // edit position.
        int afterText = innerLeft
                + Math.round(this.font.method_1727(text) * this.textScale);

        // Cursor parpadeante (~0.5 s) cuando la caja tiene foco.
        if (!showHint && this.method_25370() && System.currentTimeMillis() / 500L % 2L == 0L) {
            // 500ms on, 500ms off. Example: 1250ms / 500 = 2, which is even, so the cursor is
            // shown.
            g.method_25294(afterText, ty, afterText + 1,
                    ty + Math.round(this.font.field_2000 * this.textScale), COLOR_TEXT);
        }

        // Sufijo a la escala del texto, con su propio color, pegado a continuación del
        // texto + cursor.
        if (!suffix.isEmpty()) {
            // The 1px offset keeps the suffix clear of the cursor column.
            drawScaled(g, suffix, afterText + 1, ty, this.suffixColor);
        }
    }

    /**
     * Translating before scaling keeps x and y in screen coordinates while only the glyphs shrink.
     * Push and pop restore the pose.
     */
    private void drawScaled(net.minecraft.class_332 g, String text, int x, int y, int color) {
        net.minecraft.class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0F);
        pose.method_22905(this.textScale, this.textScale, 1F);
        g.method_51433(this.font, text, 0, 0, color, false);
        pose.method_22909();
    }
}
