package net.velriro.client.pokepad.widget;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1144;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_7919;

/**
 * Botón sin fondo ni tinte: solo un label dibujado sin sombra, centrado o
 * alineado a la izquierda.
 *
 * <p><b>Click sound</b>: por defecto suena {@link PokePadSounds#CLICK_SHORT};
 * {@link #setClickSound} permite reemplazarlo por widget.</p>
 *
 * <p><b>Escala</b>: el label se dibuja a escala 1 si entra en el ancho del
 * botón (menos 2 px centrado, menos 4 px alineado a la izquierda); si no, se
 * achica hasta que quepa, siempre acotado por {@link #maxScale}.</p>
 *
 * <p>{@code leftAligned}: el label arranca a 2 px del borde izquierdo en vez
 * de ir centrado.</p>
 */
@Environment(EnvType.CLIENT)
public class PokePadTextButton extends class_4185 {

    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_HOVER = 0xFFFFFFFF;
    private static final int COLOR_INACTIVE = 0x77666666;

    private final String label;
    private boolean leftAligned = false;
    private float maxScale = 1.0f;
    private int normalColor = COLOR_NORMAL;
    private class_3414 clickSound = PokePadSounds.CLICK_SHORT;

    public PokePadTextButton(int x, int y, int w, int h, String label,
                              class_2561 tooltip, class_4185.class_4241 onPress) {
        super(x, y, w, h, class_2561.method_43473(), onPress, field_40754);
        this.label = label;
        if (tooltip != null) this.method_47400(class_7919.method_47407(tooltip));
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Priority is inactive colour, then hover colour, then normalColor. A custom colour does
        // not show on hover.
        int color = !this.field_22763
                ? COLOR_INACTIVE
                : (this.method_49606() ? COLOR_HOVER : normalColor);
        class_327 tr = class_310.method_1551().field_1772;
        int textWidth = tr.method_1727(label);
        // Left-aligned text starts 2 px in and keeps 2 px on the right, which totals 4. Math.max
        // keeps the divisor at least 1 on very narrow buttons.
        int maxLabelWidth = Math.max(1, field_22758 - (leftAligned ? 4 : 2));
        // Example: width 50 centred gives 48; a label 64 wide gets 48/64 = 0.75, then the maxScale
        // cap applies.
        float scale = textWidth <= maxLabelWidth
                ? 1.0f
                : (float) maxLabelWidth / textWidth;
        scale = Math.min(scale, maxScale);
        // Centrado vertical según la altura ya escalada del label.
        int labelHeight = Math.round(tr.field_2000 * scale);
        float tx = leftAligned ? method_46426() + 2 : method_46426() + field_22758 / 2f;
        float cy = method_46427() + (field_22759 - labelHeight) / 2f;

        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(tx, cy, 0);
        pose.method_22905(scale, scale, 1f);
        // The offset is in unscaled font units. A centred label is shifted by half its own width
        // so it sits on tx.
        g.method_51433(tr, label, leftAligned ? 0 : -textWidth / 2, 0, color, false);
        pose.method_22909();
    }

    public void setLeftAligned(boolean leftAligned) { this.leftAligned = leftAligned; }
    public void setMaxScale(float maxScale) { this.maxScale = maxScale; }
    public void setColor(int color) { this.normalColor = color; }

    /** Override puntual del sonido de click de fábrica. */
    public void setClickSound(class_3414 sound) { this.clickSound = sound; }

    @Override
    public void method_25354(class_1144 handler) {
        handler.method_4873(class_1109.method_4758(clickSound, 1.0f));
    }

}
