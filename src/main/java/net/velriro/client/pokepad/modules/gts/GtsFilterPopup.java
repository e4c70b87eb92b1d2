package net.velriro.client.pokepad.modules.gts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.NumericEditBox;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadTextButton;
import net.velriro.client.pokepad.widget.ScaledEditBox;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_362;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

/**
 * GTS filter popup.
 *
 * <p>Owns numeric edit boxes for level, price, minimum IVs and minimum EVs,
 * plus the shiny / gender / castrado / tera toggles. The widgets are
 * published via {@link #method_25396()} so they receive mouse/key/typed
 * input. Typed values are only committed to the state by "Aplicar".
 */
public final class GtsFilterPopup extends class_362 {

    private static final float LABEL_S = 0.55f; // small screen labels
    private static final float STAT_S = 0.50f;  // small stat abbreviations (IV/EV)
    private static final float INPUT_S = 0.60f; // numeric values inside fields
    private static final String[] STAT_ABBR = {"PS", "AT", "DE", "SA", "SD", "VE"};

    private static final int COL_GREEN = -12731075;
    private static final int COL_ORANGE = -2061764;
    private static final int COL_BLUE = -12743724;
    private static final int COL_YELLOW = -1592298;
    private static final int COL_CLOSE = -2072480;
    private static final int COL_POKEDOLLAR = -9444497;

    // Editbox skin: border + fill, brighter when focused.
    private static final int INPUT_BORDER = -12364166;
    private static final int INPUT_FILL = -16118250;
    private static final int INPUT_BORDER_FOCUS = -7686936;
    private static final int INPUT_FILL_FOCUS = -15590872;

    // Z offset that lifts the whole popup above the rest of the screen.
    private static final int POPUP_Z = 400;
    private static final int VEIL = -1073741824;
    private static final int PANEL_FILL_SOLID = -267380704;

    // Item icon drawn on the castrado filter button.
    private static final class_1799 CASTRADO_ICON =
            new class_1799(class_1802.field_8618);

    private final GtsScreen host;
    private final List<class_339> widgets = new ArrayList<>();

    private boolean open;
    private boolean teraOpen; // tera dropdown panel showing (with the popup)

    // rebuilt during layout(); fresh boxes are seeded from the draft.
    private class_342 minLevel, maxLevel, minPrice, maxPrice;
    private final class_342[] ivFields = new class_342[6];
    private final class_342[] evFields = new class_342[6];
    private PokePadTextButton shinyBtn, genderBtn, castradoBtn, teraBtn;

    // layout geometry (scaled px), recomputed on every layout().
    private int panelX, panelY, panelW, panelH;
    private int contentX, contentW, pad, titleH, footH, radius;
    private int rowH, lblH, sfh, gy, dashW, colGap, advH, advGap, sfw;
    private int rangeLblY, rangeFieldMidY, prLabelX;
    private int sep1Y, sep2Y, sep3Y;
    private int ivTitleY, evTitleY, ivStatY, evStatY, advTitleY;
    private final int[] statFieldX = new int[6];
    private final int[] statLabelX = new int[6];
    private int castradoIconX, castradoIconY, castradoIconSize;
    private int titleTextY;

    public GtsFilterPopup(GtsScreen host) {
        this.host = host;
    }

    @Override
    public List<? extends class_364> method_25396() {
        return widgets;
    }

    public void open() {
        open = true;
        teraOpen = false;
        // Opening always seeds from the committed state, never from earlier typed text.
        layout(true);
        PokePadSounds.playUI(PokePadSounds.CLICK);
    }

    /**
     * Closes and discards the typed field values; only the explicit
     * "Aplicar" button commits them.
     */
    public void close() {
        open = false;
        teraOpen = false;
        method_25395(null);
        widgets.clear();
        // These nulls are what draftFromWidgets and refreshToggles test to tell whether the
        // widgets currently exist.
        maxPrice = minPrice = maxLevel = minLevel = null;
        Arrays.fill(ivFields, null);
        Arrays.fill(evFields, null);
        teraBtn = castradoBtn = genderBtn = shinyBtn = null;
        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
    }

    public boolean isOpen() {
        return open;
    }

