/*
 * Builds a filter form for the trade listing, with level and price ranges, a minimum IV and EV per
 * stat, and cycling buttons for shiny, gender, castrated, Tera type and sort order. initContent
 * lays the widgets out from top to bottom and stores the row positions in fields; renderContent
 * later reads those fields to draw labels, separators and stat abbreviations beside the inputs.
 * Toggle buttons change ClientGtsState at once and rebuild the screen through cycleKeeping, which
 * carries over text that has not been applied yet. Typed values reach the shared state only when
 * apply parses them, after which page 0 is requested and the screen returns to the listing. While
 * the Tera popup is open it is drawn over the grid and takes every click.
 */
package net.velriro.client.pokepad.modules.gts;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.item.PokemonItem;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.Set;

import net.velriro.client.pokepad.widget.NumericEditBox;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadTextButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

@Environment(EnvType.CLIENT)
public final class GtsFilterScreen extends GtsChassisScreen {

    /**
     * Text scale factors passed to drawStr and the edit boxes: LABEL_S for section titles, STAT_S
     * for stat abbreviations and popup cells, SUM_S for the small stat fields and the left
     * summary, INPUT_S for the range fields.
     */
    private static final float LABEL_S = 0.55f, STAT_S = 0.50f, SUM_S = 0.50f, INPUT_S = 0.60f;
    /**
     * Index i here labels ivFields[i], evFields[i] and slot i of the state's minIvs and minEvs
     * arrays, so the order must stay aligned with those arrays.
     */
    private static final String[] STAT_ABBR = {"PS", "AT", "DE", "SA", "SD", "VE"};

    private static final int COL_GREEN  = 0xFF3DBD3D, COL_ORANGE = 0xFFE08A3C;
    private static final int COL_BLUE   = 0xFF3D8BD4, COL_YELLOW = 0xFFE7B416;

    private class_342 minLevel, maxLevel, minPrice, maxPrice;
    private final class_342[] ivFields = new class_342[6], evFields = new class_342[6];

    /**
     * Layout coordinates written by initContent and read on every render; they hold meaningful
     * values only after initContent has run.
     */
    private int leftLblX, rangeLblY, rangeFieldMidY, prLabelX;
    private int sep1Y, sep2Y, sep3Y, ivTitleY, evTitleY, ivStatY, evStatY, advTitleY;
    private final int[] statFieldX = new int[6], statLabelX = new int[6];
    private int sfw, sfh, padX;

    /**
     * When true, the Tera popup is drawn on top and method_25402 routes all clicks to it instead
     * of the widgets.
     */
    private boolean teraOpen = false;
    /**
     * Static, so the lookup result is shared by every instance of this screen and done at most
     * once.
     */
    private static class_1799 rotomIcon; // icono del chassis de la izquierda

    public GtsFilterScreen() { super(class_2561.method_43470("Filtros")); }

