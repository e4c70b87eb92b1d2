package net.velriro.client.pokepad.widget;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1144;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_7919;

/**
 * Botón genérico con sprites (normal/hover/pressed) y label de texto opcional.
 * No tiene animación propia: cualquier cambio de texto o estado visual lo
 * maneja quien usa el widget, desde afuera.
 *
 * <p><b>Tooltip</b>: se usa el tooltip de ratón nativo de Minecraft
 * ({@code method_47400} con {@code class_7919.method_47407(tooltip)}).
 * Con {@code tooltip = null} no se setea ninguno.</p>
 *
 * <p><b>Click sound</b>: por defecto suena {@link PokePadSounds#CLICK_SHORT};
 * {@link #setClickSound} permite reemplazarlo por widget.</p>
 *
 * <p><b>Label</b>: se dibuja centrado, sin sombra, a escala 1 si entra en el
 * ancho del botón menos 2 px; si no, se achica hasta que quepa, siempre
 * acotado por {@link #setMaxScale}.</p>
 */
@Environment(EnvType.CLIENT)
public class PokePadSpriteButton extends class_4185 {

    /** Sonido de click, default del teléfono. Override puntual por widget con {@link #setClickSound}. */
    private class_3414 clickSound = PokePadSounds.CLICK_SHORT;

    private static final int COLOR_NORMAL   = 0xFFFFFFFF;
    private static final int COLOR_HOVER    = 0xFFFFFFFF;
    private static final int COLOR_INACTIVE = 0x77666666;

    /**
     * Only the normal sprite is fixed. Hover and pressed can be changed or set later through
     * setters.
     */
    private final class_2960 normal;
    private class_2960 hover;
    private class_2960 pressed;
    /**
     * Never null, because setLabel maps null to "", so isEmpty below cannot fail.
     */
    private String label = "";
    private float maxScale = 1.0f;
    private int textColor = COLOR_NORMAL;

    /** Mientras el botón está presionado con el ratón se dibuja el sprite {@code pressed}. */
    private boolean held = false;

    /** @param normal sprite de estado normal
     *  @param hover  sprite con hover, o {@code null} para usar siempre el normal
     */
    public PokePadSpriteButton(int x, int y, int w, int h,
                                class_2960 normal, class_2960 hover,
                                class_2561 tooltip,
                                class_4185.class_4241 onPress) {
        super(x, y, w, h, class_2561.method_43473(), onPress, field_40754);
        this.normal = normal;
        this.hover = hover;
        if (tooltip != null) this.method_47400(class_7919.method_47407(tooltip));
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Priority is pressed while held, then hover (only if active and hovered), then normal. A
        // null pressed or hover sprite falls through to the next one.
        class_2960 sprite = held && pressed != null ? pressed
                : (this.field_22763 && this.method_49606() && hover != null ? hover : normal);

        RenderSystem.enableBlend();
        // Inactive only fades to half alpha, with no grey tint.
        RenderSystem.setShaderColor(1, 1, 1, this.field_22763 ? 1f : 0.5f);

        int w = field_22758, h = field_22759;
        g.method_25293(sprite, method_46426(), method_46427(), w, h, 0, 0, w, h, w, h);
        RenderSystem.setShaderColor(1, 1, 1, 1);

        // An empty label skips all text work, leaving a sprite-only button.
        if (label.isEmpty()) return;
        // On hover COLOR_HOVER replaces textColor, so a custom colour shows only when the button
        // is not hovered.
        int color = !this.field_22763 ? COLOR_INACTIVE : (this.method_49606() ? COLOR_HOVER : textColor);
        class_327 tr = class_310.method_1551().field_1772;
        int ancho = tr.method_1727(label);
        // Deja 1 px de aire a cada lado; un label más ancho se achica para no invadir la caja.
        int maxW = Math.max(1, field_22758 - 2);
        // Example: width 60 gives maxW 58; a label 80 wide gets 58/80 = 0.725.
        float labelScale = ancho <= maxW ? 1.0f : (float) maxW / ancho;
        // Because labelScale is never above 1, a maxScale above 1 has no effect.
        labelScale = Math.min(labelScale, maxScale);
        // Rounded to whole pixels for centring: 9 × 0.725 = 6.525 becomes 7.
        int labelH = Math.round(tr.field_2000 * labelScale);
        float tx = (float) method_46426() + field_22758 / 2f;
        float ty = (float) method_46427() + (field_22759 - labelH) / 2f;
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(tx, ty, 0);
        pose.method_22905(labelScale, labelScale, 1f);
        g.method_51433(tr, label, -ancho / 2, 0, color, false);
        pose.method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        boolean handled = super.method_25402(mouseX, mouseY, button);
        // held is set only when super accepted the press, so a press the button ignores never
        // shows the pressed sprite.
        if (handled) held = true;
        return handled;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Cleared before super on every release this widget receives, so the pressed sprite cannot
        // stick even if super does not handle the release.
        held = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    /** Cambia el texto del label; {@code null} lo deja vacío. */
    public void setLabel(String label) { this.label = label == null ? "" : label; }
    public void setMaxScale(float maxScale) { this.maxScale = maxScale; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setPressedSprite(class_2960 sprite) { this.pressed = sprite; }
    public void setHoverSprite(class_2960 sprite) { this.hover = sprite; }

    /** Override puntual del sonido de click de fábrica. */
    public void setClickSound(class_3414 sound) { this.clickSound = sound; }

    @Override
    public void method_25354(class_1144 handler) {
        handler.method_4873(class_1109.method_4758(clickSound, 1.0f));
    }
}