    /** Rebuilds all fields and toggle buttons. */
    public void layout(boolean fromState) {
        // Snapshot typed values so a re-layout keeps what the player typed,
        // unless the fields should be seeded from the committed state.
        String[] draft = fromState ? draftFromState() : draftFromWidgets();
        // Focus is dropped before the list is cleared so no discarded box stays focused and keeps
        // receiving keys.
        method_25395(null);
        widgets.clear();
        computeGeometry();
        buildWidgets();
        applyDraft(draft);
        refreshToggles();
    }

    // --- geometry + widgets ---------------------------------------------

    /**
     * Sizes every row from the host scale, then fits the panel into the host
     * pane: a normal pass first, a compact pass (tighter padding, title and
     * footer) if that overflows, and finally clamps to the available height.
     */
    private void computeGeometry() {
        float sc = host.scale;
        // Row heights follow the host scale, with minimums.
        rowH = Math.max(10, (int) (11 * sc));
        lblH = Math.max(5, (int) (6 * sc));
        sfh = Math.max(9, (int) (10 * sc));
        gy = Math.max(2, (int) (2 * sc));
        dashW = Math.max(4, (int) (5 * sc));
        colGap = Math.max(3, (int) (4 * sc));
        advH = Math.max(11, (int) (13 * sc));
        advGap = Math.max(2, (int) (2 * sc));
        // Drawn height of the content block: range label + field, IV label +
        // fields, EV label + fields, advanced label + toggles.
        int contentH = (lblH + rowH) + gy + 1 + gy
                + lblH + sfh + gy + gy + 1
                + lblH + sfh + gy + gy + 1
                + lblH + advH;
        // This leaves host.gap free above and below the panel.
        int maxH = host.innerH - host.gap * 2;
        for (int pass = 0; pass < 2; pass++) {
            boolean compact = pass == 1;
            pad = compact ? 2 : Math.max(3, Math.round(4 * sc));
            titleH = Math.max(compact ? 8 : 9, Math.round(11 * sc));
            footH = Math.max(compact ? 10 : 11, Math.round(13 * sc));
            int inner = compact ? 1 : gy;
            // With the example above, the normal pass gives pad 4, title 11, inner 2 and footer
            // 13, so 8+11+2+83+2+13=119.
            panelH = pad * 2 + titleH + inner + contentH + inner + footH;
            if (panelH <= maxH) {
                break;
            }
        }
        // If even the compact pass overflows, the panel is cut to maxH and the lower rows may run
        // past its bottom edge.
        panelH = Math.min(panelH, maxH);
        panelW = host.innerW - host.gap * 2;
        panelX = host.innerX + (host.innerW - panelW) / 2;
        panelY = host.innerY + (host.innerH - panelH) / 2;
        radius = Math.max(2, Math.round(3 * sc));
        contentX = panelX + pad;
        contentW = panelW - pad * 2;
    }