    @Override
    protected void initContent() {
        ClientGtsState s = ClientGtsState.get();
        // Sizes scale with the chassis but have floors; at scale 1.0, pad is 3, dashW 5 and colGap
        // 4, and at scale 0.5 pad stays at 2.
        final int pad = Math.max(2, (int) (3 * scale));
        padX = pad;
        final int innerW = gridW - pad * 2;
        final int leftX = gridX + pad;
        leftLblX = leftX;

        final int rowH    = Math.max(10, (int) (11 * scale));
        final int lblH    = Math.max(5, (int) (6 * scale));
        final int sfh_ = Math.max(9, (int) (10 * scale));
        sfh = sfh_;
        final int gy      = Math.max(2, (int) (2 * scale));
        final int dashW   = Math.max(4, (int) (5 * scale));
        final int colGap  = Math.max(3, (int) (4 * scale));

        int ly = gridY + 2;

        // The level group takes 42% of the width. For example, with innerW 200, lvGroupW is 84 and
        // the price group gets 200 - 84 - 4 = 112.
        final int lvGroupW = Math.round(innerW * 0.42f);
        final int prGroupX = leftX + lvGroupW + colGap;
        final int prGroupW = innerW - lvGroupW - colGap;
        prLabelX = prGroupX;

        rangeLblY = ly; ly += lblH;
        // Vertical midpoint used for the "-" between range fields; with rowH 11 it sits 3 px below
        // the field top.
        rangeFieldMidY = ly + (rowH - 4) / 2;
        // Each range pair is two equal fields split by the dash gap. With lvGroupW 84 and dashW 5
        // a level field is 39 wide, and with 112 a price field is 53, with floors of 12 and 16.
        final int lvFieldW = Math.max(12, (lvGroupW - dashW) / 2);
        // Stored values of zero or below show as an empty field, so the user sees them as unset
        // rather than as a 0 limit.
        minLevel = field(leftX,              ly, lvFieldW, rowH, s.minLevel() > 0 ? String.valueOf(s.minLevel()) : "", 4);
        maxLevel = field(leftX + lvFieldW + dashW, ly, lvFieldW, rowH, s.maxLevel() > 0 ? String.valueOf(s.maxLevel()) : "", 4);
        final int prFieldW = Math.max(16, (prGroupW - dashW) / 2);
        minPrice = priceField(prGroupX,             ly, prFieldW, rowH, s.minPrice() > 0 ? String.valueOf(s.minPrice()) : "", 9);
        maxPrice = priceField(prGroupX + prFieldW + dashW, ly, prFieldW, rowH, s.maxPrice() > 0 ? String.valueOf(s.maxPrice()) : "", 9);
        ly += rowH + gy;

        sep1Y = ly; ly += gy + 1;

        // The six stat cells share the width evenly. For example, 200 / 6 gives 33, and the
        // remainder is left unused at the right edge.
        final int cellStep = innerW / 6;
        int abbrW = 1;
        // abbrW is the widest abbreviation at STAT_S scale plus one pixel, so every field starts
        // at the same offset within its cell whatever the label's length.
        for (String a : STAT_ABBR) abbrW = Math.max(abbrW, Math.round(this.field_22793.method_1727(a) * STAT_S) + 1);
        // With cellStep 33 and abbrW 7, each stat field is 25 wide; the floor of 10 can push it
        // past its cell on very narrow grids.
        sfw = Math.max(10, cellStep - abbrW - 1);
        for (int i = 0; i < 6; i++) {
            statLabelX[i] = leftX + i * cellStep;
            statFieldX[i] = statLabelX[i] + abbrW;
        }

        ivTitleY = ly; ly += lblH;
        ivStatY = ly;
        // IV fields allow 2 characters and EV fields 3, and both use the smaller SUM_S text so
        // they fit the narrow cells.
        for (int i = 0; i < 6; i++)
            ivFields[i] = field(statFieldX[i], ly, sfw, sfh_,
                s.minIvs()[i] > 0 ? String.valueOf(s.minIvs()[i]) : "", 2, SUM_S);
        ly += sfh_ + gy;
        sep2Y = ly; ly += gy + 1;

        evTitleY = ly; ly += lblH;
        evStatY = ly;
        for (int i = 0; i < 6; i++)
            evFields[i] = field(statFieldX[i], ly, sfw, sfh_,
                s.minEvs()[i] > 0 ? String.valueOf(s.minEvs()[i]) : "", 3, SUM_S);
        ly += sfh_ + gy;
        sep3Y = ly; ly += gy + 1;

        advTitleY = ly; ly += lblH;
        final int advH = Math.max(11, (int) (13 * scale));
        final int advGap = Math.max(2, (int) (2 * scale));
        // Four buttons share the row with three gaps between them; with innerW 200 and advGap 2,
        // each is (200 - 6) / 4 = 48 wide.
        final int advW = (innerW - advGap * 3) / 4;
        int ax = leftX;
        // Labels and colours are read from the state only here, so a toggle has to rebuild the
        // screen for them to change. cycleKeeping does this after running the cycle method.
        advButton(ax, ly, advW, advH, "✦ " + shinyShort(),
            s.shiny() != null ? COL_YELLOW : 0xFF9AA0AA,
            class_2561.method_43470("Filtrar por shiny"),
            b -> cycleKeeping(s::cycleShiny));
        ax += advW + advGap;
        advButton(ax, ly, advW, advH, genderShort(), genderColor(s.gender()),
            class_2561.method_43470("Filtrar por género"),
            b -> cycleKeeping(s::cycleGender));
        ax += advW + advGap;
        advButton(ax, ly, advW, advH, "⊘ " + castradoShort(),
            s.castrated() != null ? COL_BLUE : 0xFF9AA0AA,
            class_2561.method_43470("Filtrar por castrado"),
            b -> cycleKeeping(s::cycleCastrated));
        ax += advW + advGap;
        // This button only opens or closes the popup; the Tera value changes later, in
        // handleTeraClick.
        advButton(ax, ly, advW, advH, teraShort(),
            s.tera() != null ? GtsTypes.color(s.tera()) : 0xFF9AA0AA,
            class_2561.method_43470("Filtrar por tipo Tera"),
            b -> teraOpen = !teraOpen);

        // botones de acción — anclados al bottom nav bar
        int bx = navStartX;
        // These buttons are placed left to right from navStartX, each 4 px after the previous one.
        final int wApply = Math.max(42, (int) (46 * scale));
        PokePadTextButton apply = new PokePadTextButton(bx, navBtnY, wApply, 17,
            "✓ Aplicar", class_2561.method_43470("Aplicar filtros"), b -> apply());
        apply.setColor(COL_GREEN); method_37063(apply);
        bx += wApply + 4;

        final int wReset = Math.max(38, (int) (42 * scale));
        PokePadTextButton reset = new PokePadTextButton(bx, navBtnY, wReset, 17,
            "↺ Reset", class_2561.method_43470("Restablecer filtros"), b -> {
                s.resetFilters(); GtsClientNetwork.requestPage(0); backToGts();
            });
        reset.setColor(COL_ORANGE); method_37063(reset);
        bx += wReset + 4;

        // sort como botón CYCLE
        final int wSort = Math.max(52, (int) (60 * scale));
        // Sorting is cycled like the toggles, so its label is refreshed by the rebuild and typed
        // text survives.
        PokePadTextButton sort = new PokePadTextButton(bx, navBtnY, wSort, 17,
            "⇅ " + sortLabel(), class_2561.method_43470("Cambiar el orden"),
            b -> cycleKeeping(s::cycleSort));
        sort.setColor(COL_BLUE); method_37063(sort);

        // botón Aplicar primario en el panel LEFT al bottom
        int sbH = Math.max(11, (int) (13 * scale));
        // Bottom-anchored inside the left panel, pad pixels above its lower edge, so the summary
        // drawn by renderLeftPanel must stay above sbY.
        int sbY = detailsY + detailsH - sbH - pad;
        PokePadTextButton sideApply = new PokePadTextButton(detailsX + pad, sbY,
            detailsW - pad * 2, sbH, "✓ Aplicar",
            class_2561.method_43470("Aplicar filtros"), b -> apply());
        sideApply.setColor(COL_GREEN); sideApply.setMaxScale(0.85f);
        method_37063(sideApply);

        PokePadIconButton home = addHomeButton(); backButton(home);
    }

