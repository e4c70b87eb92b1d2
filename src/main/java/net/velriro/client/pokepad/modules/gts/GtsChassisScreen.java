package net.velriro.client.pokepad.modules.gts;

import com.mojang.blaze3d.systems.RenderSystem;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.item.PokemonItem;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadScreen;
import net.velriro.client.pokepad.widget.PokePadConfirmPopup;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * Phone chassis scaffolding for the GTS screens. Centres pokepad_gts.png like
 * PokePadChassisScreen, computes the layout (top button row, left detail strip,
 * content grid), and ships the icon helpers + the page-nav chevrons. The
 * concrete GTS screens each paint their body into the blue screen area.
 *
 * Buttons in the top row nest INSIDE the blue area (small icon buttons), so the
 * usable content area is below the row.
 *
 * Overlays (el popup de confirmación, y el de filtros de GtsScreen) se pintan los
 * últimos y se quedan la entrada: con {@link #overlayOpen()} el contenido y los
 * widgets se pintan sin hover y el ratón/teclado van al overlay.
 */
@Environment(EnvType.CLIENT)
public abstract class GtsChassisScreen extends class_437 implements PokePadScreen {

    protected static class_2960 rl(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    // ── Textures ───────────────────────────────────────────────────────────────
    protected static final class_2960 BG =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_gts.png");
    protected static final int TEX_W = 346, TEX_H = 207;

    protected static final class_2960 IC_HOME      = rl("home");
    protected static final class_2960 IC_HOME_H    = rl("home_hover");
    /** Icono PokéDólar del precio en el popup de confirmación. */
    protected static final class_2960 IC_POKEDOLLAR = rl("pokedollar");
    /** Table-row background, hover and selection sprites (dibujados en código). */
    protected static final PokePadDraw.Sprite ROW_BG    = PokePadSprites.GTS_TABLA;
    protected static final PokePadDraw.Sprite ROW_HOVER = PokePadSprites.GTS_TABLA_HOVER;
    protected static final PokePadDraw.Sprite ROW_SEL   = PokePadSprites.GTS_TABLA_SELEC;

    // ── Top button row: HOME 24×17; glyph buttons 17×17 on an app-slot plate; GAP 4 px ──
    protected static final int BTN_W = 24, BTN_H = 17, GAP_BTN = 4;
    protected static final int GLYPH_W = 17;
    /** Margen del glifo dentro de su pastilla. */
    private static final int GLYPH_INSET = 4;

    // ── Text colors shared across the GTS screens ────────────────────────────
    protected static final int C_HEADER = 0xFFFFD700; // gold
    protected static final int C_TEXT   = 0xFFE8E8E8; // near-white
    protected static final int C_DIM    = 0xFF9AA0AA; // grey
    protected static final int C_BUY    = 0xFF3DBD3D; // green

    // ── Animated clock icon: gts_clock.png is 8 stacked 16×16 frames. ─────────
    protected static final class_2960 IC_CLOCK = rl("gts_clock");
    private static final int CLOCK_FRAMES = 8;       // vertical frames
    private static final int CLOCK_FRAME  = 16;      // px per frame

    protected static final int PANEL_FILL   = 0x55000000;
    protected static final int PANEL_BORDER = 0xFF2A3A5A;

    /** Detail-view tab labels (estado / IVs / EVs). */
    protected static final String[] DETAIL_TABS = {"EST", "IVS", "EVS"};

    // ── Computed geometry (filled by computeLayout) ──────────────────────────
    protected int phoneX, phoneY, phoneW, phoneH;

    // Inner screen rect (the blue display).
    protected int innerX, innerY, innerW, innerH;

    // Left detail strip — compact sprite + trimmed stats/ability/held/moves.
    protected int detailsX, detailsY, detailsW, detailsH;

    // Content grid (offers list, supply, quantities, purchase results).
    protected int gridX, gridY, gridW, gridH;

    /** Y for the top button row — just above the blue content area. */
    protected int navBtnY;
    protected int gap;
    /** Scale factor relative to the 346-px textures (for proportional positions). */
    protected float scale;
    /** Left x of the nav band, as computed by PokePadChassisScreen. */
    protected int navStartX;

    /** Popup modal de confirmación (compras). */
    protected final PokePadConfirmPopup confirmPopup = new PokePadConfirmPopup();

    protected GtsChassisScreen(class_2561 title) { super(title); }

    @Override protected void method_25426() {
        computeLayout();
        initContent();
    }

    private void computeLayout() {
        this.phoneH = Math.min(this.field_22790 - 40, 220);
        this.phoneW = this.phoneH * TEX_W / TEX_H;
        if (this.phoneW > this.field_22789 - 20) {
            this.phoneW = this.field_22789 - 20;
            this.phoneH = this.phoneW * TEX_H / TEX_W;
        }
        this.phoneX = (this.field_22789 - this.phoneW) / 2;
        this.phoneY = (this.field_22790 - this.phoneH) / 2;
        this.scale  = this.phoneW / (float) TEX_W;

        // The blue display spans x≈74..338, y≈26..183 (of the 346×207 texture).
        this.innerX = this.phoneX + Math.round(74 * scale);
        this.innerY = this.phoneY + Math.round(26 * scale);
        this.innerW = Math.round(264 * scale);
        this.innerH = Math.round(157 * scale);
        this.gap    = Math.max(2, (int)(3 * scale));

        // navBtnY — top of the in-blue row band, placed about 14% of phoneH
        // down (just below the chassis bezel), then offset by 2 px.
        // Everything else flows from this: gridY.
        int screenTop = this.phoneY + Math.round(this.phoneH * 0.14f);
        this.navBtnY = screenTop + 3 - 1;
        this.navStartX = PokePadChassisScreen.navBandLeftX(phoneX, phoneW, phoneH);

        // Left detail strip, below the button row.
        this.detailsX = this.phoneX + Math.round(10 * scale);
        this.detailsY = this.phoneY + Math.round(41 * scale);
        this.detailsW = Math.round(54 * scale);
        this.detailsH = Math.round(123 * scale);

        // Content grid beside it; the sheet starts a few px under the nav band.
        int headerTopGap = Math.max(5, (int)(7 * scale));
        this.gridX = this.innerX + gap;
        this.gridY = this.navBtnY + BTN_H + gap + headerTopGap;
        this.gridW = this.innerW - gap * 2;
        this.gridH = (this.innerY + this.innerH - gap) - this.gridY;
    }

    /** Build the widget set for this screen (called from {@link #method_25426()}). */
    protected abstract void initContent();

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Con un overlay abierto, lo de debajo se pinta sin hover.
        boolean overlay = overlayOpen();
        int mx = overlay ? -1 : mouseX;
        int my = overlay ? -1 : mouseY;
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(BG, this.phoneX, this.phoneY, this.phoneW, this.phoneH,
                0f, 0f, TEX_W, TEX_H, TEX_W, TEX_H);
        renderContent(g, mx, my, delta);
        super.method_25394(g, mx, my, delta);
        if (overlay) renderOverlay(g, mouseX, mouseY, delta);
    }

    /** Paint page-specific content between the chassis background and widgets. */
    protected abstract void renderContent(class_332 g, int mouseX, int mouseY, float delta);

    @Override public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {}
    @Override public boolean method_25421() { return false; }

    // ── Overlays: prioridad de pintado y de entrada ─────────────────────────

    /** ¿Hay un overlay abierto? Las subclases añaden los suyos (p. ej. filtros). */
    protected boolean overlayOpen() {
        return confirmPopup.isOpen();
    }

    /** Pinta el overlay abierto por encima de todo, con el ratón real. */
    protected void renderOverlay(class_332 g, int mouseX, int mouseY, float delta) {
        confirmPopup.render(g, this.field_22789, this.field_22790, this.scale, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (confirmPopup.isOpen()) return confirmPopup.mouseClicked(mouseX, mouseY, button);
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Modal: ESC lo cierra; el resto de teclas no llega a la pantalla.
        if (confirmPopup.isOpen()) {
            confirmPopup.keyPressed(keyCode);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (confirmPopup.isOpen()) return true;
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        if (confirmPopup.isOpen()) return true;
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double dx, double dy) {
        if (overlayOpen()) return true;
        return super.method_25401(mouseX, mouseY, dx, dy);
    }

    // ── Button factories ─────────────────────────────────────────────────────

    /**
     * Botón de la fila superior con un glifo dibujado en código (17×17 sobre la
     * pastilla de app), en una x absoluta de la fila navBtnY.
     */
    protected PokePadIconButton topButton(int x, PokePadDraw.Sprite glyph, String tip,
            class_4185.class_4241 onPress) {
        PokePadIconButton b = new PokePadIconButton(x, navBtnY, GLYPH_W, BTN_H,
                null, null, class_2561.method_43470(tip), onPress);
        b.setPlate(glyph, null);
        b.setSlotPlate(PokePadSprites.APP_SLOT, PokePadSprites.APP_SLOT_HOVER);
        b.setContentInset(GLYPH_INSET);
        method_37063(b);
        return b;
    }

    /** Botón de la fila superior con icono de textura (HOME), 24×17. */
    private PokePadIconButton topButton(int x, class_2960 icon,
            class_2960 hover, String tip, class_4185.class_4241 onPress) {
        PokePadIconButton b = new PokePadIconButton(x, navBtnY, BTN_W, BTN_H,
                icon, hover, class_2561.method_43470(tip), onPress);
        method_37063(b);
        return b;
    }

    /** HOME hero button on the top row near the right edge; returns it so callers can chain. */
    protected PokePadIconButton addHomeButton() {
        // Anchor HOME to PokePad's blue-screen right edge (see
        // PokePadChassisScreen.blueScreenRightEdge) with a 3 px inset; other
        // buttons pack to the LEFT of it.
        int x = PokePadChassisScreen.blueScreenRightEdge(phoneX, phoneW) - 3 - BTN_W;
        return topButton(x, IC_HOME, IC_HOME_H, "Inicio",
                b -> class_310.method_1551().method_1507(new MainPhoneDisplay()));
    }

    /**
     * Back arrow placed just left of HOME on the top row for in-GTS detail
     * pages. Returns the button for chaining other buttons.
     */
    protected PokePadIconButton backButton(PokePadIconButton home) {
        return topButton(home.method_46426() - GAP_BTN - GLYPH_W, PokePadSprites.GTS_GLIFO_VOLVER,
                "Volver al GTS", b -> backToGts());
    }

    /**
     * Back-button target. Default returns to the GTS main menu.
     */
    protected void backToGts() {
        class_310.method_1551().method_1507(new GtsScreen());
    }

    /**
     * The small animated clock — 8 vertical 16×16 frames in gts_clock.png,
     * advancing every 250 ms.
     */
    protected void drawClock(class_332 g, int x, int y, int size) {
        int frame = (int) ((System.currentTimeMillis() / 250L) % CLOCK_FRAMES);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(IC_CLOCK, x, y, size, size,
            0f, frame * (float) CLOCK_FRAME, CLOCK_FRAME, CLOCK_FRAME,
            CLOCK_FRAME, CLOCK_FRAME * CLOCK_FRAMES);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    // ── Drawing helpers shared by the GTS screens ────────────────────────────

    /** Draw string at (x,y) with the pose scaled by s. */
    protected void drawStr(class_332 g, String text, int x, int y, int color, float s) {
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y, 0);
        g.method_51448().method_22905(s, s, 1f);
        g.method_51433(this.field_22793, text, 0, 0, color, false);
        g.method_51448().method_22909();
    }

    /** Bold variant of drawStr — for emphasised values that must stand out. */
    protected void drawStrBold(class_332 g, String text, int x, int y, int color, float s) {
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y, 0);
        g.method_51448().method_22905(s, s, 1f);
        g.method_51439(this.field_22793,
            class_2561.method_43470(text).method_27696(class_2583.field_24360.method_10982(true)),
            0, 0, color, false);
        g.method_51448().method_22909();
    }

    /** Right-aligned variant ending at x. */
    protected void drawStrRight(class_332 g, String text, int x, int y, int color, float s) {
        drawStr(g, text, x - Math.round(this.field_22793.method_1727(text) * s), y, color, s);
    }

    /** Centered variant around cx. */
    protected void drawCentered(class_332 g, String text, int cx, int y, int color, float s) {
        drawStr(g, text, Math.round(cx - this.field_22793.method_1727(text) * s / 2f), y, color, s);
    }

    /** Ancho (a escala 1) de un texto en negrita. */
    protected int widthBold(String text) {
        return this.field_22793.method_27525(bold(text));
    }

    /** El texto recortado con "…" para que, en negrita a escala s, quepa entre x y maxX. */
    protected String clipToWidthBold(String text, int x, int maxX, float s) {
        if (text == null) return "";
        int maxW = (int) ((maxX - x) / s);
        if (widthBold(text) <= maxW) return text;
        String t = text;
        while (!t.isEmpty() && widthBold(t + "…") > maxW) t = t.substring(0, t.length() - 1);
        return t + "…";
    }

    /** drawStrBold recortado a maxX. */
    protected void drawClippedBold(class_332 g, String text, int x, int y, int maxX, int color, float s) {
        drawStrBold(g, clipToWidthBold(text, x, maxX, s), x, y, color, s);
    }

    private static class_2561 bold(String text) {
        return class_2561.method_43470(text).method_27696(class_2583.field_24360.method_10982(true));
    }

    protected void drawClipped(class_332 g, String text, int x, int y, int maxX, int color, float s) {
        int maxW = (int) ((maxX - x) / s);
        String t = text;
        if (this.field_22793.method_1727(t) > maxW) {
            t = this.field_22793.method_27523(t, maxW - this.field_22793.method_1727("…")) + "…";
        }
        drawStr(g, t, x, y, color, s);
    }

    /** Colored "TIPO1 / TIPO2" clipped to maxX. */
    protected void drawTypeText(class_332 g, int x, int y, int maxX, java.util.List<String> types, float s) {
        int cx = x;
        for (int i = 0; i < types.size(); i++) {
            String sep = i > 0 ? " / " : "";
            String nm = net.velriro.client.pokepad.modules.gts.GtsTypes.displayName(types.get(i));
            int segW = Math.round(this.field_22793.method_1727(sep) * s);
            int nmW  = Math.round(this.field_22793.method_1727(nm) * s);
            if (cx + segW + nmW > maxX) break;
            if (i > 0) { drawStr(g, sep, cx, y, C_DIM, s); cx += segW; }
            drawStr(g, nm, cx, y, net.velriro.client.pokepad.modules.gts.GtsTypes.color(types.get(i)), s);
            cx += nmW;
        }
    }

    /** Male/female symbol for a gender token (MALE→♂, FEMALE→♀, else ""). */
    protected static String gsym(String g) {
        if (g == null) return "";
        return switch (g) { case "MALE" -> "♂"; case "FEMALE" -> "♀"; default -> ""; };
    }

    /** Gender symbol color: blue♂, pink♀, grey otherwise. */
    protected static int genderColor(String g) {
        return switch (g == null ? "" : g) {
            case "MALE"   -> 0xFF55CCFF; // blue
            case "FEMALE" -> 0xFFFF77CC; // pink
            default       -> C_DIM;
        };
    }

    /**
     * Draw a "name♂" pair: the name in nameColor then the gender symbol tinted
     * blue/pink, clipped against maxX (so a long name truncates but the
     * gender symbol stays visible).
     */
    protected void drawNameWithGender(class_332 g, String name, String gender, int x, int y,
                                      int maxX, int nameColor, float s) {
        String sym = gsym(gender);
        int totalChars = (int) ((maxX - x) / s);
        int symChars = sym.isEmpty() ? 0 : this.field_22793.method_1727(sym) + 2;
        int nameChars = Math.max(0, totalChars - symChars);
        String t = name;
        if (this.field_22793.method_1727(t) > nameChars) {
            t = this.field_22793.method_27523(t, Math.max(0, nameChars - this.field_22793.method_1727("…"))) + "…";
        }
        drawStr(g, t, x, y, nameColor, s);
        if (!sym.isEmpty()) {
            int sx = x + Math.round((this.field_22793.method_1727(t) + 2) * s);
            drawStr(g, sym, sx, y, genderColor(gender), s);
        }
    }

    /**
     * Compact 6-stat block drawn as 2 rows of 3 (PS AT DE / SA SD VE) starting
     * at (x, y), each colored by its rank vs `max`. rowH = vertical pitch.
     * Returns the Y just below the block.
     */
    protected int drawStatsCompact(class_332 g, int x, int y, int right, int[] vals, int max, float s) {
        String[] lab = {"PS", "AT", "DE", "SA", "SD", "VE"};
        int cols = 3, colW = Math.max(10, (right - x) / cols);
        int rowH = Math.max(6, (int)(7 * this.scale));
        for (int i = 0; i < 6; i++) {
            int cx = x + (i % cols) * colW, cy = y + (i / cols) * rowH;
            drawStr(g, lab[i], cx, cy, C_DIM, s);
            int lw = Math.round(this.field_22793.method_1727(lab[i]) * s) + 2;
            int v = (vals != null && i < vals.length) ? vals[i] : 0;
            drawStr(g, String.valueOf(v), cx + lw, cy, statColor(v, max), s);
        }
        return y + rowH * 2;
    }

    /** Stat color by rank vs max: green at max, lime, yellow, otherwise red. */
    protected static int statColor(int value, int max) {
        float r = max <= 0 ? 0 : Math.min(1f, value / (float) max);
        if (r >= 1.00f) return 0xFF55EE55; // mejor
        if (r >= 0.80f) return 0xFFAEE05A; // bueno
        if (r >= 0.50f) return 0xFFE0C84A; // regular
        return 0xFFE07A4A;                 // bajo
    }

    /** Capitalise the first char of a raw token ("sweet veil" → "Sweet veil"). */
    protected static String cap(String s) {
        return (s == null || s.isEmpty()) ? "" : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Translate via lang files, trying the lowercased key and then the key with
     * non-alphanumerics stripped, falling back to the capitalized raw name.
     */
    protected static String localize(String prefix, String name) {
        if (name == null || name.isEmpty()) return "";
        String base = name.toLowerCase();
        for (String k : new String[] { base, base.replaceAll("[^a-z0-9]", "") }) {
            String key = prefix + k;
            if (class_1074.method_4663(key)) return class_1074.method_4662(key, new Object[0]);
        }
        return cap(name);
    }

    /** Cobblemon nature name → Spanish. */
    protected static String natureEs(String n) { return localize("cobblemon.nature.", n); }
    /** Cobblemon ability name → Spanish. */
    protected static String abilityEs(String a) { return localize("cobblemon.ability.", a); }
    /** Cobblemon move name → Spanish. */
    protected static String moveEs(String m) { return localize("cobblemon.move.", m); }

    // ── Detail tab bar (EST / IVS / EVS) with the active tab highlighted ──
    protected void drawTabBar(class_332 g, int x, int y, int w, int tabH, int active) {
        int tabW = w / 3;
        for (int i = 0; i < 3; i++) {
            int tx0 = x + i * tabW;
            int tx1 = (i == 2) ? x + w : tx0 + tabW;
            boolean on = active == i;
            g.method_25294(tx0, y, tx1, y + tabH, on ? 0x33FFFFFF : PANEL_FILL);
            g.method_49601(tx0, y, tx1 - tx0, tabH, on ? C_HEADER : PANEL_BORDER);
            drawCentered(g, DETAIL_TABS[i], (tx0 + tx1) / 2,
                y + (tabH - 4) / 2, on ? C_HEADER : C_DIM, 0.5f);
        }
    }

    /** Tab hit-test for the bar above; returns tab index or -1. */
    protected int tabIndexAt(double mouseX, int x, int w) {
        if (mouseX < x || mouseX >= x + w) return -1;
        return Math.max(0, Math.min(2, (int) ((mouseX - x) * 3 / Math.max(1, w))));
    }

    /** One "label value" stat row (label left, value right-aligned). Returns the next y. */
    protected int statRow(class_332 g, String label, String value, int x, int y, int right, int valColor) {
        drawStr(g, label, x, y, C_DIM, 0.5f);
        int availX = x + Math.round(this.field_22793.method_1727(label) * 0.5f) + 3;
        String v = (value == null || value.isEmpty()) ? "—" : value;
        // Clip the value to the room right of the label.
        int maxW = Math.max(0, (int) ((right - availX) / 0.5f));
        if (this.field_22793.method_1727(v) > maxW) {
            v = this.field_22793.method_27523(v, Math.max(0, maxW - this.field_22793.method_1727("…"))) + "…";
        }
        drawStrRight(g, v, right, y, valColor, 0.5f);
        return y + 6;
    }

    /** 2x2 grid of move-name cells, each with clipped, type-colored text.
     *  Returns the next y below the grid. */
    protected int drawMovesGrid(class_332 g, int x, int y, int right, int w, String[] moves) {
        int gapCell = 1, cellW = (w - gapCell) / 2, cellH = Math.max(7, (int)(8 * this.scale));
        for (int i = 0; i < 4; i++) {
            int cx0 = x + (i % 2) * (cellW + gapCell), cy0 = y + (i / 2) * (cellH + gapCell);
            g.method_25294(cx0, cy0, cx0 + cellW, cy0 + cellH, PANEL_FILL);
            g.method_49601(cx0, cy0, cellW, cellH, PANEL_BORDER);
            boolean has = moves != null && i < moves.length && moves[i] != null && !moves[i].isEmpty();
            String mv = has ? moveEs(moves[i]) : "—";
            int col = has ? net.velriro.client.pokepad.modules.gts.GtsTypes.color(
                net.velriro.client.pokepad.modules.gts.GtsTypes.moveType(moves[i])) : C_DIM;
            drawClipped(g, mv, cx0 + 2, cy0 + (cellH - 4) / 2, cx0 + cellW - 1, col, 0.5f);
        }
        return y + cellH * 2 + gapCell;
    }

    /** Detail-tab "Estado": Tera, naturaleza, habilidad, objeto, felicidad,
     *  origen y movimientos. Returns the bottom y. */
    protected int drawStatusBlock(class_332 g, int x, int y, int right, int w,
                                  String teraType, String nature, String ability,
                                  String heldName, int friendship, String otName,
                                  String[] moves) {
        drawStr(g, "ESTADO", x, y, C_HEADER, 0.55f); y += 7;
        if (teraType != null && !teraType.isEmpty())
            y = statRow(g, "Tera", net.velriro.client.pokepad.modules.gts.GtsTypes.displayName(teraType), x, y, right,
                net.velriro.client.pokepad.modules.gts.GtsTypes.color(teraType));
        y = statRow(g, "Naturaleza", natureEs(nature), x, y, right, C_TEXT);
        y = statRow(g, "Habilidad", abilityEs(ability), x, y, right, C_TEXT);
        y = statRow(g, "Obj.", (heldName != null && !heldName.isEmpty()) ? heldName : "—", x, y, right, C_TEXT);
        y = statRow(g, "Felicidad", String.valueOf(friendship), x, y, right, C_TEXT);
        if (otName != null && !otName.isEmpty()) y = statRow(g, "Origen", otName, x, y, right, C_TEXT);
        y += 2;
        return drawMovesGrid(g, x, y, right, w, moves);
    }

    /** Compact "31/31/31/31/30/31" string from a 6-stat IV array (order PS AT DE SA SD VE). */
    protected static String ivString(int[] stats) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) sb.append('/');
            sb.append(stats != null && i < stats.length ? stats[i] : 0);
        }
        return sb.toString();
    }

    /**
     * Centered, word-wrapped text drawn at scale × 0.7, vertically centered
     * inside the (x, y, w, h) box.
     */
    protected void drawCenteredBlock(class_332 g, String text, int x, int y, int w, int h, int color) {
        float ts = this.scale * 0.7f;
        int maxLineW = Math.max(1, (int)(w / ts));
        java.util.List<class_5481> lines =
            this.field_22793.method_1728(class_2561.method_43470(text), maxLineW);
        int lineH = Math.max(1, (int)(9 * ts));
        int startY = y + (h - lines.size() * lineH) / 2;
        for (int i = 0; i < lines.size(); i++) {
            class_5481 line = lines.get(i);
            int lw = this.field_22793.method_30880(line);
            g.method_51448().method_22903();
            g.method_51448().method_46416(x + w / 2f, startY + i * lineH, 0);
            g.method_51448().method_22905(ts, ts, 1f);
            g.method_51430(this.field_22793, line, -lw / 2, 0, color, false);
            g.method_51448().method_22909();
        }
    }

    // ── Iconos de Pokémon y objetos ──────────────────────────────────────────

    /** Caché de iconos PokemonItem por especie + aspectos (shiny incluido). */
    private static final Map<String, class_1799> POKE_ICON_CACHE = new HashMap<>();

    /**
     * ItemStack PokemonItem con el modelo de la especie en su forma (aspectos) y
     * shiny; EMPTY si la especie no existe (la fila queda solo con nombre y tipos).
     */
    protected static class_1799 resolvePokemonItem(String species, boolean shiny, String[] aspects) {
        if (species == null || species.isEmpty()) return class_1799.field_8037;
        Set<String> aspectSet = new TreeSet<>();
        if (aspects != null) for (String a : aspects) if (a != null && !a.isEmpty()) aspectSet.add(a.toLowerCase());
        if (shiny) aspectSet.add("shiny");
        String key = species.toLowerCase() + "|" + String.join(",", aspectSet);
        class_1799 cached = POKE_ICON_CACHE.get(key);
        if (cached != null) return cached;
        class_1799 stack = class_1799.field_8037;
        try {
            Species sp = PokemonSpecies.getByName(species.toLowerCase());
            if (sp == null) sp = PokemonSpecies.getByName(species);
            if (sp != null) stack = PokemonItem.Companion.from(sp, aspectSet, 1, null);
        } catch (Exception ignored) { /* EMPTY */ }
        POKE_ICON_CACHE.put(key, stack);
        return stack;
    }

    /** Líneas del tooltip vanilla del objeto. */
    protected List<class_2561> itemTooltipLines(class_1799 stack) {
        return class_437.method_25408(class_310.method_1551(), stack);
    }

    // ── Durabilidad de objetos ───────────────────────────────────────────────

    /** ¿El objeto tiene durabilidad (herramientas, armaduras…)? */
    protected static boolean hasDurability(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_7963() && stack.method_7936() > 0;
    }

    private static int remaining(class_1799 stack) {
        return Math.max(0, stack.method_7936() - stack.method_7919());
    }

    /** "restante/máxima". */
    protected static String durabilityText(class_1799 stack) {
        if (!hasDurability(stack)) return "";
        return remaining(stack) + "/" + stack.method_7936();
    }

    /** Color por lo que le queda: verde entera, amarillo a media, rojo casi rota. */
    protected static int durabilityColor(class_1799 stack) {
        if (!hasDurability(stack)) return C_DIM;
        return statColor(remaining(stack), stack.method_7936());
    }

    /**
     * Barra de durabilidad bajo un icono de size×size en (x, y), como la del
     * inventario: fondo negro y relleno según lo que queda. Solo si está gastado.
     */
    protected void drawDurabilityBar(class_332 g, class_1799 stack, int x, int y, int size) {
        if (!hasDurability(stack) || stack.method_7919() <= 0) return;
        int max = stack.method_7936();
        int barX = x + Math.round(2 * size / 16f);
        int barW = Math.max(2, Math.round(13 * size / 16f));
        int barY = y + Math.round(13 * size / 16f);
        int px = Math.max(1, Math.round(size / 16f));
        int fill = Math.round(barW * remaining(stack) / (float) max);
        g.method_25294(barX, barY, barX + barW, barY + px * 2, 0xFF000000);
        g.method_25294(barX, barY, barX + fill, barY + px, durabilityColor(stack));
    }
}
