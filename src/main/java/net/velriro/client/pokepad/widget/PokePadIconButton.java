package net.velriro.client.pokepad.widget;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.minecraft.class_1109;
import net.minecraft.class_1144;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

/**
 * Botón reutilizable de icono con sonido de clic propio.
 * 
 * El icono puede ser una textura (con variante hover) o un {@link PokePadDraw.Sprite}
 * dibujado en código; se centra en el botón y puede ir sobre un vaso opcional.
 * 
 * Feedback visual propio:
 * - Activo: colores intactos, con la opacidad configurada del icono.
 * - Inactivo: se oscurece y se vuelve translúcido.
 */
public class PokePadIconButton extends class_4185 {

    // Sprite base.
    private class_2960 iconSprite;
    // Sprite mostrado al pasar el cursor.
    private class_2960 iconHoverSprite;

    /**
     * Vaso opcional pintado con el tamaño completo del botón.
     * {@code null} = sin vaso (el icono ocupa el botón entero).
     */
    private PokePadDraw.Sprite slotPlate;
    private PokePadDraw.Sprite slotPlateHover;

    /** Margen entre el vaso y el icono (px). */
    private int contentInset = PLATE_INSET;

    // Icono dibujado en código, con su variante hover; tiene prioridad sobre los sprites.
    private PokePadDraw.Sprite plate;
    private PokePadDraw.Sprite plateHover;

    // Personalización para asignar a cada botón su propio sonido.
    // Por default, sonido corto.
    private class_3414 clickSound = PokePadSounds.CLICK_SHORT;

    // Opacidad del icono mientras el botón está activo. 1f por defecto, pero es configurable.
    private float iconAlpha = 1f;

    public PokePadIconButton(
        int x, int y, int width, int height,
        class_2960 iconSprite, class_2960 iconHoverSprite,
        class_2561 description, class_4185.class_4241 onPress) {
        super(x, y, width, height, class_2561.method_43473(), onPress, class_4185.field_40754);
        this.iconSprite = iconSprite;
        this.iconHoverSprite = iconHoverSprite;
        // A null description leaves the button without a tooltip. The description is never used as
        // the button's message.
        if (description != null) {
            method_47400(class_7919.method_47407(description));
        }
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Inactive buttons never show a hover variant.
        boolean hovered = field_22763 && method_49606();
        float rgb = tintRgb();
        float alpha = tintAlpha();
        renderSlotPlate(context, hovered, rgb, alpha);

        int w = contentW();
        int h = contentH();
        int x = iconX();
        int y = iconY();

        // A code-drawn plate takes precedence; texture sprites are ignored while one is set.
        if (plate != null) {
            // Arte dibujado en código: sobre un vaso conserva su aspecto, centrado
            // y contenido dentro del área del icono.
            PokePadDraw.Sprite shape = (hovered && plateHover != null) ? plateHover : plate;
            if (slotPlate != null) {
                // Fits the shape's aspect ratio inside the content area and centers it on the
                // whole button. For content 12x12 and a 16x8 shape: iw = min(12, 24) = 12 and ih =
                // min(12, 6) = 6.
                int iw = Math.min(w, Math.max(1, Math.round((float) (h * shape.width()) / shape.height())));
                int ih = Math.min(h, Math.max(1, Math.round((float) (w * shape.height()) / shape.width())));
                PokePadDraw.drawTinted(context, shape,
                        method_46426() + (this.field_22758 - iw) / 2, method_46427() + (this.field_22759 - ih) / 2,
                        iw, ih, rgb, rgb, rgb, alpha);
            } else {
                PokePadDraw.drawTinted(context, shape, x, y, w, h, rgb, rgb, rgb, alpha);
            }
            // Returning here keeps a texture sprite from being drawn over the plate.
            return;
        }

        class_2960 sprite = (hovered && iconHoverSprite != null) ? iconHoverSprite : iconSprite;
        if (sprite == null) {
            return;
        }
        // The shader color tints every later draw, so it is reset to white right after the icon.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(rgb, rgb, rgb, alpha);
        // Region and texture size both equal the content size, so the whole texture is mapped onto
        // the content area.
        context.method_25293(sprite, x, y, w, h, 0f, 0f, w, h, w, h);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /**
     * Tinte del vaso y del icono juntos: activo = colores intactos; inactivo = todo apagado.
     */
    protected float tintRgb() {
        // Inactive uses RGB 0.6 and alpha 0.5 for both plate and icon; iconAlpha only applies
        // while active.
        return field_22763 ? 1f : 0.6f;
    }

    protected float tintAlpha() {
        return field_22763 ? iconAlpha : 0.5f;
    }

    /** Pinta el vaso; no-op sin {@link #slotPlate}. */
    protected void renderSlotPlate(class_332 context, boolean hovered, float rgb, float alpha) {
        if (slotPlate == null) {
            return;
        }
        PokePadDraw.Sprite plate = (hovered && slotPlateHover != null) ? slotPlateHover : slotPlate;
        PokePadDraw.drawTinted(context, plate, method_46426(), method_46427(), field_22758, field_22759, rgb, rgb, rgb, alpha);
    }

    /** Área del icono: el botón entero sin vaso; con vaso, el botón menos el margen. */
    protected int contentW() {
        // With a plate, the inset is removed from both sides, floored at 1 px; 20 px wide with
        // inset 2 gives 16.
        return slotPlate == null ? field_22758 : Math.max(1, field_22758 - 2 * contentInset);
    }

    protected int contentH() {
        return slotPlate == null ? field_22759 : Math.max(1, field_22759 - 2 * contentInset);
    }

    /** Margen por defecto del icono dentro del vaso (px). */
    private static final int PLATE_INSET = 2;

    /** Configura el margen del icono dentro del botón (px). */
    public void setContentInset(int px) {
        // Negative insets are clamped to 0.
        this.contentInset = Math.max(0, px);
    }

    /** Origen del icono: centrado en el botón (con el tamaño de {@link #contentW}). */
    protected int iconX() {
        // Without a plate, contentW equals the width, so this is the button's own X.
        return method_46426() + (this.field_22758 - contentW()) / 2;
    }

    protected int iconY() {
        return method_46427() + (this.field_22759 - contentH()) / 2;
    }

    /** Cambia el icono dibujado en código en tiempo real. */
    public void setPlate(PokePadDraw.Sprite plate, PokePadDraw.Sprite plateHover) {
        this.plate = plate;
        this.plateHover = plateHover;
    }

    /** Vaso sobre el que se pinta el icono, con su variante hover (puede ser null). */
    public void setSlotPlate(PokePadDraw.Sprite plate, PokePadDraw.Sprite plateHover) {
        this.slotPlate = plate;
        this.slotPlateHover = plateHover;
    }

    /** Sprites de textura del icono (base y hover). */
    public void setIconSprites(class_2960 icon, class_2960 iconHover) {
        this.iconSprite = icon;
        this.iconHoverSprite = iconHover;
    }

    /** Opacidad del icono con el botón activo: 1f = intacto, 0f = invisible. */
    public void setIconAlpha(float alpha) {
        // Clamped to the 0..1 range.
        this.iconAlpha = Math.max(0f, Math.min(1f, alpha));
    }

    /** Sonido específico al momento del clic (por defecto, {@link PokePadSounds#CLICK_SHORT}). */
    public void setClickSound(class_3414 sound) {
        this.clickSound = sound;
    }

    @Override
    public void method_25354(class_1144 soundManager) {
        // Plays clickSound in place of the inherited press sound.
        soundManager.method_4873(class_1109.method_4758(this.clickSound, 1f));
    }
}
