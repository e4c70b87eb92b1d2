package net.velriro.client.pokepad.widget;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Popup de confirmación de compra, usado como MODAL embebido dentro de otra
 * pantalla: al abrirse tinta la pantalla y dibuja el panel centrado con escala
 * uniforme.
 *
 * <p>El estado se consulta vía {@link #isOpen()}; {@link #keyPressed} retorna true
 * cuando ESC cierra localmente (evita que la pantalla padre la tome y se cierre también).</p>
 */
@Environment(EnvType.CLIENT)
public final class PokePadConfirmPopup {

    private static class_2960 sprite(String name) {
        // Every sprite resolves under the pokepad namespace in textures/gui/sprites; the name is
        // the file name without ".png".
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    private static final class_2960 PANEL = sprite("pokepad_confirm_big");
    private static final class_2960 YES = sprite("pokepad_confirm_yes");
    private static final class_2960 YES_HOVER = sprite("pokepad_confirm_yes_hover");
    private static final class_2960 NO = sprite("pokepad_confirm_no");
    private static final class_2960 NO_HOVER = sprite("pokepad_confirm_no_hover");

    /** Icono de moneda por defecto del precio. */
    private static final class_2960 COIN_ICON = sprite("diosescoins");

    // Coordenadas sobre pokepad_confirm_big.png (151x127 px).
    private static final int PANEL_W = 151, PANEL_H = 127;
    /**
     * The NO button starts at 15 + 58 + 5 = 78 and ends at 136, inside the 151 px panel.
     */
    private static final int BTN_W = 58, BTN_H = 37;
    private static final int BTN_GAP = 5;           // separación entre botones
    private static final int BTN_Y = 66;            // posición vertical de los botones en el panel
    private static final int BTN_START_X = 15;      // borde izquierdo del YES

    /** Coordenadas dentro del panel para nombre y precio. */
    private static final int NAME_Y = 32;
    private static final int PRICE_Y = 50;
    private static final int COIN_SZ = 9;           // tamaño del icono de moneda

    /** Color del overlay al abrir. */
    private static final int OVERLAY_COLOR = 0xC0000000;
    /** Color del nombre del item en el popup. */
    private static final int COLOR_NAME = 0xFFFFFFFF;
    /** Color del precio (dorado). */
    private static final int COLOR_PRICE = 0xFFFFD700;

    /** Z-offset alto para que el popup quede sobre cualquier UI debajo. */
    private static final int POPUP_Z = 400;

    // --- Estado ---
    private boolean open;
    private class_2561 itemName;        // texto grande (nombre del item o título)
    private class_2561 priceLine;       // texto del precio
    private class_2960 priceIcon;       // sprite del ícono del precio (null = ninguno)
    private int priceColor;             // color del precio
    private Runnable onConfirm;

    // Hitboxes (en pixeles ya escalados de la última pasada de render).
    private int yesX, yesY, yesW, yesH;
    private int noX, noY, noW, noH;

    public void open(class_2561 itemName, long pricePerUnit, Runnable onConfirm) {
        // The price is shown as plain Long.toString digits, with no grouping, next to the default
        // coin icon in gold.
        open(itemName, class_2561.method_43470(Long.toString(pricePerUnit)),
                COIN_ICON, COLOR_PRICE, onConfirm);
    }

    /** Open genérico: el caller define el texto del precio, el ícono del lado y su color. */
    public void open(class_2561 title, class_2561 priceLine, class_2960 priceIcon, int priceColor,
                     Runnable onConfirm) {
        this.itemName = title;
        this.priceLine = priceLine;
        this.priceIcon = priceIcon;
        this.priceColor = priceColor;
        this.onConfirm = onConfirm;
        this.open = true;
    }

    public boolean isOpen() { return open; }

    public void close() {
        this.open = false;
        this.itemName = null;
        this.priceLine = null;
        this.priceIcon = null;
        this.onConfirm = null;
    }

    /**
     * Render del popup. El overlay tinta toda la pantalla y el panel se centra y
     * escala uniformemente.
     *
     * @param scale factor de escala aplicado al panel y sus elementos.
     */
    public void render(class_332 graphics, int screenW, int screenH,
                       float scale, int mouseX, int mouseY) {
        if (!open) return;

        class_4587 ms = graphics.method_51448();
        ms.method_22903();
        // The push here must be matched by the pop at the end of render; there is no return
        // between them.
        ms.method_46416(0f, 0f, POPUP_Z);

        // The overlay is drawn before the panel so it tints everything under the popup but not the
        // panel.
        graphics.method_25294(0, 0, screenW, screenH, OVERLAY_COLOR);

        // Panel centrado, escala uniforme.
        int panelW = Math.round(PANEL_W * scale);
        int panelH = Math.round(PANEL_H * scale);
        // Integer centering puts any odd leftover pixel on the right and bottom.
        int panelX = (screenW - panelW) / 2;
        int panelY = (screenH - panelH) / 2;

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // The whole 151x127 texture is stretched onto the scaled panel size.
        graphics.method_25293(PANEL, panelX, panelY, panelW, panelH,
                0f, 0f, PANEL_W, PANEL_H, PANEL_W, PANEL_H);

        class_327 font = class_310.method_1551().field_1772;
        int centerX = panelX + panelW / 2;

        // Nombre del item - blanco, escala un poco menor para que quepa.
        if (itemName != null) {
            float nameScale = scale * 0.9f;
            // The name may use the panel width minus 10 px per side; at scale 2 that is 262 px, so
            // a 200 px name (360 px at 1.8) is shrunk to 1.31.
            float nameMaxW = (PANEL_W - 20) * scale;
            int nameW = font.method_27525(itemName);
            if (nameW * nameScale > nameMaxW) nameScale = nameMaxW / nameW;
            int nameY = panelY + Math.round(NAME_Y * scale);
            drawCenteredScaled(graphics, font, itemName, centerX, nameY, nameScale, COLOR_NAME);
        }

        if (priceLine != null) {
            float priceScale = scale * 0.9f;
            int priceIconSz = priceIcon != null ? Math.round(COIN_SZ * scale) : 0;
            int priceGap = priceIcon != null ? Math.max(1, Math.round(2f * scale)) : 0;
            // The icon and gap take their share first, so icon plus text together stay within the
            // same margin as the name.
            float priceMaxW = (PANEL_W - 20) * scale - priceIconSz - priceGap;

            int priceLineW = font.method_27525(priceLine);
            // The width check stops a zero-width line from being divided by when the budget is
            // negative.
            if (priceLineW * priceScale > priceMaxW && priceLineW > 0) {
                priceScale = priceMaxW / priceLineW;
            }
            int priceTextScaledW = Math.round(priceLineW * priceScale);
            int totalPriceW = priceIconSz + priceGap + priceTextScaledW;
            // Icon, gap and text are centred as one block, not the text alone.
            int blockStartX = centerX - totalPriceW / 2;
            int priceY = panelY + Math.round(PRICE_Y * scale);

            if (priceIcon != null) {
                // This centres the icon against an 8-unit text height scaled by priceScale.
                int iconY = priceY - (priceIconSz - Math.round(8f * priceScale)) / 2;
                graphics.method_25293(priceIcon, blockStartX, iconY, priceIconSz, priceIconSz,
                        0f, 0f, COIN_SZ, COIN_SZ, COIN_SZ, COIN_SZ);
            }
            drawScaled(graphics, font, priceLine,
                    blockStartX + priceIconSz + priceGap, priceY, priceScale, priceColor);
        }

        // Botones YES/NO (dos hitboxes lado a lado).
        yesW = Math.round(BTN_W * scale);
        yesH = Math.round(BTN_H * scale);
        yesX = panelX + Math.round(BTN_START_X * scale);
        yesY = panelY + Math.round(BTN_Y * scale);

        noW = yesW; noH = yesH;
        // The NO offset is summed unscaled and rounded once; at scale 1.5 it is 117, with no
        // per-term rounding drift.
        noX = panelX + Math.round((BTN_START_X + BTN_W + BTN_GAP) * scale);
        noY = yesY;

        boolean yesHover = inside(mouseX, mouseY, yesX, yesY, yesW, yesH);
        boolean noHover = inside(mouseX, mouseY, noX, noY, noW, noH);
        graphics.method_25293(yesHover ? YES_HOVER : YES, yesX, yesY, yesW, yesH,
                0f, 0f, BTN_W, BTN_H, BTN_W, BTN_H);
        graphics.method_25293(noHover ? NO_HOVER : NO, noX, noY, noW, noH,
                0f, 0f, BTN_W, BTN_H, BTN_W, BTN_H);

        ms.method_22909();
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open) return false;
        if (button == 0) {
            // The casts truncate the mouse coordinates before the half-open hit test.
            if (inside((int) mouseX, (int) mouseY, yesX, yesY, yesW, yesH)) {
                // The callback is taken before close() clears it and run after close(), so it can
                // reopen the popup without being overwritten.
                Runnable action = onConfirm;
                close();
                PokePadSounds.playUI(PokePadSounds.CLICK);
                if (action != null) action.run();
            } else if (inside((int) mouseX, (int) mouseY, noX, noY, noW, noH)) {
                close();
                PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            }
        }
        // Clicks off both buttons, and non-left buttons, are swallowed without closing the popup.
        return true;  // siempre consume el input si el popup está abierto
    }

    /** ESC cierra el popup. Devuelve true para que la pantalla padre no se cierre
     *  también. */
    public boolean keyPressed(int keyCode) {
        if (!open) return false;
        if (keyCode == 256) {  // GLFW_KEY_ESCAPE
            close();
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            return true;
        }
        // Other keys return false so the parent screen still receives them while the popup is
        // open.
        return false;
    }

    // ---- Helpers ----

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // Bounds are half-open: the right and bottom edge pixels are outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static void drawScaled(class_332 graphics, class_327 font, class_2561 text,
                                   int x, int y, float scale, int color) {
        class_4587 ms = graphics.method_51448();
        ms.method_22903();
        // Translate before scale so the text grows from its top-left corner at (x, y).
        ms.method_46416(x, y, 0f);
        ms.method_22905(scale, scale, 1f);
        graphics.method_51439(font, text, 0, 0, color, /*shadow*/ true);
        ms.method_22909();
    }

    private static void drawCenteredScaled(class_332 graphics, class_327 font, class_2561 text,
                                           int cx, int y, float scale, int color) {
        int w = font.method_27525(text);
        class_4587 ms = graphics.method_51448();
        ms.method_22903();
        ms.method_46416(cx, y, 0f);
        ms.method_22905(scale, scale, 1f);
        // The width is measured unscaled and the half-offset is applied inside scaled space, so
        // centring holds at any scale.
        graphics.method_51439(font, text, -w / 2, 0, color, /*shadow*/ true);
        ms.method_22909();
    }
}