    private void buildWidgets() {
        ClientGtsState s = ClientGtsState.get();
        int ly = panelY + pad;
        titleTextY = ly + Math.max(0, titleH - 6) / 2;
        PokePadTextButton cerrar = new PokePadTextButton(panelX + panelW - pad - titleH, ly, titleH, titleH,
                "✕", class_2561.method_43470("Cerrar sin aplicar"), b -> close());
        cerrar.setColor(COL_CLOSE);
        cerrar.setMaxScale(0.80f);
        widgets.add(cerrar);
        ly += titleH + gy;

        // Range row, two columns: level (left, ~42%) | price (right).
        int lvGroupW = Math.round(contentW * 0.42f);
        int prGroupX = contentX + lvGroupW + colGap;
        int prGroupW = contentW - lvGroupW - colGap;
        prLabelX = prGroupX;
        rangeLblY = ly; // geometry; labels drawn in renderChrome
        ly += lblH;
        rangeFieldMidY = ly + (rowH - 4) / 2; // "-" between the boxes
        int lvFieldW = Math.max(12, (lvGroupW - dashW) / 2);
        minLevel = field(contentX, ly, lvFieldW, rowH, 4, INPUT_S);
        maxLevel = field(contentX + lvFieldW + dashW, ly, lvFieldW, rowH, 4, INPUT_S);
        // Price fields: up to 9 digits, grouped, with a " $" suffix.
        int prFieldW = Math.max(16, (prGroupW - dashW) / 2);
        minPrice = priceField(prGroupX, ly, prFieldW, rowH, 9);
        maxPrice = priceField(prGroupX + prFieldW + dashW, ly, prFieldW, rowH, 9);
        ly += rowH + gy;
        sep1Y = ly; // geometry; rules painted in renderChrome
        ly += gy + 1;

        // Stats: six cells tile contentW, each holding [abbr][field]. sfw is
        // the cell width left after the widest abbreviation plus a 1px gap.
        int cellStep = contentW / 6;
        int abbrW = 1;
        for (String abbr : STAT_ABBR) {
            // The widest abbreviation at STAT_S scale, plus 1, sets the offset for every field.
            // This keeps all six columns aligned.
            abbrW = Math.max(abbrW, Math.round(font().method_1727(abbr) * STAT_S) + 1);
        }
        // The minimum of 10 can make a field wider than what remains of its cell at very small
        // scales.
        sfw = Math.max(10, cellStep - abbrW - 1);
        for (int i = 0; i < 6; i++) {
            statLabelX[i] = contentX + i * cellStep;
            statFieldX[i] = statLabelX[i] + abbrW;
        }
        // IV row: title, then the six fields (min iv; 0-31).
        ivTitleY = ly; // geometry; title drawn in renderChrome
        ly += lblH;
        ivStatY = ly;
        for (int i = 0; i < 6; i++) {
            ivFields[i] = field(statFieldX[i], ly, sfw, sfh, 2, STAT_S);
        }
        ly += sfh + gy;
        sep2Y = ly; // geometry; rules painted in renderChrome
        ly += gy + 1;
        // EV row: title, then the six fields (min ev; 0-252).
        evTitleY = ly; // geometry; title drawn in renderChrome
        ly += lblH;
        evStatY = ly;
        for (int i = 0; i < 6; i++) {
            evFields[i] = field(statFieldX[i], ly, sfw, sfh, 3, STAT_S);
        }
        ly += sfh + gy;
        sep3Y = ly; // geometry; rules painted in renderChrome
        ly += gy + 1;

        // "Opciones avanzadas" — one row of four equal filter buttons; each
        // button is its own filter (tooltip on hover).
        advTitleY = ly; // geometry; section label drawn in renderChrome
        ly += lblH;
        // Three gaps separate the four buttons. The remainder of the division is left unused at
        // the right.
        int advW = (contentW - advGap * 3) / 4;
        int ax = contentX;
        shinyBtn = advButton(ax, ly, advW, advH, class_2561.method_43470("Filtrar por shiny"),
                b -> { s.cycleShiny(); refreshToggles(); });
        ax += advW + advGap;
        genderBtn = advButton(ax, ly, advW, advH, class_2561.method_43470("Filtrar por género"),
                b -> { s.cycleGender(); refreshToggles(); });
        ax += advW + advGap;
        castradoIconSize = Math.max(6, advH - 3);
        castradoIconX = ax + 2;
        castradoIconY = ly + (advH - castradoIconSize) / 2;
        castradoBtn = advButton(ax, ly, advW, advH, class_2561.method_43470("Filtrar por castrado"),
                b -> { s.cycleCastrated(); refreshToggles(); });
        // Left-aligned + padded past the item icon the render pass draws
        // over the button's left edge, so the castrado text never collides.
        castradoBtn.setLeftAligned(true);
        // This keeps the label clear of the icon strip plus a 4 px margin.
        castradoBtn.setLeftPad(castradoIconSize + 4);
        ax += advW + advGap;
        teraBtn = advButton(ax, ly, advW, advH, class_2561.method_43470("Filtrar por tipo Tera"),
                b -> teraOpen = !teraOpen);

        // Footer: Reset + Aplicar, anchored bottom-right.
        float sc = host.scale;
        int footY = panelY + panelH - pad - footH;
        int wApply = Math.max(42, (int) (46 * sc));
        int wReset = Math.max(38, (int) (42 * sc));
        int fgap = 4;
        // Reset and Aplicar are placed right to left from the content edge, 4 px apart. At scale 1
        // they are 42 and 46 wide.
        int bx = contentX + contentW - wApply - fgap - wReset;
        PokePadTextButton reset = new PokePadTextButton(bx, footY, wReset, footH, "↺ Reset",
                class_2561.method_43470("Restablecer filtros"), b -> reset());
        reset.setColor(COL_ORANGE);
        reset.setMaxScale(0.85f);
        widgets.add(reset);
        bx += wReset + fgap;
        PokePadTextButton apply = new PokePadTextButton(bx, footY, wApply, footH, "✓ Aplicar",
                class_2561.method_43470("Aplicar filtros"), b -> apply());
        apply.setColor(COL_GREEN);
        apply.setMaxScale(0.85f);
        widgets.add(apply);
    }

