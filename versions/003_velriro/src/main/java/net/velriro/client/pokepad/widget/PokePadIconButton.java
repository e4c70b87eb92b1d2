package net.velriro.client.pokepad.widget;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1144;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

/**
 * Botón con un ícono por estado (normal/hover). Sin label ni animación propia:
 * la misma clase sirve para cualquier ícono.
 *
 * <p><b>Tooltip</b>: se usa el tooltip de ratón nativo de Minecraft
 * ({@code method_47400} con {@code class_7919.method_47407(description)}).
 * Con {@code tooltip = null} no se setea ninguno.</p>
 *
 * <p><b>Click sound</b>: por defecto suena {@link PokePadSounds#CLICK_SHORT};
 * {@link #setClickSound} permite reemplazarlo por widget.</p>
 */
@Environment(EnvType.CLIENT)
public class PokePadIconButton extends class_4185 {

    /** Sonido de click, default del teléfono. */
    private class_3414 clickSound = PokePadSounds.CLICK_SHORT;

    /**
     * Not final because setIconSprites can replace them.
     */
    private class_2960 iconSprite;
    private class_2960 iconHoverSprite;

    /** Alpha del ícono (1.0 opaco / 0.0 invisible). */
    private float iconAlpha = 1.0f;

    /**
     * @param iconSprite       sprite normal del ícono
     * @param iconHoverSprite  sprite con hover, o {@code null} para usar siempre el normal
     * @param tooltip          tooltip de ratón nativo, o {@code null} para no tener
     */
    public PokePadIconButton(int x, int y, int w, int h,
                              class_2960 iconSprite,
                              class_2960 iconHoverSprite,
                              class_2561 tooltip,
                              class_4185.class_4241 onPress) {
        // The message is empty because the sprite is the only visible content.
        super(x, y, w, h, class_2561.method_43473(), onPress, field_40754);
        this.iconSprite = iconSprite;
        this.iconHoverSprite = iconHoverSprite;
        if (tooltip != null) {
            this.method_47400(class_7919.method_47407(tooltip));
        }
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        // The hover sprite shows only when the button is active and hovered. An inactive button
        // always shows iconSprite.
        class_2960 sprite = (this.field_22763 && this.method_49606() && iconHoverSprite != null)
                ? iconHoverSprite : iconSprite;
        int w = field_22758;
        int h = field_22759;

        RenderSystem.enableBlend();
        if (this.field_22763) {
            // iconAlpha applies only while active. Inactive uses a fixed 0.5 whatever iconAlpha
            // is.
            RenderSystem.setShaderColor(1f, 1f, 1f, iconAlpha);
        } else {
            // Inactivo: ícono atenuado y semitransparente.
            RenderSystem.setShaderColor(0.6f, 0.6f, 0.6f, 0.5f);
        }
        // Region size and texture size both equal the button size. The whole texture is stretched
        // to fill the button.
        g.method_25293(sprite, method_46426(), method_46427(), w, h, 0, 0, w, h, w, h);
        // The shader colour is global state. Resetting it keeps the tint and alpha off later
        // draws.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** Reemplaza ambos sprites. */
    public void setIconSprites(class_2960 icon, class_2960 iconHover) {
        this.iconSprite = icon;
        this.iconHoverSprite = iconHover;
    }

    /** Alpha del ícono, acotado entre 0.0 (invisible) y 1.0 (opaco). */
    public void setIconAlpha(float alpha) {
        // Values outside 0 to 1 are clamped: 1.5 becomes 1.0 and -0.2 becomes 0.0.
        this.iconAlpha = Math.max(0f, Math.min(1f, alpha));
    }

    /** Override puntual del sonido de click de fábrica. */
    public void setClickSound(class_3414 sound) { this.clickSound = sound; }

    @Override
    public void method_25354(class_1144 handler) {
        // Replaces the inherited click sound with clickSound.
        handler.method_4873(class_1109.method_4758(clickSound, 1.0f));
    }
}
