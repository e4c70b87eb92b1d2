package net.velriro.client.pokepad.widget;

import net.velriro.client.pokepad.phone.PokePadSounds;

/**
 * Botón de <b>texto puro</b> para la PokePad. A
 * diferencia de {@link PokePadSpriteButton} NO pinta ninguna placa/sprite: solo dibuja el label
 * (centrado o alineado a la izquierda), en blanco con el ratón encima.
 * Hereda el resto del contrato del botón de vanilla (handlers de clic,
 * active/inactive, tooltip). Reproduce un sonido de clic configurable.
 */
public class PokePadTextButton extends net.minecraft.class_4185 {

    /**
     * The rest colour is grey and hover is white, so hover is visible by default unless setColor
     * picks white.
     */
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_HOVER = 0xFFFFFFFF;
    private static final int COLOR_INACTIVE = 0x77666666;

    private net.minecraft.class_2561 label;
    private boolean leftAligned = false;
    private int leftPad = 2;
    private float maxScale = 1.0F;
    private int normalColor = COLOR_NORMAL;
    /**
     * Sonido opcional; por defecto el click sintético de la PokePad.
     */
    private net.minecraft.class_3414 clickSound = PokePadSounds.CLICK_SHORT;

    public PokePadTextButton(int x, int y, int width, int height, String label,
            net.minecraft.class_2561 tooltip, net.minecraft.class_4185.class_4241 onPress) {
        super(x, y, width, height, net.minecraft.class_2561.method_43473(), onPress,
                field_40754);
        setLabel(label);
        if (tooltip != null) {
            this.method_47400(net.minecraft.class_7919.method_47407(tooltip));
        }
    }

    @Override
    protected void method_48579(net.minecraft.class_332 g, int mx, int my, float pt) {
        int color = !this.field_22763 ? COLOR_INACTIVE
                : (this.method_49606() ? COLOR_HOVER : this.normalColor);
        net.minecraft.class_327 font = net.minecraft.class_310.method_1551().field_1772;
        int fontW = font.method_27525(this.label);
        // Left-aligned text reserves leftPad plus 2px; centred text reserves 2px. Example: width
        // 60 with leftPad 4 gives textAreaW 54.
        int padH = this.leftAligned ? (this.leftPad + 2) : 2;
        // Math.max keeps the divisor positive; an empty label measures 0 and keeps scale 1.
        int textAreaW = Math.max(1, this.field_22758 - padH);
        float scale = fontW <= textAreaW ? 1.0F : (float) textAreaW / fontW;
        // Mismo patrón que PokePadSpriteButton: reduce si no cabe y nunca supera maxScale.
        scale = Math.min(scale, this.maxScale);
        int scaledH = Math.round(font.field_2000 * scale);
        // Left-aligned text starts at the origin, offset by leftPad. Centred text starts at
        // -fontW/2 unscaled, so scaling keeps it centred.
        float tx = this.leftAligned ? (this.method_46426() + this.leftPad)
                : (this.method_46426() + this.field_22758 / 2F);
        float ty = this.method_46427() + (this.field_22759 - scaledH) / 2F;
        net.minecraft.class_4587 pose = g.method_51448();
        // Push and pop must stay paired so the pose change does not leak.
        pose.method_22903();
        pose.method_46416(tx, ty, 0F);
        pose.method_22905(scale, scale, 1F);
        // Sin sombra.
        g.method_51439(font, this.label, this.leftAligned ? 0 : -fontW / 2, 0, color, false);
        pose.method_22909();
    }

    /**
     * Sustituye el label (se vacía con {@code null}).
     */
    public void setLabel(String label) {
        // null passes through to the component overload, which substitutes an empty component. The
        // label is therefore never null when measured.
        setLabel(label == null ? null : net.minecraft.class_2561.method_43470(label));
    }

    /** Sustituye el label con un componente (preserva su formato). */
    public void setLabel(net.minecraft.class_2561 label) {
        this.label = label == null ? net.minecraft.class_2561.method_43473() : label;
    }

    /**
     * Alinea el texto a la izquierda (en vez de al centro). Por defecto centrado.
     */
    public void setLeftAligned(boolean aligned) {
        this.leftAligned = aligned;
    }

    /** Padding izquierdo del texto (px). */
    public void setLeftPad(int px) {
        // A negative padding is clamped to 0.
        this.leftPad = Math.max(0, px);
    }

    /**
     * Cap de escala del label (≤ 1 evita agrandar; subirlo lo permite).
     */
    public void setMaxScale(float scale) {
        // Not clamped. Because scale is at most 1 before the cap, only values below 1 change the
        // result.
        this.maxScale = scale;
    }

    /**
     * Color del texto en reposo (ARGB): mantiene el hover
     * blanco pero sustituye el gris por defecto.
     */
    public void setColor(int color) {
        this.normalColor = color;
    }

    /**
     * Cambia el sonido que reproduce este botón en {@link #method_25354}.
     */
    public void setClickSound(net.minecraft.class_3414 sound) {
        this.clickSound = sound;
    }

    @Override
    public void method_25354(net.minecraft.class_1144 handler) {
        // super is not called, so only clickSound plays.
        handler.method_4873(net.minecraft.class_1109.method_4758(this.clickSound, 1.0F));
    }
}