    // Filter toggle button on the advanced-options row; label set later.
    private PokePadTextButton advButton(int x, int y, int w, int h, class_2561 tip,
            class_4185.class_4241 onPress) {
        PokePadTextButton b = new PokePadTextButton(x, y, w, h, "", tip, onPress);
        b.setMaxScale(0.85f);
        widgets.add(b);
        return b;
    }

    private class_342 field(int x, int y, int w, int h, int maxLen, float textScale) {
        NumericEditBox e = new NumericEditBox(font(), x, y, w, h, textScale, class_2561.method_43473());
        // Caps each box at maxLen characters: 4 for levels, 2 for IVs and 3 for EVs.
        e.method_1880(maxLen);
        skin(e);
        widgets.add(e);
        return e;
    }

    /**
     * Price field: numeric box with digit grouping and a " $" suffix in the
     * pokédollar colour.
     */
    private class_342 priceField(int x, int y, int w, int h, int maxLen) {
        NumericEditBox e = new NumericEditBox(font(), x, y, w, h, INPUT_S, class_2561.method_43473());
        e.method_1880(maxLen);
        e.setGrouping(true);
        e.setSuffix(" $");
        e.setSuffixColor(COL_POKEDOLLAR);
        skin(e);
        widgets.add(e);
        return e;
    }

    private static void skin(ScaledEditBox e) {
        e.setBackgroundPanel(2, INPUT_BORDER, INPUT_FILL);
        e.setBackgroundPanelFocused(INPUT_BORDER_FOCUS, INPUT_FILL_FOCUS);
    }

    private static class_327 font() {
        return class_310.method_1551().field_1772;
    }

    // --- draft sync (preserve typed values across a re-layout) ----------

    private String[] draftFromState() {
        ClientGtsState s = ClientGtsState.get();
        // Draft layout is 0-3 for min/max level and price, 4-9 for IVs and 10-15 for EVs. Both
        // producers and applyDraft must use the same indices.
        String[] d = new String[16];
        d[0] = num(s.minLevel());
        d[1] = num(s.maxLevel());
        d[2] = num(s.minPrice());
        d[3] = num(s.maxPrice());
        for (int i = 0; i < 6; i++) {
            // Index i is the same stat slot as STAT_ABBR[i] and ivFields[i]/evFields[i].
            d[4 + i] = num(s.minIvs()[i]);
            d[10 + i] = num(s.minEvs()[i]);
        }
        return d;
    }

    private String[] draftFromWidgets() {
        // A null minLevel means no widgets exist, either before the first open or after close().
        // In that case the draft comes from the committed state.
        if (minLevel == null) {
            return draftFromState();
        }
        String[] d = new String[16];
        d[0] = minLevel.method_1882();
        d[1] = maxLevel.method_1882();
        d[2] = minPrice.method_1882();
        d[3] = maxPrice.method_1882();
        for (int i = 0; i < 6; i++) {
            d[4 + i] = ivFields[i].method_1882();
            d[10 + i] = evFields[i].method_1882();
        }
        return d;
    }

    private void applyDraft(String[] d) {
        minLevel.method_1852(d[0]);
        maxLevel.method_1852(d[1]);
        minPrice.method_1852(d[2]);
        maxPrice.method_1852(d[3]);
        for (int i = 0; i < 6; i++) {
            ivFields[i].method_1852(d[4 + i]);
            evFields[i].method_1852(d[10 + i]);
        }
    }

    /**
     * Zero or less shows as an empty box, so an unset filter appears blank. An empty box parses
     * back to 0, so reopening and applying without edits leaves the state unchanged.
     */
    private static String num(long v) {
        return v > 0 ? String.valueOf(v) : "";
    }

    private void refreshToggles() {
        ClientGtsState s = ClientGtsState.get();
        if (shinyBtn != null) {
            shinyBtn.setLabel("✦ " + shinyShort());
            shinyBtn.setColor(s.shiny() != null ? COL_YELLOW : -6643542);
        }
        if (genderBtn != null) {
            genderBtn.setLabel(genderShort());
            genderBtn.setColor(GtsChassisScreen.genderColor(s.gender()));
        }
        if (castradoBtn != null) {
            castradoBtn.setLabel(castradoShort());
            castradoBtn.setColor(s.castrated() != null ? COL_BLUE : -6643542);
        }
        if (teraBtn != null) {
            teraBtn.setLabel(teraShort());
            teraBtn.setColor(s.tera() != null ? GtsTypes.color(s.tera())
                    : -6643542);
        }
    }