    /** Pequeño botón CYCLE de las opciones avanzadas. */
    private void advButton(int x, int y, int w, int h, String label, int color,
                           class_2561 tip, class_4185.class_4241 onPress) {
        PokePadTextButton b = new PokePadTextButton(x, y, w, h, label, tip, onPress);
        b.setColor(color); b.setMaxScale(0.85f); method_37063(b);
    }

    /** Cicla un toggle pero conserva la entrada de texto escrita (preserva el estado del filtro). */
    private void cycleKeeping(Runnable change) {
        // Every field is read before the rebuild because the rebuilt widgets are filled from
        // ClientGtsState, which does not hold unapplied text.
        String mn = val(minLevel), mx = val(maxLevel), pn = val(minPrice), px = val(maxPrice);
        String[] iv = new String[6], ev = new String[6];
        for (int i = 0; i < 6; i++) { iv[i] = val(ivFields[i]); ev[i] = val(evFields[i]); }
        // The change runs before method_41843, so the rebuilt buttons pick up the new value in
        // their labels and colours.
        change.run(); method_41843();
        // The null checks cover a rebuild that leaves a field unset; val likewise returns an empty
        // string for a null field.
        if (minLevel != null) minLevel.method_1852(mn);
        if (maxLevel != null) maxLevel.method_1852(mx);
        if (minPrice != null) minPrice.method_1852(pn);
        if (maxPrice != null) maxPrice.method_1852(px);
        for (int i = 0; i < 6; i++) {
            if (ivFields[i] != null) ivFields[i].method_1852(iv[i]);
            if (evFields[i] != null) evFields[i].method_1852(ev[i]);
        }
    }

