package net.velriro.client.pokepad.modules.tesoros;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;
import java.util.Set;
import java.util.function.IntConsumer;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import org.lwjgl.glfw.GLFW;

/**
 * Popup de <b>elección de cantidad</b> para comprar llaves de Tesoros, sobre {@code popup_crates}.
 *
 * <p>Pinta el panel, el icono de la llave, su nombre y los 3 botones 1/3/5 con el total calculado
 * + diosescoins. La compra se delega al callback {@code onBuy}. Coords nativas 346×207, escaladas
 * al frame recibido.
 */
@Environment(EnvType.CLIENT)
public final class TesorosBuyPopup {

    private static class_2960 sprite(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    private static final class_2960 PANEL = sprite("popup_crates");
    private static final class_2960 BUTTONS = sprite("popup_crates_button");
    private static final class_2960 BUTTONS_HOVER = sprite("popup_crates_button_hover");
    private static final class_2960 BUTTONS_DISC = sprite("popup_crates_button_discount");
    private static final class_2960 BUTTONS_DISC_H = sprite("popup_crates_button_discount_hover");
    private static final class_2960 COIN_ICON = sprite("diosescoins");

    /**
     * Llaves que tienen sprite propio ({@code textures/gui/sprites/key_<id>.png}). Cualquier otra
     * caja usa el ítem del catálogo.
     */
    private static final Set<String> KEY_SPRITES = Set.of("rocket", "legendarios", "legendario_shiny", "hidden_ability");
    private static final int KEY_TEX = 36;

    // ── Geometría en COORDENADAS NATIVAS del panel 346×207 ────────────────────

    private static final int CANVAS_W = 346;
    private static final int CANVAS_H = 207;

    /** Cantidades de los 3 botones (orden vertical). */
    private static final int[] AMOUNTS = {1, 3, 5};

    // Llave (icono de la caja)
    private static final int KEY_X = 276;
    private static final int KEY_Y = 46;
    private static final int KEY_W = 30;
    private static final int KEY_H = 30;
    // Nombre de la llave, centrado en el eje del icono (cx 291)
    private static final int TITLE_MAX_NATIVE = 80;

    // Botones de cantidad
    private static final int BTN_X = 250;
    private static final int BTN_W = 82;
    private static final int[] BTN_Y = {79, 112, 146};
    /**
     * Rows differ by one pixel, which tracks the panel art; the click areas use these heights, not
     * the sprite's.
     */
    private static final int[] BTN_H = {25, 26, 26};
    /** Tamaño del sprite de botón ({@code popup_crates_button}); separado del área clickeable (BTN_H). */
    private static final int BTN_TEX_W = 83;
    private static final int BTN_TEX_H = 26;
    /** Alto del sprite de botón CON descuento ({@code …_discount}) — un pelín más alto. */
    private static final int BTN_DISC_TEX_H = 27;

    // ── Colores ─────────────────────────────────────────────────────────────

    private static final int OVERLAY_COLOR = 0xC0000000;
    private static final int COLOR_TEXT = 0xFFFFFFFF;

    private static final int POPUP_Z = 400;

    // ── Estado ──────────────────────────────────────────────────────────────

    private boolean open;
    private ClientTesorosState.CrateEntry crate;
    /** "Llave " + nombre del catálogo (con su color/estilo). */
    private class_2561 crateName;
    /** Recibe la cantidad a comprar (1/3/5). */
    private IntConsumer onBuy;

    // Hitboxes pantalla, recalculados por render() con el frame actual.
    private final int[] btnSx = new int[3];
    private final int[] btnSy = new int[3];
    private final int[] btnSw = new int[3];
    private final int[] btnSh = new int[3];

    public void open(ClientTesorosState.CrateEntry crate, IntConsumer onBuy) {
        this.crate = crate;
        // "Llave " + el nombre del catálogo con su estilo.
        this.crateName = class_2561.method_43470("Llave ").method_10852(crate.name());
        this.onBuy = onBuy;
        this.open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
        // A null crate makes drawKey skip drawing, and isOpen() stays false until open() sets a
        // new crate.
        crate = null;
        crateName = null;
        onBuy = null;
    }

    public void render(class_332 g, int screenW, int screenH,
                       int frameX, int frameY, int frameW, int frameH, int mouseX, int mouseY) {
        if (!open) return;
        class_4587 pose = g.method_51448();

        // Todo a Z=+400 para pintar por encima de la pantalla de atrás.
        pose.method_22903();
        // Translate before the overlay so the dim layer and the panel both draw above the screen
        // behind. The matching pop is at the end of render().
        pose.method_46416(0, 0, POPUP_Z);
        g.method_25294(0, 0, screenW, screenH, OVERLAY_COLOR);

        RenderSystem.enableBlend();
        // Resets the tint so the panel and buttons draw with their own colours.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(PANEL, frameX, frameY, frameW, frameH, 0, 0, CANVAS_W, CANVAS_H, CANVAS_W, CANVAS_H);

        class_327 font = class_310.method_1551().field_1772;
        renderSelect(g, font, frameX, frameY, frameW, frameH, mouseX, mouseY);
        pose.method_22909();
    }

    /** Página "Seleccione la cantidad": llave + nombre + 3 botones con total y descuento. */
    private void renderSelect(class_332 g, class_327 font, int fx, int fy, int fw, int fh, int mx, int my) {
        drawKey(g, fx, fy, fw, fh);

        if (crateName != null) {
            float maxScale = fScale(fw) * 0.9f;
            // Shrinks the title so its width stays within 80 native units. Max(1, …) avoids
            // dividing by zero on an empty name. Example: fw 346 gives scale 1; a 120 px name
            // gives fit 0.667, under the 0.9 cap.
            float fit = (float) TITLE_MAX_NATIVE * fScale(fw) / Math.max(1, font.method_27525(crateName));
            // 276 + 15 = 291 is the key icon's horizontal centre; y 36 sits just above the icon at
            // 46.
            drawCenteredScaled(g, font, crateName, sx(fx, fw, 276 + KEY_W / 2), sy(fy, fh, 36), Math.min(maxScale, fit), COLOR_TEXT);
        }

        // Fondo de botón según DESCUENTO real, no por cantidad; al pasar el ratón, sprite _hover del
        // mismo set.
        for (int i = 0; i < 3; i++) {
            btnSx[i] = sx(fx, fw, BTN_X);
            btnSy[i] = sy(fy, fh, BTN_Y[i]);
            btnSw[i] = sw(fw, BTN_W);
            btnSh[i] = sh(fh, BTN_H[i]);
            boolean disc = isDiscounted(i);
            // Discount sprites are 27 px tall instead of 26. Both are stretched to the same
            // hitbox, so the source height must match the sprite chosen.
            int texH = disc ? BTN_DISC_TEX_H : BTN_TEX_H;
            class_2960 baseTex = disc ? BUTTONS_DISC : BUTTONS;
            g.method_25293(baseTex, btnSx[i], btnSy[i], btnSw[i], btnSh[i], 0, 0, BTN_TEX_W, texH, BTN_TEX_W, texH);
            if (inside(mx, my, btnSx[i], btnSy[i], btnSw[i], btnSh[i])) {
                class_2960 hoverTex = disc ? BUTTONS_DISC_H : BUTTONS_HOVER;
                g.method_25293(hoverTex, btnSx[i], btnSy[i], btnSw[i], btnSh[i], 0, 0, BTN_TEX_W, texH, BTN_TEX_W, texH);
            }
            drawAmountLabel(g, font, i, fw);
            drawDiscountBadge(g, font, i, fw);
        }
    }

    /** Si el botón {@code i} tiene una oferta real (bundle con {@code hasDiscount} y % no-cero). */
    private boolean isDiscounted(int i) {
        ClientTesorosState.CrateEntry.Bundle b = crate.bundleFor(AMOUNTS[i]);
        // A bundle only counts as discounted when it exists, is flagged, and its percent text is
        // not exactly "0". A missing bundle for this amount yields false.
        return b != null && b.hasDiscount() && !"0".equals(b.discountPercent());
    }

    /** Icono de la llave: sprite propio si existe, si no el ítem del catálogo. */
    private void drawKey(class_332 g, int fx, int fy, int fw, int fh) {
        if (crate == null) return;
        int x = sx(fx, fw, KEY_X), y = sy(fy, fh, KEY_Y);
        int w = sw(fw, KEY_W), h = sh(fh, KEY_H);
        // Llaves con sprite propio; el resto usa el ítem del catálogo escalado.
        if (KEY_SPRITES.contains(crate.id())) {
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            class_2960 tex = sprite("key_" + crate.id());
            g.method_25293(tex, x, y, w, h, 0, 0, KEY_TEX, KEY_TEX, KEY_TEX, KEY_TEX);
            return;
        }
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        // Item icons are 16 px, so this scale fills the key box. Example: a full-size frame gives
        // w = 30, so s = 1.875.
        float s = w / 16f;
        pose.method_22905(s, s, 1f);
        g.method_51427(crate.icon(), 0, 0);
        pose.method_22909();
    }

    /** "x1  3.750" + icono de diosescoins, centrado en el botón {@code i}. */
    private void drawAmountLabel(class_332 g, class_327 font, int i, int fw) {
        long total = crate.totalFor(AMOUNTS[i]);
        // The German locale groups thousands with '.', so 3750 prints as "3.750".
        String label = "x" + AMOUNTS[i] + "  " + String.format(Locale.GERMANY, "%,d", total);
        float ts = fScale(fw) * 0.8f;
        int textW = Math.round(font.method_1727(label) * ts);
        int iconSz = Math.round(8f * fScale(fw));
        int gap = Math.max(1, Math.round(2f * fScale(fw)));
        int blockW = textW + gap + iconSz;
        int cx = btnSx[i] + btnSw[i] / 2;
        int cy = btnSy[i] + btnSh[i] / 2;
        int bx = cx - blockW / 2;
        // Lifts the text by 4 scaled pixels so it sits roughly centred on cy.
        int ty = cy - Math.round(4f * ts);
        drawScaled(g, font, class_2561.method_43470(label), bx, ty, ts, COLOR_TEXT);
        // The coin texture is 9×9 and is stretched to iconSz.
        g.method_25293(COIN_ICON, bx + textW + gap, cy - iconSz / 2, iconSz, iconSz, 0, 0, 9, 9, 9, 9);
    }

    /** "-N%" en la esquina sup-izq del botón, solo si tiene descuento real. */
    private void drawDiscountBadge(class_332 g, class_327 font, int i, int fw) {
        if (!isDiscounted(i)) return;
        String pct = "-" + crate.bundleFor(AMOUNTS[i]).discountPercent() + "%";
        float ts = fScale(fw) * 0.7f;
        int pad = Math.max(1, Math.round(3f * fScale(fw)));
        drawScaled(g, font, class_2561.method_43470(pct), btnSx[i] + pad, btnSy[i] + pad, ts, COLOR_TEXT);
    }

    // ── Input ───────────────────────────────────────────────────────────────

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open) return false;
        // Consume todo clic mientras está abierto; fuera de los botones no cierra.