    private String shinyShort() {
        Boolean sh = ClientGtsState.get().shiny();
        // Null means the shiny filter is off. Only true and false are real filter values.
        return sh == null ? "—" : (sh ? "Sí" : "No");
    }

    private String genderShort() {
        // ♂/♀/"Sin" for MALE/FEMALE/GENDERLESS; the ANY state (and any
        // unknown value) reads "Gén —".
        String g = ClientGtsState.get().gender();
        // A null gender is treated like "ANY".
        return switch (g == null ? "ANY" : g) {
            case "MALE" -> "♂";
            case "FEMALE" -> "♀";
            case "GENDERLESS" -> "Sin";
            default -> "Gén —";
        };
    }

    private String castradoShort() {
        Boolean c = ClientGtsState.get().castrated();
        return c == null ? "—" : (c ? "Sí" : "No");
    }

    private String teraShort() {
        String t = ClientGtsState.get().tera();
        return (t == null ? "Tera —" : GtsTypes.displayName(t)) + " ▼";
    }

    // --- apply / reset --------------------------------------------------

    private void apply() {
        ClientGtsState s = ClientGtsState.get();
        s.setMinLevel(parse(minLevel.method_1882()));
        s.setMaxLevel(parse(maxLevel.method_1882()));
        s.setMinPrice(parse(minPrice.method_1882()));
        s.setMaxPrice(parse(maxPrice.method_1882()));
        for (int i = 0; i < 6; i++) {
            // IVs are clamped to 31 and EVs to 252 here, because the boxes only cap the digit
            // count: two digits let "99" through and three let "999" through. Level and price are
            // stored as parsed, with no upper bound.
            s.minIvs()[i] = Math.min(31, parse(ivFields[i].method_1882()));
            s.minEvs()[i] = Math.min(252, parse(evFields[i].method_1882()));
        }
        // All fields are read before close(), because close() nulls every box. The host is told
        // afterwards, when the popup is already shut.
        close();
        host.onFiltersChanged();
    }

    private void reset() {
        ClientGtsState.get().resetFilters();
        // Re-seeding from the freshly reset state throws away anything typed. The popup stays open
        // and the host is notified at once.
        layout(true);
        host.onFiltersChanged();
    }

    /**
     * Empty or non-numeric text makes parseInt throw, and that reads as 0, the "no filter" value.
     * Negative numbers are raised to 0. A 9-digit price (at most 999,999,999) still fits in an
     * int.
     */
    private static int parse(String v) {
        try {
            return Math.max(0, Integer.parseInt(v.trim()));
        } catch (Exception e) {
            return 0;
        }
    }

    // --- rendering + input ----------------------------------------------

    public void render(class_332 g, int mouseX, int mouseY, float delta) {
        if (!open) {
            return;
        }
        // Own push at POPUP_Z so the whole popup plane sits above the rest
        // of the screen; popped in the finally block.
        class_4587 pose = g.method_51448();
        pose.method_22903();
        try {
            pose.method_46416(0.0f, 0.0f, POPUP_Z);
            // Dim the whole host pane behind the popup.
            pose.method_22903();
            pose.method_46416(0.5f, -0.5f, 0.0f);
            g.method_25294(host.innerX, host.innerY, host.innerX + host.innerW, host.innerY + host.innerH, VEIL);
            pose.method_22909();
            // Opaque popup card: border + dark fill.
            PokePadDraw.drawRoundedPanel(g, panelX, panelY, panelW, panelH,
                    radius, -14009766, PANEL_FILL_SOLID);
            // While the tera dropdown is open, hide hover on the widgets
            // behind it (mouse moved off-screen).
            int mx = teraOpen ? -1 : mouseX;
            int my = teraOpen ? -1 : mouseY;
            // Labels + separators first, then the widgets, then the tera
            // dropdown over everything.
            renderChrome(g);
            // The dropdown covers the whole panel, so the icon is skipped while it is open.
            if (!teraOpen) {
                renderCastradoIcon(g); // inside the castrado button
            }
            for (class_339 w : widgets) {
                w.method_25394(g, mx, my, delta);
            }
            if (teraOpen) {
                renderTera(g, mouseX, mouseY);
            }
        } finally {
            // This pops the POPUP_Z push even if a draw call throws.
            pose.method_22909();
        }
    }