    private static String val(class_342 e) { return e == null ? "" : e.method_1882(); }

    private class_342 field(int x, int y, int w, int h, String val, int maxLen) {
        return field(x, y, w, h, val, maxLen, INPUT_S);
    }

    /**
     * Shared factory for numeric inputs: maxLen caps the character count, and the box is
     * registered through method_37063 before it is returned.
     */
    private class_342 field(int x, int y, int w, int h, String val, int maxLen, float textScale) {
        var e = new NumericEditBox(
                this.field_22793, x, y, w, h, textScale, class_2561.method_43473());
        e.method_1880(maxLen);
        e.method_1852(val);
        method_37063(e);
        return e;
    }

    /** Campo de precio: separador de miles, sufijo " $". */
    private class_342 priceField(int x, int y, int w, int h, String val, int maxLen) {
        var e = new NumericEditBox(
                this.field_22793, x, y, w, h, INPUT_S, class_2561.method_43473());
        e.method_1880(maxLen);
        // Grouping and the " $" suffix affect only how the box shows its value; apply still reads
        // the value through method_1882 and parses it.
        e.setGrouping(true);
        e.setSuffix(" $");
        e.method_1852(val);
        method_37063(e);
        return e;
    }

    private void apply() {
        ClientGtsState s = ClientGtsState.get();
        // Level and price are only floored at 0 by parse, with no upper limit, and 0 means no
        // limit just as an empty field does.
        s.setMinLevel(parse(minLevel.method_1882())); s.setMaxLevel(parse(maxLevel.method_1882()));
        s.setMinPrice(parse(minPrice.method_1882())); s.setMaxPrice(parse(maxPrice.method_1882()));
        for (int i = 0; i < 6; i++) {
            // IVs are capped at 31 and EVs at 252, so 40 typed as an IV is stored as 31. The
            // arrays returned by the state are written in place.
            s.minIvs()[i] = Math.min(31, parse(ivFields[i].method_1882()));
            s.minEvs()[i] = Math.min(252, parse(evFields[i].method_1882()));
        }
        // Page 0 is requested so the new filters apply from the first page and not from whatever
        // page was open before.
        GtsClientNetwork.requestPage(0);
        backToGts();
    }

    /**
     * Any text that does not parse yields 0 and negatives are raised to 0, so "abc" gives 0, "-5"
     * gives 0 and " 12 " gives 12.
     */
    private static int parse(String v) { try { return Math.max(0, Integer.parseInt(v.trim())); } catch (Exception e) { return 0; } }

    // ── etiquetas de botones ─────────────────────────────────────────────────

    private String shinyShort() {
        Boolean sh = ClientGtsState.get().shiny();
        return sh == null ? "—" : (sh ? "Sí" : "No");
    }

    private String genderShort() {
        String g = ClientGtsState.get().gender();
        // A null gender maps to "ANY" and falls into the default, as does any value not listed,
        // showing "Gén —".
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
        // The " ▼" suffix marks that this button opens a popup rather than cycling a value.
        return (t == null ? "Tera —" : GtsTypes.displayName(t)) + " ▼";
    }

