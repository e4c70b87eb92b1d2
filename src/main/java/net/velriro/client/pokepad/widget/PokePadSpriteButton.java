package net.velriro.client.pokepad.widget;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.client.pokepad.phone.PokePadSounds;

/**
 * Botón "sprite" reutilizable para la PokePad. Es un botón de vanilla que:
 *
 * <ul>
 *   <li>Pinta el sprite configurable según su estado:
 *       <ul>
 *         <li><i>normal</i> — sin hover, activo;</li>
 *         <li><i>hover</i> — ratón encima y activo;</li>
 *         <li><i>clicked</i> — mientras se mantiene pulsado.</li>
 *       </ul>
 *   </li>
 *   <li>Escala el label solo hacia abajo si no cabe en el ancho disponible
 *       ({@code fontW <= textAreaW ? 1 : textAreaW/fontW}), limitado por {@code maxScale}.</li>
 *   <li>Reproduce en {@link #method_25354} un sonido configurable (por defecto el click
 *       sintético).</li>
 *   <li>Muestra un tooltip opcional ({@link #method_47400}).</li>
 * </ul>
 */
public class PokePadSpriteButton extends net.minecraft.class_4185 {

    /**
     * COLOR_NORMAL and COLOR_HOVER are equal, so with the default textColor hovering does not
     * change the label colour. Only a custom textColor makes the hover visible.
     */
    private static final int COLOR_NORMAL = 0xFFFFFFFF;
    private static final int COLOR_HOVER = 0xFFFFFFFF;
    private static final int COLOR_INACTIVE = 0x77666666;

    private final net.minecraft.class_2960 normal;
    /** Sprite de hover configurable. */
    private net.minecraft.class_2960 hover;
    /**
     * Sprite «pressed» opcional (estado de botón sostenido). Si
     * es {@code null}, el botón usa el sprite de hover o el {@link #normal}.
     */
    private net.minecraft.class_2960 pressed;
    /**
     * Placas opcionales por estado. Si está definida
     * {@code platePlain} se usan en vez de los sprites planos, dibujadas
     * a {@code field_22758 x field_22759} (ver {@link PokePadDraw.Sprite}).
     * Precedencia: {@code platePressed}?clicked : {@code plateHover}?hover : {@code
     * platePlain}?normal.
     */
    private PokePadDraw.Sprite platePlain;
    private PokePadDraw.Sprite plateHover;
    private PokePadDraw.Sprite platePressed;
    private String label = "";
    /** Cap de escala para el label (por defecto 1: sin agrandar). */
    private float maxScale = 1.0F;
    private int textColor = COLOR_NORMAL;
    /** Sonido opcional del botón; por defecto el click sintético de la PokePad. */
    private net.minecraft.class_3414 clickSound = PokePadSounds.CLICK_SHORT;
    /**
     * {@code true} mientras el botón está sostenido (estado «clicked»).
     * Se fija en {@link #method_25402} cuando el clic es aceptado y se limpia en
     * {@link #method_25406}.
     */
    private boolean held = false;

    public PokePadSpriteButton(int x, int y, int width, int height,
            net.minecraft.class_2960 normal, net.minecraft.class_2960 hover,
            net.minecraft.class_2561 tooltip, net.minecraft.class_4185.class_4241 onPress) {
        // The label is kept in this class's own field and drawn in method_48579, not through the
        // message passed here.
        super(x, y, width, height, net.minecraft.class_2561.method_43473(), onPress,
                field_40754);
        this.normal = normal;
        this.hover = hover;
        // The tooltip is optional; null installs none.
        if (tooltip != null) {
            this.method_47400(net.minecraft.class_7919.method_47407(tooltip));
        }
    }