    /** Castrado filter button: paints the item icon, scaled from 16px, over
     *  the left strip reserved by setLeftPad. */
    private void renderCastradoIcon(class_332 ctx) {
        if (castradoIconSize <= 0) {
            return;
        }
        class_4587 pose = ctx.method_51448();
        pose.method_22903();
        try {
            pose.method_46416(castradoIconX, castradoIconY, 0.0f);
            float s = castradoIconSize / 16.0f;
            pose.method_22905(s, s, 1.0f);
            ctx.method_51427(CASTRADO_ICON, 0, 0);
        } catch (Exception ignored) {
        } finally {
            pose.method_22909();
        }
    }

    /** Grid geometry for the tera dropdown — draw and hit-test share it. */
    private record TeraGrid(int x, int y, int w, int h, int titleH,
                            int cols, int cellW, int cellH, int count) {
        int cellX(int i) { return x + (i % cols) * cellW; }
        int cellY(int i) { return y + titleH + (i / cols) * cellH; }

        /** Cell under (mx,my), or -1. */
        int indexAt(double mx, double my) {
            for (int i = 0; i < count; i++) {
                int cx = cellX(i), cy = cellY(i);
                if (mx >= cx && mx < cx + cellW && my >= cy && my < cy + cellH) {
                    return i;
                }
            }
            return -1;
        }
    }

    private TeraGrid teraGrid() {
        // The extra entry is "Cualquiera" at index 0. For example, 7 entries in 2 columns give 4
        // rows.
        int count = ClientGtsState.teraTypes().length + 1; // "Cualquiera" + types
        int cols = 2;
        int rows = (count + cols - 1) / cols;
        // Covers the whole popup panel.
        int th = Math.max(7, (int) (8 * host.scale));
        return new TeraGrid(panelX, panelY, panelW, panelH, th, cols, panelW / cols,
                Math.max(6, (panelH - th) / Math.max(1, rows)), count);
    }

    private void renderTera(class_332 g, int mouseX, int mouseY) {
        TeraGrid t = teraGrid();
        // Bordered backing over the popup panel.
        g.method_25294(t.x() - 1, t.y() - 1, t.x() + t.w() + 1, t.y() + t.h() + 1, -14009766);
        g.method_25294(t.x(), t.y(), t.x() + t.w(), t.y() + t.h(), PANEL_FILL_SOLID);
        host.drawCentered(g, "TIPO TERA", t.x() + t.w() / 2, t.y() + 1, 0xFFFFD700, 0.6f);
        String[] tt = ClientGtsState.teraTypes();
        for (int i = 0; i < t.count(); i++) {
            int cx = t.cellX(i), cy = t.cellY(i);
            // Hover is tested against the same cell bounds that indexAt uses, so the highlight
            // matches what a click selects.
            boolean hov = mouseX >= cx && mouseX < cx + t.cellW() && mouseY >= cy && mouseY < cy + t.cellH();
            if (hov) {
                g.method_25294(cx, cy, cx + t.cellW(), cy + t.cellH(), 0x33FFFFFF);
            }
            String label = i == 0 ? "Cualquiera" : GtsTypes.displayName(tt[i - 1]);
            int col = i == 0 ? 0xFFE8E8E8 : GtsTypes.color(tt[i - 1]);
            host.drawStr(g, label, cx + 3, cy + (t.cellH() - 4) / 2, col, STAT_S);
        }
    }