    private String sortLabel() {
        // Any sort key other than the three listed, including the newest-first default, shows
        // "Recient.".
        return switch (ClientGtsState.get().sort()) {
            case "OLDEST" -> "Antig.";
            case "PRICE_ASC" -> "Prec↑";
            case "PRICE_DESC" -> "Prec↓";
            default -> "Recient.";
        };
    }

    // ── renderizado ───────────────────────────────────────────────────────────

    @Override
    protected void renderContent(class_332 g, int mouseX, int mouseY, float delta) {
        // LEFT chassis — llena con el rotom
        renderLeftPanel(g);

        final int title = 0xFFFFFFFF;
        // etiquetas de rango de cuadrícula
        drawStr(g, "Nivel",  leftLblX, rangeLblY, title, LABEL_S);
        // Both range titles share rangeLblY, so the level and price groups line up on one row.
        drawStr(g, "Precio", prLabelX, rangeLblY, title, LABEL_S);
        // dash entre campos — se posiciona justo tras el borde derecho del campo mínimo
        if (minLevel != null)
            drawStr(g, "-", minLevel.method_46426() + minLevel.method_25368() + 1, rangeFieldMidY, 0xFF9AA0AA, INPUT_S);
        // The dash is placed one pixel past the right edge of the minimum field, inside the dashW
        // gap before the maximum field.
        if (minPrice != null)
            drawStr(g, "-", minPrice.method_46426() + minPrice.method_25368() + 1, rangeFieldMidY, 0xFF9AA0AA, INPUT_S);

        // divisores sutiles
        int sx0 = gridX + padX, sx1 = gridX + gridW - padX;
        // One-pixel lines at the y positions saved by initContent, inset by padX on both sides of
        // the grid.
        g.method_25294(sx0, sep1Y, sx1, sep1Y + 1, 0xFF2A3A5A);
        g.method_25294(sx0, sep2Y, sx1, sep2Y + 1, 0xFF2A3A5A);
        g.method_25294(sx0, sep3Y, sx1, sep3Y + 1, 0xFF2A3A5A);

        // etiquetas de fila IV/EV
        drawStr(g, "IVs", leftLblX, ivTitleY, title, LABEL_S);
        drawStr(g, "EVs", leftLblX, evTitleY, title, LABEL_S);

        // abreviaciones de stat (PS AT DE SA SD VE), centradas en la fila del campo
        int ivAbbrY = ivStatY + (sfh - 4) / 2;
        // The abbreviations are shifted by (sfh - 4) / 2 to centre roughly on the field row; with
        // sfh 10 that is 3 px.
        int evAbbrY = evStatY + (sfh - 4) / 2;
        for (int i = 0; i < 6; i++) {
            drawStr(g, STAT_ABBR[i], statLabelX[i], ivAbbrY, title, STAT_S);
            drawStr(g, STAT_ABBR[i], statLabelX[i], evAbbrY, title, STAT_S);
        }

        drawStr(g, "Opciones avanzadas", leftLblX, advTitleY, 0xFFFFD700, LABEL_S);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // The popup is drawn after super's rendering, so it covers the widgets and everything
        // renderContent drew.
        super.method_25394(g, mouseX, mouseY, delta);
        if (teraOpen) renderTeraDropdown(g, mouseX, mouseY);
    }

