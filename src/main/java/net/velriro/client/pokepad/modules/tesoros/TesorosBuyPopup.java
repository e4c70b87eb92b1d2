/*
 * Draws a modal popup for buying 1, 3 or 5 keys of one crate and turns a click on a button into a
 * purchase callback. open stores the crate, its title and the callback. render dims the screen,
 * draws the panel into the given frame and lays out the buttons. mouseClicked then hit-tests
 * against the rectangles computed by the latest render. All positions are given in a 346×207
 * design canvas and are scaled to the frame by sx, sy, sw and sh.
 */
package net.velriro.client.pokepad.modules.tesoros;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;
import java.util.Set;
import java.util.function.IntConsumer;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class TesorosBuyPopup {
    private static class_2960 sprite(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    private static final PokePadDraw.Sprite PANEL = PokePadSprites.POPUP_CRATES;
    private static final PokePadDraw.Sprite BUTTONS = PokePadSprites.POPUP_CRATES_BUTTON;
    private static final PokePadDraw.Sprite BUTTONS_HOVER = PokePadSprites.POPUP_CRATES_BUTTON_HOVER;
    private static final PokePadDraw.Sprite BUTTONS_DISC = PokePadSprites.POPUP_CRATES_BUTTON_DISCOUNT;
    private static final PokePadDraw.Sprite BUTTONS_DISC_H = PokePadSprites.POPUP_CRATES_BUTTON_DISCOUNT_HOVER;

    private static final class_2960 COIN_ICON = sprite("diosescoins");
    private static final Set<String> KEY_SPRITES = Set.of("rocket", "legendarios", "legendario_shiny", "hidden_ability");
    /**
     * Side of the square key textures, used both as the source region and as the texture size.
     */
    private static final int KEY_TEX = 36;

    private static final int CANVAS_W = 346;
    private static final int CANVAS_H = 207;

    /**
     * Amounts offered, one per button; index i also selects BTN_Y, BTN_H and the cached rectangle
     * for that button.
     */
    private static final int[] AMOUNTS = {1, 3, 5};
    private static final int BTN_X = 250;
    private static final int BTN_W = 82;
    private static final int[] BTN_Y = {79, 112, 146};
    private static final int[] BTN_H = {25, 26, 26};
    private static final int BTN_TEX_W = 83;
    private static final int BTN_TEX_H = 26;
    private static final int BTN_DISC_TEX_H = 27;

    private static final int KEY_W = 30;
    private static final int KEY_H = 30;
    private static final int KEY_X = 276;
    private static final int KEY_Y = 46;

    /**
     * Widest the title may become, in canvas units, before it is shrunk further.
     */
    private static final int TITLE_MAX_NATIVE = 80;

    private static final int OVERLAY_COLOR = 0xC0000000;
    private static final int COLOR_TEXT = 0xFFFFFFFF;

    /**
     * Z offset that lifts the popup above whatever was drawn before it.
     */
    private static final int POPUP_Z = 400;

    private boolean open;
    private ClientTesorosState.CrateEntry crate;
    private class_2561 crateName;
    private IntConsumer onBuy;

    /**
     * Screen-space button rectangles are written by renderSelect and read by mouseClicked; they
     * stay zero-sized until the first render, so no click can hit a button before then.
     */
    private final int[] btnSx = new int[AMOUNTS.length];
    private final int[] btnSy = new int[AMOUNTS.length];
    private final int[] btnSw = new int[AMOUNTS.length];
    private final int[] btnSh = new int[AMOUNTS.length];

    public void open(ClientTesorosState.CrateEntry crate, IntConsumer onBuy) {
        this.crate = crate;
        // The title shown above the buttons is this prefix followed by the crate's own name.
        this.crateName = class_2561.method_43470("Llave ").method_10852(crate.name());
        this.onBuy = onBuy;
        this.open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        // Clearing onBuy means a stale callback cannot run after the popup has closed.
        open = false;
        crate = null;
        crateName = null;
        onBuy = null;
    }

    public void render(class_332 g, int screenW, int screenH, int frameX, int frameY,
                       int frameW, int frameH, int mouseX, int mouseY) {
        if (!open) return;

        class_4587 pose = g.method_51448();
        pose.method_22903();
        // These pose changes are undone by the matching call at the end of render.
        pose.method_46416(0.0F, 0.0F, POPUP_Z);

        // The overlay covers the full screen, not just the frame.
        g.method_25294(0, 0, screenW, screenH, OVERLAY_COLOR);

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        PokePadDraw.draw(g, PANEL, frameX, frameY, frameW, frameH);

        class_327 font = class_310.method_1551().field_1772;
        renderSelect(g, font, frameX, frameY, frameW, frameH, mouseX, mouseY);

        pose.method_22909();
    }

    private void renderSelect(class_332 g, class_327 font,
                              int fx, int fy, int fw, int fh, int mx, int my) {
        drawKey(g, fx, fy, fw, fh);

        if (crateName != null) {
            // The title scale is the smaller of 90% of the frame scale and the scale that fits the
            // text into TITLE_MAX_NATIVE. At frame width 346 (scale 1), a 100 px name gives a fit
            // of 0.8, so 0.8 is used; a 50 px name gives 1.6 and is capped at 0.9.
            float maxScale = fScale(fw) * 0.9f;
            // Math.max keeps a zero-width name from dividing by zero.
            float fit = TITLE_MAX_NATIVE * fScale(fw) / Math.max(1, font.method_27525(crateName));
            drawCenteredScaled(g, font, crateName, sx(fx, fw, 291), sy(fy, fh, 36),
                    Math.min(maxScale, fit), COLOR_TEXT);
        }

        for (int i = 0; i < AMOUNTS.length; i++) {
            // Rectangles are recomputed every frame, so hit tests follow frame resizing. Example:
            // in a 692×414 frame (twice the canvas), the middle button lands at x+500, y+224 with
            // size 164×52.
            btnSx[i] = sx(fx, fw, BTN_X);
            btnSy[i] = sy(fy, fh, BTN_Y[i]);
            btnSw[i] = sw(fw, BTN_W);
            btnSh[i] = sh(fh, BTN_H[i]);

            boolean disc = isDiscounted(i);
            int texH = disc ? BTN_DISC_TEX_H : BTN_TEX_H;
            PokePadDraw.Sprite baseTex = disc ? BUTTONS_DISC : BUTTONS;

            PokePadDraw.draw(g, baseTex, btnSx[i], btnSy[i], btnSw[i], btnSh[i]);

            // The hover sprite is drawn on top of the base sprite, not in its place.
            if (inside(mx, my, btnSx[i], btnSy[i], btnSw[i], btnSh[i])) {
                PokePadDraw.Sprite hoverTex = disc ? BUTTONS_DISC_H : BUTTONS_HOVER;
                PokePadDraw.draw(g, hoverTex, btnSx[i], btnSy[i], btnSw[i], btnSh[i]);
            }

            drawAmountLabel(g, font, i, fw);
            drawDiscountBadge(g, font, i, fw);
        }

    }

    private boolean isDiscounted(int i) {
        ClientTesorosState.CrateEntry.Bundle b = crate.bundleFor(AMOUNTS[i]);
        // A bundle counts as discounted only when it exists, reports a discount and its percent
        // text is not "0".
        return b != null && b.hasDiscount() && !"0".equals(b.discountPercent());
    }

    private void drawKey(class_332 g, int fx, int fy, int fw, int fh) {
        if (crate == null) return;

        int x = sx(fx, fw, KEY_X);
        int y = sy(fy, fh, KEY_Y);
        int w = sw(fw, KEY_W);
        int h = sh(fh, KEY_H);

        // Crates with a dedicated texture draw key_<id>, scaled from the 36×36 source into the
        // slot. Other crates draw their icon at the slot origin, scaled by w/16, so a 16-unit icon
        // fills the slot width.
        if (KEY_SPRITES.contains(crate.id())) {
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            g.method_25293(sprite("key_" + crate.id()),
                    x, y, w, h, 0.0F, 0.0F, KEY_TEX, KEY_TEX, KEY_TEX, KEY_TEX);
        } else {
            class_4587 pose = g.method_51448();
            pose.method_22903();
            pose.method_46416(x, y, 0.0F);
            float s = w / 16f;
            pose.method_22905(s, s, 1f);
            g.method_51427(crate.icon(), 0, 0);
            pose.method_22909();
        }
    }

    private void drawAmountLabel(class_332 g, class_327 font, int i, int fw) {
        long total = crate.totalFor(AMOUNTS[i]);
        // Locale.GERMANY groups digits with dots, so a total of 1500 for three keys gives "x3
        // 1.500".
        String label = "x" + AMOUNTS[i] + "  " + String.format(Locale.GERMANY, "%,d", total);
        float ts = fScale(fw) * 0.8f;

        // The text and the coin icon are centred together as one block; at frame width 346 the
        // text scale is 0.8, the icon 8 px and the gap 2 px.
        int textW = Math.round(font.method_1727(label) * ts);
        int iconSz = Math.round(8 * fScale(fw));
        int gap = Math.max(1, Math.round(2 * fScale(fw)));
        int blockW = textW + gap + iconSz;

        int cx = btnSx[i] + btnSw[i] / 2;
        int cy = btnSy[i] + btnSh[i] / 2;
        int bx = cx - blockW / 2;
        // Raises the text by 4 canvas units times the text scale to centre it vertically, e.g.
        // round(3.2) = 3 at scale 0.8.
        int ty = cy - Math.round(4 * ts);

        drawScaled(g, font, class_2561.method_43470(label), bx, ty, ts, COLOR_TEXT);
        g.method_25293(COIN_ICON, bx + textW + gap, cy - iconSz / 2,
                iconSz, iconSz, 0.0F, 0.0F, 9, 9, 9, 9);
    }

    private void drawDiscountBadge(class_332 g, class_327 font, int i, int fw) {
        if (!isDiscounted(i)) return;
        // The badge sits in the button's top-left corner, inset by pad.
        String pct = "-" + crate.bundleFor(AMOUNTS[i]).discountPercent() + "%";
        float ts = fScale(fw) * 0.7f;
        int pad = Math.max(1, Math.round(3 * fScale(fw)));
        drawScaled(g, font, class_2561.method_43470(pct),
                btnSx[i] + pad, btnSy[i] + pad, ts, COLOR_TEXT);
    }

    /**
     * Returns true for any click while open, so clicks outside the buttons or with other mouse
     * buttons are swallowed and do not reach the screen below.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open) return false;
        if (button == 0) {
            int mx = (int) mouseX, my = (int) mouseY;
            for (int i = 0; i < AMOUNTS.length; i++) {
                if (inside(mx, my, btnSx[i], btnSy[i], btnSw[i], btnSh[i])) {
                    // onBuy and the amount are captured first because close() sets onBuy to null.
                    IntConsumer action = onBuy;
                    int amount = AMOUNTS[i];
                    close();
                    PokePadSounds.playUI(PokePadSounds.CLICK);
                    if (action != null) action.accept(amount);
                    return true;
                }
            }
        }
        return true;
    }

    public boolean keyPressed(int keyCode) {
        if (!open) return false;
        // Key code 256 closes the popup; other keys return false and are left to the caller.
        if (keyCode == 256) {
            close();
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            return true;
        }
        return false;
    }

    private static float fScale(int frameW) {
        return frameW / (float) CANVAS_W;
    }

    private static int sx(int fx, int fw, int x) {
        // Maps a canvas x to the screen: fw 173 halves it, so BTN_X 250 becomes fx + 125.
        return fx + Math.round(x * fw / (float) CANVAS_W);
    }

    private static int sy(int fy, int fh, int y) {
        return fy + Math.round(y * fh / (float) CANVAS_H);
    }

    private static int sw(int fw, int w) {
        // Clamped to at least 1, so tiny frames still give a visible, clickable size.
        return Math.max(1, Math.round(w * fw / (float) CANVAS_W));
    }

    private static int sh(int fh, int h) {
        return Math.max(1, Math.round(h * fh / (float) CANVAS_H));
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // The ranges are half-open: the right and bottom edges lie outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static void drawScaled(class_332 g, class_327 font, class_2561 text,
                                   int x, int y, float scale, int color) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0F);
        pose.method_22905(scale, scale, 1f);
        g.method_51439(font, text, 0, 0, color, true);
        pose.method_22909();
    }

    private static void drawCenteredScaled(class_332 g, class_327 font, class_2561 text,
                                           int cx, int y, float scale, int color) {
        // The width is measured unscaled and the text is drawn at -w/2 after scaling, so it stays
        // centred on cx at any scale.
        int w = font.method_27525(text);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, y, 0.0F);
        pose.method_22905(scale, scale, 1f);
        g.method_51439(font, text, -w / 2, 0, color, true);
        pose.method_22909();
    }
}