    /** Draws the section titles and separator rules behind the fields. */
    private void renderChrome(class_332 g) {
        int title = 0xFFFFFFFF;
        host.drawStr(g, "FILTROS", contentX, titleTextY, title, 0.6f);
        int barY = panelY + pad + titleH;
        g.method_25294(contentX, barY, contentX + contentW, barY + 1, -14009766);
        // Range column labels + the faint dash separators.
        host.drawStr(g, "Nivel", contentX, rangeLblY, title, LABEL_S);
        host.drawStr(g, "Precio", prLabelX, rangeLblY, title, LABEL_S);
        host.drawStr(g, "-", minLevel.method_46426() + minLevel.method_25368() + 1, rangeFieldMidY, -6643542, INPUT_S);
        host.drawStr(g, "-", minPrice.method_46426() + minPrice.method_25368() + 1, rangeFieldMidY, -6643542, INPUT_S);
        g.method_25294(contentX, sep1Y, contentX + contentW, sep1Y + 1, -14009766);
        // IV + EV blocks (0-31 / 0-252), abbreviations left of each field.
        g.method_25294(contentX, sep2Y, contentX + contentW, sep2Y + 1, -14009766);
        g.method_25294(contentX, sep3Y, contentX + contentW, sep3Y + 1, -14009766);
        host.drawStr(g, "IVs", contentX, ivTitleY, title, LABEL_S);
        host.drawStr(g, "EVs", contentX, evTitleY, title, LABEL_S);
        // Stat abbreviations v-centered on their field row.
        int ivAbbrY = ivStatY + (sfh - 4) / 2;
        int evAbbrY = evStatY + (sfh - 4) / 2;
        for (int i = 0; i < 6; i++) {
            host.drawStr(g, STAT_ABBR[i], statLabelX[i], ivAbbrY, title, STAT_S);
            host.drawStr(g, STAT_ABBR[i], statLabelX[i], evAbbrY, title, STAT_S);
        }
        // Section title for the four-button advanced-options line.
        host.drawStr(g, "Opciones avanzadas", contentX, advTitleY, title, LABEL_S);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!open) return false;
        // While the dropdown is open it takes every click, including clicks outside the panel. So
        // the popup cannot be closed by clicking off until the dropdown is dismissed.
        if (teraOpen) { // dropdown panel is topmost while open
            if (button == 0) {
                teraClick(mouseX, mouseY);
            } else {
                teraOpen = false; // other buttons cancel
            }
            return true;
        }
        // The click is consumed so the screen behind the popup never receives it.
        if (!insidePanel(mouseX, mouseY)) { // click-off closes WITHOUT applying
            close();
            return true;
        }
        // The child result is ignored and true is returned, so a click inside the panel never
        // falls through, even on empty space.
        super.method_25402(mouseX, mouseY, button); // route to the child widgets
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (!open) return false;
        // Releases are withheld from the widgets while the dropdown is open, matching the click
        // handling.
        if (!teraOpen) super.method_25406(mouseX, mouseY, button);
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        if (!open) return false;
        // Drags are withheld from the widgets while the dropdown is open, for the same reason.
        if (!teraOpen) super.method_25403(mouseX, mouseY, button, dx, dy);
        return true;
    }

    @Override
    public boolean method_25404(int key, int scanCode, int modifiers) {
        if (!open) return false;
        // Key 256 is GLFW Escape. It closes the dropdown first, and only a second press closes the
        // popup.
        if (key == 256) {
            if (teraOpen) teraOpen = false;
            else close();
            return true;
        }
        // Every other key is swallowed while the dropdown is open, so no field can be edited
        // behind it.
        if (teraOpen) return true;
        // 257 and 335 are GLFW Enter and keypad Enter. They are handled before the children, so a
        // focused edit box never receives Enter.
        if (key == 257 || key == 335) { apply(); return true; } // Enter applies
        super.method_25404(key, scanCode, modifiers);
        return true;
    }

    @Override
    public boolean method_25400(char c, int modifiers) {
        if (!open) return false;
        // Typed characters are dropped while the dropdown is open, so no field changes behind it.
        if (!teraOpen) super.method_25400(c, modifiers);
        return true;
    }

    private void teraClick(double mouseX, double mouseY) {
        int i = teraGrid().indexAt(mouseX, mouseY);
        // The dropdown is closed before the hit-test, so a click on the title strip or outside the
        // grid just dismisses it.
        teraOpen = false; // any click closes the dropdown
        if (i < 0) return;
        String[] tt = ClientGtsState.teraTypes();
        // Index 0 is "Cualquiera" and clears the tera filter to null. Other indices are shifted by
        // one into teraTypes(). As with the toggles, this commits immediately.
        ClientGtsState.get().setTera(i == 0 ? null : tt[i - 1]);
        refreshToggles();
    }

    /** Hit-tests the full popup card. */
    private boolean insidePanel(double mx, double my) {
        return mx >= panelX && mx < panelX + panelW && my >= panelY && my < panelY + panelH;
    }
}