    /** El icono del rotom arriba del panel izquierdo + resumen de los filtros, una línea por filtro. */
    private void renderLeftPanel(class_332 g) {
        int pad = Math.max(2, (int) (3 * scale));
        int x = detailsX + pad;
        int right = detailsX + detailsW - pad;
        // The icon comes from the static cache; if the lookup failed, the cached stack is the
        // fallback, which method_7960 reports as empty, so nothing is drawn.
        class_1799 rotom = rotomIcon();
        // The icon is 40 px at scale 1.0, at least 26, and never wider than the panel's inner
        // width.
        int sz = Math.min(detailsW - pad * 2, Math.max(26, (int) (40 * scale)));
        if (!rotom.method_7960()) {
            class_4587 pose = g.method_51448(); pose.method_22903();
            try {
                // The pose is centred horizontally and moved pad below the panel top, and the
                // push/pop pair keeps these transforms from reaching later drawing.
                pose.method_46416(detailsX + (detailsW - sz) / 2f, detailsY + pad, 0f);
                // Items are drawn at a 16 px base, so scaling by sz / 16 makes the icon sz pixels
                // wide; for example, 40 / 16 gives 2.5.
                float s = sz / 16f; pose.method_22905(s, s, 1f);
                g.method_51427(rotom, 0, 0);
            } catch (Exception ignored) {} finally { pose.method_22909(); }
        }
        ClientGtsState s = ClientGtsState.get();
        int step = 8;
        // Summary lines start 4 px under the icon and are spaced by a fixed 8 px.
        int y = detailsY + pad + sz + 4;
        // renderiza cada línea clipeada al ancho del panel
        drawClipped(g, "Nv " + or(minLevel, "0") + "-" + or(maxLevel, "100"), x, y, right, 0xFFE8E8E8, SUM_S); y += step;
        // The summary reflects the current field text even before apply, and empty bounds show
        // defaults such as "0-∞" and "0-100".
        drawClipped(g, "$ " + or(minPrice, "0") + "-" + or(maxPrice, "∞"), x, y, right, COL_GREEN, SUM_S); y += step;
        drawClipped(g, "IV " + statSummary(ivFields, 31), x, y, right, 0xFF8CD98C, SUM_S); y += step;
        drawClipped(g, "EV " + statSummary(evFields, 252), x, y, right, 0xFF8CB6D9, SUM_S); y += step;
        // Optional filters add a line only when set, so the summary grows from four to at most
        // eight lines.
        if (s.shiny() != null) { drawStr(g, "✦ " + (s.shiny() ? "Sí" : "No"), x, y, COL_YELLOW, SUM_S); y += step; }
        if (s.gender() != null) { drawClipped(g, "Gén " + genderShort(), x, y, right, genderColor(s.gender()), SUM_S); y += step; }
        if (s.castrated() != null) { drawStr(g, "⊘ " + castradoShort(), x, y, COL_BLUE, SUM_S); y += step; }
        if (s.tera() != null) { drawClipped(g, "Tera " + GtsTypes.displayName(s.tera()), x, y, right, GtsTypes.color(s.tera()), SUM_S); }
    }