    @Override
    protected void method_48579(net.minecraft.class_332 g, int mx, int my, float pt) {
        int w = this.field_22758;
        int h = this.field_22759;
        // Inactivo se pinta al 50% de alpha.
        float a = this.field_22763 ? 1.0F : 0.5F;
        // Placas: con el botón pulsado se usa la `platePressed` («clicked»); en hover la
        // `plateHover`; en reposo la base. Si alguna no está definida cae a la base.
        if (this.platePlain != null) {
            // plateHover and platePressed are only read when platePlain is set. Setting them alone
            // leaves the flat sprites in use.
            PokePadDraw.Sprite plate = this.held && this.platePressed != null ? this.platePressed
                    : this.field_22763 && this.method_49606() && this.plateHover != null
                            ? this.plateHover : this.platePlain;
            PokePadDraw.drawTinted(g, plate, this.method_46426(), this.method_46427(), w, h,
                    1F, 1F, 1F, a);
        } else {
            // Fallback: sprite plano. El estado pulsado tiene prioridad sobre el hover,
            // y el hover solo aplica con el ratón encima. Sin `pressed` definido, en clic
            // se usa el hover o el estado normal.
            net.minecraft.class_2960 sprite = this.held && this.pressed != null ? this.pressed
                    : this.field_22763 && this.method_49606() && this.hover != null
                            ? this.hover : this.normal;
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1F, 1F, 1F, a);
            g.method_25293(sprite, this.method_46426(), this.method_46427(), w, h, 0F, 0F,
                    w, h, w, h);
            // Resets the shader colour to opaque so the label and later widgets are not drawn at
            // the faded alpha.
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        }
        // setLabel maps null to "", so label is never null here; an empty label draws only the
        // background.
        if (this.label.isEmpty()) {
            return;
        }
        // When field_22763 is false the inactive colour wins over hover. On hover COLOR_HOVER
        // replaces textColor.
        int color = !this.field_22763 ? COLOR_INACTIVE
                : (this.method_49606() ? COLOR_HOVER : this.textColor);
        net.minecraft.class_327 font = net.minecraft.class_310.method_1551().field_1772;
        int fontW = font.method_1727(this.label);
        // This leaves 1px on each side. Math.max keeps the divisor positive for buttons 2px wide
        // or less, and fontW 0 always takes scale 1.
        int textAreaW = Math.max(1, this.field_22758 - 2);
        // Example: an 80px label in a 50px button gives textAreaW 48 and scale 0.6.
        float scale = fontW <= textAreaW ? 1.0F : (float) textAreaW / fontW;
        // Cap por instancia del factor de escala.
        scale = Math.min(scale, this.maxScale);
        int scaledH = Math.round(font.field_2000 * scale);
        // The origin is the horizontal centre. The label is drawn at -fontW/2 in unscaled units,
        // so after scaling it stays centred: 80px at 0.6 starts 24px left of centre.
        float tx = this.method_46426() + this.field_22758 / 2F;
        float ty = this.method_46427() + (this.field_22759 - scaledH) / 2F;
        net.minecraft.class_4587 pose = g.method_51448();
        // Push and pop must stay paired, with no return between them, or the translate and scale
        // leak into later drawing.
        pose.method_22903();
        pose.method_46416(tx, ty, 0F);
        pose.method_22905(scale, scale, 1F);
        g.method_51433(font, this.label, -fontW / 2, 0, color, false);
        pose.method_22909();
    }

    // Seguimiento del clic para el estado «clicked»: se marca solo si el clic fue
    // aceptado por el botón y se limpia al soltar.
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // held is set only when super accepts the click.
        boolean handled = super.method_25402(mouseX, mouseY, button);
        if (handled) {
            this.held = true;
        }
        return handled;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Cleared on any release, whatever the button or position, so releasing off the button
        // never leaves the clicked state stuck.
        this.held = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Fija las placas opcionales por estado (ver campos).
     */
    public void setPlates(PokePadDraw.Sprite plain, PokePadDraw.Sprite hover,
            PokePadDraw.Sprite pressed) {
        // Passing null as plain turns all plates off and goes back to the flat sprites.
        this.platePlain = plain;
        this.plateHover = hover;
        this.platePressed = pressed;
    }

    /** Sustituye el label del botón ({@code null} lo vacía). */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /** Fija el cap de escala del label (≤ 1 evita «agrandar»; subirlo lo permite). */
    public void setMaxScale(float scale) {
        // Not clamped; zero or a negative value gives a label scale of zero or below.
        this.maxScale = scale;
    }

    /**
     * Cambia el color de la fuente del label (ARGB). Por defecto blanco.
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * Fija el sprite «pressed» (estado de botón sostenido).
     */
    public void setPressedSprite(net.minecraft.class_2960 sprite) {
        this.pressed = sprite;
    }

    /**
     * Fija el sprite de hover de este botón.
     */
    public void setHoverSprite(net.minecraft.class_2960 sprite) {
        this.hover = sprite;
    }

    /**
     * Cambia el sonido que reproduce este botón en {@link #method_25354}. Por defecto el click
     * sintético de la PokePad.
     */
    public void setClickSound(net.minecraft.class_3414 sound) {
        this.clickSound = sound;
    }

    /**
     * Reproduce el sonido configurado en lugar del sonido de clic por defecto.
     */
    @Override
    public void method_25354(net.minecraft.class_1144 handler) {
        // super is not called, so only clickSound plays.
        handler.method_4873(net.minecraft.class_1109.method_4758(this.clickSound, 1.0F));
    }
}
