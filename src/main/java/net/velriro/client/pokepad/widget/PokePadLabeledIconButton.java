package net.velriro.client.pokepad.widget;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

/**
 * Botón con un ícono quieto y un label (una o más líneas de texto) centrado
 * por encima, sin animación.
 *
 * <p>Extiende {@link PokePadIconButton} y reutiliza su dibujado del ícono tal
 * cual. El label se dibuja encima, con sombra.
 *
 * <p>El label arranca de {@link #maxScale} como tope de tamaño y, si no entra
 * en el ancho del botón menos {@link #H_PADDING} píxeles (o en el alto menos
 * {@link #V_PADDING}), achica la escala justo lo necesario hasta que quepa.
 * Las líneas se apilan con el alto de línea de la fuente real.
 */
@Environment(EnvType.CLIENT)
public class PokePadLabeledIconButton extends PokePadIconButton {

    /**
     * The label fits within the button width minus these pixels and the height minus V_PADDING.
     * This is a total for both sides, not a per-side margin.
     */
    private static final int H_PADDING = 6;
    private static final int V_PADDING = 4;
    private static final int COLOR_INACTIVE = 0x77666666;

    private final List<String> lines;
    private final int color;
    private float maxScale = 0.7f;

    public PokePadLabeledIconButton(int x, int y, int w, int h,
                                    class_2960 iconSprite,
                                    class_2960 iconHoverSprite,
                                    List<String> lines,
                                    int color,
                                    class_2561 tooltip,
                                    class_4185.class_4241 onPress) {
        super(x, y, w, h, iconSprite, iconHoverSprite, tooltip, onPress);
        // Later changes to the caller's list do not affect the label. List.copyOf throws
        // NullPointerException for a null list or a null element.
        this.lines = List.copyOf(lines);
        this.color = color;
    }

    /**
     * Tope de escala del label antes de achicarse para que entre dentro de
     * los márgenes. Default 0.7.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_48579(g, mouseX, mouseY, partialTick);

        class_327 tr = class_310.method_1551().field_1772;
        // Starts at 1 so the width ratio never divides by zero when every line is empty.
        int maxLineWidth = 1;
        for (String s : lines) maxLineWidth = Math.max(maxLineWidth, tr.method_1727(s));
        float widthAvailable = (field_22758 - H_PADDING) / (float) maxLineWidth;
        float heightAvailable = field_22759 - V_PADDING;
        float scale = Math.min(maxScale, Math.min(widthAvailable, heightAvailable / ((float) lines.size() * tr.field_2000)));
        // Altura real del bloque completo (todas las líneas apiladas), porque
        // el centrado vertical de abajo se mide contra esto, no contra una sola línea.
        float blockHeight = lines.size() * tr.field_2000 * scale;
        float cx = method_46426() + field_22758 / 2f;
        float cy = method_46427() + (field_22759 - blockHeight) / 2f;
        int textColor = field_22763 ? color : COLOR_INACTIVE;
        class_4587 pose = g.method_51448();
        // Each line gets its own push/pop pair, so one line's translate and scale do not carry
        // into the next.
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            pose.method_22903();
            pose.method_46416(cx, cy + i * tr.field_2000 * scale, 0);
            pose.method_22905(scale, scale, 1f);
            // The x offset is in unscaled font units, so after scaling the line stays centred on
            // cx.
            g.method_51433(tr, line, -tr.method_1727(line) / 2, 0, textColor, true);
            pose.method_22909();
        }
    }
}