    private void renderTeraDropdown(class_332 g, int mouseX, int mouseY) {
        int popX = gridX, popY = gridY, popW = gridW, popH = gridH;
        class_4587 pose = g.method_51448(); pose.method_22903();
        // A z offset of 300 lifts the popup above the widgets drawn earlier in the same frame.
        pose.method_46416(0f, 0f, 300f);
        g.method_25294(popX - 1, popY - 1, popX + popW + 1, popY + popH + 1, 0xFF2A3A5A);
        g.method_25294(popX, popY, popX + popW, popY + popH, 0xF0101820);
        // The title strip is 8 px at scale 1.0, at least 7, and the cells start below it.
        int titleH = Math.max(7, (int) (8 * scale));
        drawCentered(g, "TIPO TERA", popX + popW / 2, popY + 1, 0xFFFFD700, INPUT_S);

        String[] tt = ClientGtsState.teraTypes();
        // cuadrícula de 2 columnas llenando la cuadrícula de panel; la primera celda quita el filtro
        int count = tt.length + 1;
        final int cols = 2;
        // This is a ceiling division. For example, 18 types plus the "Cualquiera" cell give 19
        // cells and (19 + 1) / 2 = 10 rows.
        int rows = (count + cols - 1) / cols;
        int cellW = popW / cols;
        // The cells share the grid height under the title, each at least 6 px, so with many rows
        // they may overflow the bottom of the popup.
        int cellH = Math.max(6, (popH - titleH) / Math.max(1, rows));
        for (int i = 0; i < count; i++) {
            // Cell i fills row by row: i = 3 lands in column 1 of row 1. handleTeraClick repeats
            // this same geometry, so the two must change together.
            int cx = popX + (i % cols) * cellW, cy = popY + titleH + (i / cols) * cellH;
            boolean hov = mouseX >= cx && mouseX < cx + cellW && mouseY >= cy && mouseY < cy + cellH;
            if (hov) g.method_25294(cx, cy, cx + cellW, cy + cellH, 0x33FFFFFF);
            // Cell 0 clears the filter, so type k of teraTypes sits in cell k + 1.
            String label = i == 0 ? "Cualquiera" : GtsTypes.displayName(tt[i - 1]);
            int col = i == 0 ? 0xFFE8E8E8 : GtsTypes.color(tt[i - 1]);
            drawStr(g, label, cx + 3, cy + (cellH - 4) / 2, col, STAT_S);
        }
        pose.method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (teraOpen) {
            // A left click picks a cell; any other button just closes the popup. Either way, true
            // is returned, so no click reaches the widgets underneath.
            if (button == 0) handleTeraClick(mouseX, mouseY); else teraOpen = false;
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void handleTeraClick(double mouseX, double mouseY) {
        // This geometry is recomputed exactly as in renderTeraDropdown, so a click hits the same
        // cell that was drawn under the cursor.
        int popX = gridX, popY = gridY, popW = gridW, popH = gridH;
        int titleH = Math.max(7, (int) (8 * scale));
        String[] tt = ClientGtsState.teraTypes();
        int count = tt.length + 1;
        final int cols = 2;
        int rows = (count + cols - 1) / cols;
        int cellW = popW / cols;
        int cellH = Math.max(6, (popH - titleH) / Math.max(1, rows));
        for (int i = 0; i < count; i++) {
            int cx = popX + (i % cols) * cellW, cy = popY + titleH + (i / cols) * cellH;
            if (mouseX >= cx && mouseX < cx + cellW && mouseY >= cy && mouseY < cy + cellH) {
                // Cell 0 stores null, which removes the Tera filter; any other cell stores that
                // type.
                ClientGtsState.get().setTera(i == 0 ? null : tt[i - 1]);
                // The empty change still triggers a rebuild, so the Tera button shows the new
                // label and colour while the typed text is kept.
                teraOpen = false; cycleKeeping(() -> {}); return;
            }
        }
        // A click on the title strip or outside every cell closes the popup with no change.
        teraOpen = false;
    }

    /** Un valor de campo de texto o el placeholder por defecto si vacío. */
    private String or(class_342 e, String def) {
        // Whitespace-only text counts as empty and shows the default.
        String v = e == null ? "" : e.method_1882().trim();
        return v.isEmpty() ? def : v;
    }

    /** Suma compacta de IV o EV: "31/31/31/31/31/31" con 0 para los campos vacíos. */
    private static String statSummary(class_342[] fields, int max) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) sb.append('/');
            String v = fields[i] == null ? "" : fields[i].method_1882().trim();
            // Empty or invalid text shows as 0, and values are capped to max as apply would, so
            // "40" in an IV field shows 31.
            sb.append(Math.min(max, parse(v)));
        }
        return sb.toString();
    }

    /** El icono del item rotom llenando el panel izquierdo por defecto. Cacheado. */
    private static class_1799 rotomIcon() {
        // A cached result is returned even when it is the fallback, so a failed lookup is not
        // retried.
        if (rotomIcon != null) return rotomIcon;
        class_1799 st = class_1799.field_8037;
        try {
            PokemonSpecies reg = PokemonSpecies.INSTANCE;
            Species sp = PokemonSpecies.getByName("rotom");
            // Any exception from the species lookup or item creation is swallowed, and the
            // fallback stack from field_8037 is kept.
            if (sp != null) st = PokemonItem.Companion.from(sp, Set.of("pokepad"), 1, null);
        } catch (Exception ignored) {}
        rotomIcon = st;
        return st;
    }
}