        if (button == 0) {
            int mx = (int) mouseX, my = (int) mouseY;
            // Hitboxes come from the last render() call. Before the first render they are all
            // zero-sized, so inside() is false and no purchase can fire.
            for (int i = 0; i < 3; i++) {
                if (inside(mx, my, btnSx[i], btnSy[i], btnSw[i], btnSh[i])) {
                    // Copy the callback and amount before close(), because close() nulls onBuy;
                    // the purchase then runs after the popup is already closed.
                    IntConsumer action = onBuy;
                    int amount = AMOUNTS[i];
                    close();
                    PokePadSounds.playUI(PokePadSounds.CLICK);
                    if (action != null) action.accept(amount);
                    return true;
                }
            }
        }
        // Every click is consumed while open, including right clicks and clicks outside the
        // buttons, so the screen behind never receives them and the popup does not close.
        return true;
    }

    public boolean keyPressed(int keyCode) {
        if (!open) return false;
        // Only Escape is consumed; any other key returns false and passes on to the caller.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close();
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            return true;
        }
        return false;
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private static float fScale(int frameW) {
        return (float) frameW / CANVAS_W;
    }

    private static int sx(int fx, int fw, int x) {
        // Native panel coords map linearly to the frame. Example: fw 173 maps BTN_X 250 to fx +
        // 125.
        return fx + Math.round(x * fw / (float) CANVAS_W);
    }

    private static int sy(int fy, int fh, int y) {
        return fy + Math.round(y * fh / (float) CANVAS_H);
    }

    private static int sw(int fw, int w) {
        // Sizes never drop below 1 px, so tiny frames still keep a clickable area.
        return Math.max(1, Math.round(w * fw / (float) CANVAS_W));
    }

    private static int sh(int fh, int h) {
        return Math.max(1, Math.round(h * fh / (float) CANVAS_H));
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // The right and bottom edges are exclusive, so neighbouring buttons cannot both match one
        // point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Dibuja {@code text} (con sombra) escalado por {@code scale} con esquina sup-izq en (x, y). */
    private static void drawScaled(class_332 g, class_327 font, class_2561 text, int x, int y, float scale, int color) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        pose.method_22905(scale, scale, 1f);
        g.method_51439(font, text, 0, 0, color, true);
        pose.method_22909();
    }

    /** Titular centrado en {@code cx}, escalado por {@code scale}; con sombra. */
    private static void drawCenteredScaled(class_332 g, class_327 font, class_2561 text, int cx, int y, float scale, int color) {
        int w = font.method_27525(text);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, y, 0);
        pose.method_22905(scale, scale, 1f);
        // The offset is in unscaled units, applied after the scale, so the text stays centred on
        // cx at any scale.
        g.method_51439(font, text, -w / 2, 0, color, true);
        pose.method_22909();
    }
}
