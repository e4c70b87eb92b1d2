package net.velriro.client.pokepad.modules.gts;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadScrollbar;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * Shared layout for the GTS listing screens: a details pane with the offer's
 * icon, name, types, price and stats, and the results table. Subclasses supply
 * the rows to show and the empty-state message.
 */
public abstract class GtsListingScreen extends GtsChassisScreen {

    // ---- Theme ---------------------------------------------------------------
    /** Column boundaries, as fractions of the table width: OFFER · LV · DETAILS · PRICE · EXPIRES · ACTION */
    protected static final float[] COL = {0f, 0.27f, 0.36f, 0.57f, 0.72f, 0.86f, 1f};
    protected static final String[] HEADERS = {"OFERTA", "NIV", "DETALLES", "PRECIO", "EXPIRA", "ACCIÓN"};

    // Buy / withdraw icon buttons, with hover variants.
    private static final PokePadDraw.Sprite IC_BUY = PokePadSprites.GTS_BUY;
    private static final PokePadDraw.Sprite IC_BUY_H = PokePadSprites.GTS_BUY_HOVER;
    private static final PokePadDraw.Sprite IC_WD = PokePadSprites.GTS_WITHDRAW;
    private static final PokePadDraw.Sprite IC_WD_H = PokePadSprites.GTS_WITHDRAW_HOVER;

    /** Filas visibles de la lista sin hacer scroll (el resto sale scrollando). */
    protected static final int FILAS_EN_VISTA = 6;

    // Barra de scroll vertical (PokePadScrollbar).
    protected int headerH;   // alto de la cabecera (fila de nombres de columna + línea verde)
    protected int tableTop;  // top of the rows (under the header)
    protected int rowH;
    protected int tablaW;        // ancho de la tabla (gridW menos el carril de la barra)
    protected int sbW, sbGap;    // grosor y aire del carril de scroll
    private final PokePadScrollbar barra = new PokePadScrollbar();
    protected float listScroll = 0f;
    private int seqVisto = -1; // resets the scroll when the query changes

    // List top inset + action button rect (fits inside the details).
    protected int tableHeaderY;
    protected int topInset = 0;
    protected int detBtnX, detBtnY, detBtnW, detBtnH;

    // Optional selection.
    protected String selectedId;
    /** Scroll of the details pane (in pixels), controlled with the wheel. */
    protected float detailsScroll = 0f;
    /** Height (in px) of the details content at 0 scroll, measured on the last render. */
    protected int lastDetailsContentH = 0;
    /** Pestaña visible en el bloque de detalles de Pokémon:
     *  0 = estado (tera, naturaleza, habilidad, objeto, amistad, entrenador original, movimientos),
     *  1 = IV, 2 = EV. */
    protected int detailsTab = 0;
    /** Rect en pantalla de la barra de pestañas, para los clicks;
     *  alto 0 ⇒ no dibujada ⇒ sin zona de click. */
    private int tabScreenX, tabScreenY, tabScreenW, tabScreenH;
    // Tooltip capture during render.
    private class_1799 hoverTooltipStack = class_1799.field_8037;
    private String hoverSeller = null;
    private boolean hoverBuyBlocked = false;
    private boolean hoverCastrado = false;
    private static final int C_BLOCKED = 0xFFE06060;

    // Castrado indicator drawn in-grid.
    private static final class_1799 IC_CASTRADO = new class_1799(class_1802.field_8618);
    private static final int CASTRADO_MAX = 10;
    private static final int CROSS = 0xFFE83C3C;
    private static final int CROSS_SHADOW = 0xFF7A1616;
    private static final float CROSS_FILL = 0.62F;
    private static final float EGG_CX = 0.50F;
    private static final float EGG_CY = 0.531F;

    protected GtsListingScreen(class_2561 title) {
        super(title);
    }

    /** Rows this screen shows. */
    protected abstract List<ClientGtsState.Row> visibleRows();

    /** Message when there are no rows. */
    protected String emptyMessage() {
        return "No hay nada que mostrar por ahora.";
    }

    /** Id de la consulta que se está mostrando; al cambiar, la lista vuelve arriba. */
    protected int consultaId() {
        return -1;
    }

    /** ¿Hay una carga de esta lista en marcha? El pie muestra entonces el aviso de carga. */
    protected boolean listaCargando() {
        return false;
    }

    /** ¿Queda resultado por pedir más abajo? Si no queda, el pie muestra el total. */
    protected boolean listaTieneMas() {
        return false;
    }

    protected void computeTable() {
        // Vista fija de FILAS_EN_VISTA filas; el resto se recorre con la rueda o la barra.
        tableHeaderY = gridY + topInset;
        // Worked example at scale 1 with gridH 120 and no inset: headerH = 9, tableTop = gridY +
        // 11, and rowH = (120 - 9 - 2) / 6 = 18. The Math.max(8, ...) floor keeps rows usable on
        // small screens.
        headerH = Math.max(8, (int) (9 * scale));
        tableTop = tableHeaderY + headerH + 2;
        rowH = Math.max(8, (gridH - topInset - headerH - 2) / FILAS_EN_VISTA);
        sbW = PokePadScrollbar.ancho(scale);
        sbGap = PokePadScrollbar.aire(scale);
        tablaW = gridW - sbW - sbGap;
        // A new layout drops any thumb drag in progress, so that a drag never continues against
        // stale geometry.
        barra.soltar();

        int pad = Math.max(2, (int) (3 * scale));
        detBtnH = Math.max(12, (int) (14 * scale));
        detBtnX = detailsX + pad;
        detBtnW = detailsW - pad * 2;
        detBtnY = detailsY + detailsH - detBtnH - 1;
    }

    /** X of the column boundary (fraction over the table). */
    protected int colX(int c) {
        return gridX + Math.round(tablaW * COL[c]);
    }

    /** Selected row, or null. */
    protected ClientGtsState.Row selectedRow() {
        if (selectedId == null) return null;
        // Returns null when the selected id is no longer among the visible rows, for example after
        // a new page or a re-sort.
        for (ClientGtsState.Row r : visibleRows()) if (r.id().equals(selectedId)) return r;
        return null;
    }

    /** Alto de la lista desplazable, por debajo de la cabecera de columnas. */
    protected int listViewH() {
        return (gridY + gridH) - tableTop;
    }

    /** Alto total del contenido: las filas más un pie con el recuento o el aviso de
     *  carga, que cuelga de la última fila y viaja con ella al desplazar. */
    private int listContentH() {
        // The footer counts as one extra row of height whenever textoPie() shows text. With 10
        // rows of 18 px plus a footer the total is 198; against a 109 px view, maxListScroll is
        // 89.
        return visibleRows().size() * rowH + pieH();
    }

    protected float maxListScroll() {
        return Math.max(0, listContentH() - listViewH());
    }

    protected void clampListScroll() {
        listScroll = net.minecraft.class_3532.method_15363(listScroll, 0f, maxListScroll());
    }

    protected boolean enLista(double mx, double my) {
        // The right edge is tablaW, so the scrollbar lane is excluded. The bottom edge is
        // exclusive.
        return mx >= gridX && mx <= gridX + tablaW && my >= tableTop && my < (gridY + gridH);
    }

    /** Se llama cuando la lista se desplaza (rueda o barra). */
    protected void onListScrolled() {
    }

    // Rótulo del pie: aviso de carga, o el total cuando ya no queda más por pedir;
    // null = sin pie.
    private String textoPie() {
        if (listaCargando()) return "Cargando más ofertas…";
        // While more results can still be requested, no total is shown, because it would be a
        // partial count. An empty list returns null, since renderTable draws its own empty-state
        // message.
        if (listaTieneMas()) return null;
        int n = visibleRows().size();
        return n == 0 ? null : n + (n == 1 ? " oferta" : " ofertas");
    }

    private int pieH() {
        return textoPie() == null ? 0 : rowH;
    }

    @Override
    protected void renderContent(class_332 g, int mouseX, int mouseY, float delta) {
        // Hover results are recomputed on every frame. Without this reset, a tooltip would stay
        // visible after the pointer leaves its target.
        hoverTooltipStack = class_1799.field_8037;
        hoverSeller = null;
        hoverBuyBlocked = false;
        hoverCastrado = false;

        renderDetails(g, mouseX, mouseY);
        renderTable(g, mouseX, mouseY);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);

        // At most one tooltip is shown, in this priority: item stack, level-blocked buy, Castrado
        // mark, seller. It is drawn after the parent render so that it sits on top of the content.
        if (!hoverTooltipStack.method_7960()) {
            g.method_51437(this.field_22793, itemTooltipLines(hoverTooltipStack),
                hoverTooltipStack.method_32347(), mouseX, mouseY);
        } else if (hoverBuyBlocked) {
            g.method_51434(this.field_22793, buyBlockedTooltip(), mouseX, mouseY);
        } else if (hoverCastrado) {
            g.method_51434(this.field_22793, List.of(
                class_2561.method_43470("Castrado").method_27692(class_124.field_1061),
                class_2561.method_43470("No puede criar.").method_27692(class_124.field_1080)),
                mouseX, mouseY);
        } else if (hoverSeller != null && !hoverSeller.isEmpty()) {
            g.method_51434(this.field_22793, List.of(
                class_2561.method_43470("Vendedor: ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(hoverSeller).method_27692(class_124.field_1068))),
                mouseX, mouseY);
        }
    }

    /**
     * Paints the Castrado mark over a {@code size}×{@code size} sprite at (x,y):
     * a red X with a darker shadow one pixel below, centred on the sprite.
     */
    private static void drawCross(class_332 g, int x, int y, int size) {
        // Worked example for size 10: inner = round(6.2) = 6, stroke t = 1 and last = 5, so the X
        // starts 2 px in from the sprite on both axes (round(5.0 - 3) and round(5.31 - 3)).
        int inner = Math.max(3, Math.round(size * CROSS_FILL));
        int t = Math.max(1, Math.round(inner / 6f));
        int last = inner - t;
        int x0 = x + Math.round(size * EGG_CX - inner / 2f);
        int y0 = y + Math.round(size * EGG_CY - inner / 2f);
        // The shadow pass (dy = 1) runs first so that the red pass paints over it. Each step draws
        // one t×t square on each diagonal.
        for (int dy : new int[]{1, 0}) {
            int color = (dy == 1) ? CROSS_SHADOW : CROSS;
            for (int i = 0; i <= last; i++) {
                int cx = x0 + i;
                int cy = y0 + i + dy;
                g.method_51739(class_1921.method_51785(), cx, cy, cx + t, cy + t, color);
                int mx = x0 + (last - i);
                g.method_51739(class_1921.method_51785(), mx, cy, mx + t, cy + t, color);
            }
        }
    }

    /**
     * Tooltip explanatorio para un botón de compra bloqueado por nivel (tope de
     * medallas). Aparece tanto sobre el botón de detalles como sobre el botón de
     * cada fila de la tabla.
     */
    private static List<class_2561> buyBlockedTooltip() {
        int cap = ClientGtsState.get().levelCap();
        // A cap of 0 or less means the level could not be checked, so a retry hint is shown
        // instead of a level.
        if (cap <= 0) {
            return List.of(
                class_2561.method_43470("No se ha podido comprobar tu nivel.").method_27692(class_124.field_1061),
                class_2561.method_43470("Inténtalo de nuevo en unos segundos.").method_27692(class_124.field_1080));
        }
        return List.of(
            class_2561.method_43470("Nivel superior a tu tope (Nv. " + cap + ").").method_27692(class_124.field_1061),
            class_2561.method_43470("Solo puedes comprar Pokémon de tu nivel o inferior.").method_27692(class_124.field_1080),
            class_2561.method_43470("Consigue más medallas para subirlo.").method_27692(class_124.field_1080));
    }

    /** Compra bloqueada por nivel (bandera del servidor); nunca aplica a ofertas propias. */
    private static boolean isBuyBlocked(ClientGtsState.Row r) {
        // A player's own offer is never treated as blocked, even if the server sets the flag on
        // it.
        return r.buyBlocked() && !r.own();
    }

    private void renderDetails(class_332 g, int mouseX, int mouseY) {
        // Sin barra de pestañas hasta que se dibuje (solo Pokémon).
        tabScreenH = 0;
        ClientGtsState.Row r = selectedRow();
        if (r == null) {
            detailsScroll = 0f;
            lastDetailsContentH = 0;
            drawCenteredBlock(g, "Selecciona una oferta para ver sus detalles.\n\nUsa Pokémon/Objeto arriba para cambiar de catálogo.", detailsX, detailsY, detailsW, detailsH, -6643542);
            return;
        }

        // ---- Scrollable area (everything above the action button) -----------
        int viewTop = detailsY;
        // The scrollable area stops 1 px above the action button, which stays fixed.
        int viewBottom = detBtnY - 1;
        int viewH = viewBottom - viewTop;
        // Clamps against the content height measured on the previous frame. A change in content
        // therefore takes one frame to be reflected in the scroll limit.
        float maxScroll = Math.max(0, lastDetailsContentH - viewH);
        detailsScroll = Math.max(0f, Math.min(maxScroll, detailsScroll));

        int x = detailsX + 2;
        int right = detailsX + detailsW - 2;
        int w = detailsW - 4;

        // Scissor the scrollable area; the action button below stays fixed.
        g.method_44379(detailsX, viewTop, detailsX + detailsW, viewBottom);

        // Si el contenido cabe entero en la vista, se centra en vertical.
        int centerOffset = (lastDetailsContentH > 0 && lastDetailsContentH < viewH) ? (viewH - lastDetailsContentH) / 2 : 0;
        int startY = viewTop + centerOffset - (int) detailsScroll;
        int y = startY;

        // ---- Header: level/qty + time remaining ---------------------
        boolean blocked = isBuyBlocked(r);
        int bh = Math.max(7, (int) (9 * scale));
        int lvW = Math.round(w * 0.40f);
        String lvTxt = r.isPokemon() ? "Nv. " + r.level() + (r.shiny() ? " ✦" : "") : "x" + r.quantity();
        drawClipped(g, lvTxt, x + 2, y + (bh - 4) / 2, x + lvW - 1, blocked ? C_BLOCKED : -1513240, 0.5f);

        // Time remaining (right side), with a clock icon.
        int tbX = right - Math.round(w * 0.56f);
        int ci = Math.max(5, bh - 3);
        drawClock(g, tbX + 2, y + (bh - ci) / 2, ci);
        drawClipped(g, r.expired() ? "EXPIRADA" : r.expires(), tbX + ci + 3, y + (bh - 4) / 2, right - 1, r.expired() ? -1531075 : -6643542, 0.5f);
        y += bh + 2;

        // ---- Frame: species icon (Pokémon) / real icon (Item) -------
        int frameH = Math.min(w, Math.max(20, (int) (40 * scale)));
        class_1799 icon = r.isPokemon() ? resolvePokemonItem(r.species(), r.shiny(), r.aspects()) : itemIcon(r);
        if (!icon.method_7960()) {
            int sz = Math.min(w - 4, frameH - 4);
            int spriteX = x + (w - sz) / 2;
            int spriteY = y + (frameH - sz) / 2;
            net.minecraft.class_4587 pose = g.method_51448();
            pose.method_22903();
            // The call in finally pairs with the one before try and runs even when drawing the
            // icon throws.
            try {
                pose.method_46416(spriteX, spriteY, 0f);
                float s = sz / 16f;
                pose.method_22905(s, s, 1f);
                g.method_51427(icon, 0, 0);
            } catch (Exception ignored) {
            } finally {
                pose.method_22909();
            }
            if (!r.isPokemon()) drawDurabilityBar(g, icon, spriteX, spriteY, sz);
            // Only item offers show a tooltip on the icon; Pokémon do not.
            if (!r.isPokemon() && mouseX >= spriteX && mouseX < spriteX + sz && mouseY >= spriteY && mouseY < spriteY + sz) hoverTooltipStack = icon;
        }
        y += frameH + 2;

        drawNameWithGender(g, r.displayName(), r.gender(), x, y, right, -1, 0.7f);
        y += 8;
        if (r.isPokemon()) {
            drawTypeText(g, x, y, right, GtsTypes.of(r.species(), r.aspects()), 0.55f);
            y += 7;
        }
        g.method_25294(x, y, right, y + 1, -14009766);
        y += 3;

        // ---- Precio ---------
        drawStr(g, "Precio", x, y, -6643542, 0.55f);
        drawStrRight(g, r.priceFmt(), right, y, -7546484, 0.6f);
        y += 8;

        // ---- Pestañas de Pokémon: estado / IVs / EVs -----------------------
        if (r.isPokemon()) {
            int tabH = Math.max(8, (int) (10 * scale));
            this.tabScreenX = x; this.tabScreenY = y; this.tabScreenW = w; this.tabScreenH = tabH;
            drawTabBar(g, x, y, w, tabH, detailsTab);
            y += tabH + 2;
            switch (detailsTab) {
                case 1 -> {
                    drawStr(g, "IVs", x, y, -10496, 0.55f);
                    y = drawStatsCompact(g, x, y + 6, right, r.ivs(), 31, 0.5f);
                }
                case 2 -> {
                    drawStr(g, "EVs", x, y, -10496, 0.55f);
                    y = drawStatsCompact(g, x, y + 6, right, r.evs(), 252, 0.5f);
                }
                default -> {
                    class_1799 held = ClientGtsState.itemStackFromNbt(r.heldNbt());
                    y = drawStatusBlock(g, x, y, right, w, r.teraType(), r.nature(),
                        r.ability(), held.method_7960() ? null : held.method_7964().getString(),
                        r.friendship(), r.otName(), r.moves());
                }
            }
        } else {
            drawStr(g, "Cantidad: " + r.quantity(), x, y, -1513240, 0.6f);
            y += 8;
            if (hasDurability(icon)) {
                y = statRow(g, "Durabilidad", durabilityText(icon), x, y, right, durabilityColor(icon));
            }
        }

        // Alto total del contenido y fin del scissor.
        lastDetailsContentH = y - startY;
        g.method_44380();

        // Scroll indicators.
        if (maxScroll > 0) {
            if (detailsScroll > 0.5f) drawStr(g, "▲", right - 4, viewTop, -6643542, 0.5f);
            if (detailsScroll < maxScroll - 0.5f) drawStr(g, "▼", right - 4, viewBottom - 4, -6643542, 0.5f);
        }

        // ---- Botón de acción ---------------------------------------------
        boolean hov = mouseX >= detBtnX && mouseX <= detBtnX + detBtnW && mouseY >= detBtnY && mouseY <= detBtnY + detBtnH;
        if (hov && blocked) hoverBuyBlocked = true;
        drawActionButton(g, detBtnX, detBtnY, detBtnX + detBtnW, detBtnY + detBtnH, r.own(), r.expired(), hov, 0.7f, blocked);
    }

    private void renderTable(class_332 g, int mouseX, int mouseY) {
        // Runs before the clamp and the row drawing, so a changed query is shown from the top on
        // the same frame. With the default consultaId() of -1, which matches the initial seqVisto,
        // there is never a reset.
        sincronizarConsulta();

        renderHeader(g, mouseX, mouseY);

        List<ClientGtsState.Row> rows = visibleRows();
        if (rows.isEmpty()) {
            int areaH = (gridY + gridH) - tableTop - 8;
            drawCenteredBlock(g, listaCargando() ? "Cargando ofertas…" : emptyMessage(), gridX, tableTop, tablaW, Math.max(8, areaH), -6643542);
            // The scrollbar is still laid out when the list is empty, so its state follows the
            // content height even when there is no content.
            renderScrollbar(g, mouseX, mouseY);
            return;
        }
        clampListScroll();
        int off = Math.round(listScroll);
        int viewBottom = gridY + gridH;
        g.method_44379(gridX, tableTop, gridX + tablaW, viewBottom);
        for (int i = 0; i < rows.size(); i++) {
            int ry = tableTop + i * rowH - off;
            // Rows entirely above or below the view are skipped. The loop stops at the first row
            // below the view, because rows only go further down from there.
            if (ry + rowH < tableTop) continue; // sobre la vista
            if (ry >= viewBottom) break;        // bajo la vista
            ClientGtsState.Row r = rows.get(i);
            boolean sel = r.id().equals(selectedId);
            boolean hov = enLista(mouseX, mouseY) && mouseY >= ry && mouseY < ry + rowH;
            if (hov && r.seller() != null && !r.seller().isEmpty()) hoverSeller = r.seller();

            // Fondo por estado: normal / seleccionado / hover.
            PokePadDraw.Sprite bg = sel ? ROW_SEL : (hov ? ROW_HOVER : ROW_BG);
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            // Drawing rowH - 1 leaves a 1 px gap between rows. The hover tests below use the same
            // ry + rowH - 1 bound.
            PokePadDraw.draw(g, bg, gridX, ry, tablaW, rowH - 1);

            // Rows that are not hovered get -1 coordinates, so their icon, Castrado and action hit
            // tests do not fire for a pointer that is over another row.
            renderRow(g, r, ry, hov ? mouseX : -1, hov ? mouseY : -1);
        }

        // The footer follows the last row and scrolls with it, inside the same scissor.
        renderPieDeLista(g, tableTop + rows.size() * rowH - off);

        g.method_44380();
        renderScrollbar(g, mouseX, mouseY);

        String msg = ClientGtsState.get().lastMessage();
        // The status message stays visible for 4000 ms after lastMessageAt().
        if (msg != null && System.currentTimeMillis() - ClientGtsState.get().lastMessageAt() < 4000) {
            drawStrRight(g, msg, gridX + tablaW, gridY + gridH - 6, -10496, 0.55f);
        }
    }

    /** Al cambiar la consulta mostrada, la lista vuelve al principio. */
    private void sincronizarConsulta() {
        int s = consultaId();
        if (s != seqVisto) {
            seqVisto = s;
            listScroll = 0f;
        }
    }

    /** Pie bajo la última fila: el total cuando ya no queda nada que pedir, o el aviso
     *  de carga mientras llega lo siguiente. Entre medias no se dibuja. */
    private void renderPieDeLista(class_332 g, int y) {
        String t = textoPie();
        if (t == null) return;
        drawCentered(g, t, gridX + tablaW / 2, y + (rowH - 5) / 2, -6643542, 0.5f);
    }

    /** Barra vertical de scroll de la lista. */
    private void renderScrollbar(class_332 g, int mouseX, int mouseY) {
        barra.layout(gridX + tablaW + sbGap, tableTop, sbW, listViewH(),
            listScroll, listContentH(), PokePadScrollbar.minPulgar(scale));
        barra.render(g, mouseX, mouseY, -14009766, 1426063360, -6643542, -10496);
    }

    /** Arrastre del pulgar: salta la lista a donde apunta el ratón. */
    private void arrastrarBarra(double mouseY) {
        // Jumps the list to the position under the pointer, clamped, and notifies subclasses
        // through onListScrolled.
        listScroll = barra.scrollPara(mouseY);
        clampListScroll();
        onListScrolled();
    }

    /**
     * One row: portrait + name (+♂♀) + types · level · details · price · time · action.
     */
    private void renderRow(class_332 g, ClientGtsState.Row r, int ry, int mouseX, int mouseY) {
        int midY = ry + (rowH - 5) / 2;

        // Tipos del Pokémon (vacío para ítems).
        List<String> types = r.isPokemon() ? GtsTypes.of(r.species(), r.aspects()) : List.of();

        // Art + name (+♂♀) + types; level/qty · price · time · action.
        int ox = colX(0) + 4;
        class_1799 icon = r.isPokemon() ? resolvePokemonItem(r.species(), r.shiny(), r.aspects()) : itemIcon(r);
        // The tooltip hit zone is the whole OFFER column of this row, not just the icon.
        if (!r.isPokemon() && !icon.method_7960() && mouseX >= gridX && mouseX < colX(1) && mouseY >= ry && mouseY < ry + rowH - 1) hoverTooltipStack = icon;
        int portrait = Math.min(rowH - 3, 16);
        if (!icon.method_7960()) {
            float py = ry + (rowH - portrait) / 2f;
            net.minecraft.class_4587 pose = g.method_51448();
            pose.method_22903();
            try {
                pose.method_46416(ox, py, 0f);
                float s = portrait / 16f;
                pose.method_22905(s, s, 1f);
                g.method_51427(icon, 0, 0);
            } catch (Exception ignored) {
            } finally {
                pose.method_22909();
            }
            if (!r.isPokemon()) drawDurabilityBar(g, icon, ox, Math.round(py), portrait);
        }
        int nameMaxX = colX(1) - 1;
        if (r.isPokemon() && r.castrated()) {
            // Castrado mark (up to CASTRADO_MAX px) flush to the LV boundary, with the X on top.
            int b = Math.min(CASTRADO_MAX, rowH - 4);
            int bx = colX(1) - 1 - b;
            int by = ry + (rowH - 1 - b) / 2;
            net.minecraft.class_4587 bpose = g.method_51448();
            bpose.method_22903();
            try {
                bpose.method_46416(bx, by, 0f);
                float bs = b / 16f;
                bpose.method_22905(bs, bs, 1f);
                g.method_51427(IC_CASTRADO, 0, 0);
            } catch (Exception ignored) {
            } finally {
                bpose.method_22909();
            }
            drawCross(g, bx, by, b);
            if (mouseX >= bx && mouseX < bx + b && mouseY >= by && mouseY < by + b) hoverCastrado = true;
            nameMaxX = bx - 1;
        }
        int nameX = ox + portrait + 2;
        if (r.isPokemon()) {
            // Centres a 13 px block, the name line plus the type line, within the row.
            int ny = ry + (rowH - 1 - 13) / 2 + 1;
            drawNameWithGender(g, r.name(), r.gender(), nameX, ny, nameMaxX, -1513240, 0.6f);
            drawTypeText(g, nameX, ny + 7, nameMaxX, types, 0.5f);
        } else {
            drawNameWithGender(g, r.displayName(), r.gender(), nameX, midY, nameMaxX, -1513240, 0.6f);
        }
        // LEVEL (en rojo si la compra está bloqueada por nivel).
        boolean blocked = isBuyBlocked(r);
        drawStr(g, r.isPokemon() ? "Nv." + r.level() : "-", colX(1) + 1, midY, blocked ? C_BLOCKED : -1513240, 0.55f);
        // DETAILS: IVs / naturaleza / habilidad (Pokémon), cantidad + durabilidad (ítems).
        if (r.isPokemon()) {
            boolean hasAbility = r.ability() != null && !r.ability().isEmpty();
            // Bloque de 2 o 3 líneas centrado en la fila.
            int lines = hasAbility ? 3 : 2;
            // Centres a block of 2 or 3 five-pixel lines. The third line is drawn only when there
            // is an ability.
            int dy = ry + (rowH - 1 - lines * 5) / 2 + 1;
            drawClipped(g, ivString(r.ivs()), colX(2) + 1, dy, colX(3) - 1, -7546484, 0.5f);
            dy += 5;
            drawClipped(g, natureEs(r.nature()), colX(2) + 1, dy, colX(3) - 1, -1513240, 0.5f);
            dy += 5;
            if (hasAbility) drawClipped(g, abilityEs(r.ability()), colX(2) + 1, dy, colX(3) - 1, -1513240, 0.5f);
        } else if (hasDurability(icon)) {
            // Cantidad y durabilidad en dos líneas, centradas en la fila.
            int dy = ry + (rowH - 1 - 10) / 2 + 1;
            drawStr(g, "x" + r.quantity(), colX(2) + 1, dy, -1513240, 0.55f);
            dy += 5;
            drawClipped(g, "Dur. " + durabilityText(icon), colX(2) + 1, dy, colX(3) - 1, durabilityColor(icon), 0.5f);
        } else {
            drawStr(g, "x" + r.quantity(), colX(2) + 1, midY, -1513240, 0.55f);
        }
        // PRICE.
        drawClipped(g, r.priceFmt(), colX(3) + 1, midY, colX(4) - 1, -7546484, 0.55f);
        // EXPIRES (red if it expired awaiting reclaim).
        drawClipped(g, r.expired() ? "EXPIRADA" : r.expires(), colX(4) + 1, midY, colX(5) - 1,
            r.expired() ? -1531075 : -1513240, 0.5f);
        // ACTION — icon button, with hover sprite.
        int ax0 = colX(5) + 2, ax1 = colX(6) - 2;
        int by0 = ry + 3, by1 = ry + rowH - 4;
        boolean hovAction = mouseX >= ax0 && mouseX <= ax1 && mouseY >= ry && mouseY < ry + rowH - 1;
        if (hovAction && blocked) hoverBuyBlocked = true;
        drawActionButton(g, ax0, by0, ax1, by1, r.own(), r.expired(), hovAction, 0.5f, blocked);
    }

    /** Botón de acción: retirar/comprar, o reclamar si ya expiró. */
    private void drawActionButton(class_332 g, int ax0, int by0, int ax1, int by1,
                                  boolean own, boolean expired, boolean hov, float ts, boolean blocked) {
        int cyText = (by0 + by1) / 2 - Math.round(this.field_22793.field_2000 * ts / 2f);
        RenderSystem.enableBlend();
        // Compra bloqueada por nivel ⇒ botón atenuado.
        // Propio / reclamar no se atenúan jamás (el bloqueo no aplica).
        if (blocked) RenderSystem.setShaderColor(0.45f, 0.45f, 0.45f, 1f);
        else RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        boolean reclaim = own && expired;
        // A reclaim uses the buy sprites with a RECLAMAR label; only a live offer of the player's
        // own uses the withdraw sprites.
        PokePadDraw.Sprite bg = (own && !reclaim) ? (hov ? IC_WD_H : IC_WD) : (hov ? IC_BUY_H : IC_BUY);
        PokePadDraw.draw(g, bg, ax0, by0, ax1 - ax0, by1 - by0);
        // Resets the tint so that later draws are not dimmed by a blocked button.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Compra bloqueada ⇒ la etiqueta también en gris atenuado para que se lea apagada.
        String label = reclaim ? "RECLAMAR" : (own ? "RETIRAR" : "COMPRAR");
        drawCentered(g, label, (ax0 + ax1) / 2, cyText, blocked ? 0xFFB4B4B4 : -1, ts);
    }

    // ---------------- Header ----------------

    /** Claves de orden por columna (se piden como {@code _ASC} o {@code _DESC}).
     *  {@code null} = columna sin orden que pedir o pintar. */
    protected static final String[] SORT_KEY = {"NAME", "LEVEL", "DETAILS", "PRICE", "EXPIRES", null};

    private static final int ARROW_W = 5;
    private static final int ARROW_H = 3;
    private static final int ARROW_OFF = -10853256;
    private static final int ARROW_ON = -10496;
    private static final int ARROW_HOVER = -1;
    private static final int ARROW_TEXT_GAP = 4;

    /** Si esta pantalla pinta flechas de orden en la cabecera y atiende su clic. */
    protected boolean headerSortEnabled() {
        return false;
    }

    /** Si la columna {@code c} lleva flecha de orden. */
    protected boolean sortableColumn(int c) {
        if (!headerSortEnabled() || c < 0 || c >= SORT_KEY.length || SORT_KEY[c] == null) return false;
        // En el catálogo de ítems no hay nivel por el que ordenar.
        return !"LEVEL".equals(SORT_KEY[c]) || !"ITEM".equals(ClientGtsState.get().type());
    }

    /** Escala del texto de la cabecera. */
    private static final float HEADER_FS = 0.6f;

    /** Límite derecho del rótulo de la columna {@code c}, dejando sitio a la flecha. */
    private int labelMaxX(int c) {
        return colX(c + 1) - 1 - ARROW_W - ARROW_TEXT_GAP;
    }

    /** X del borde izquierdo de la flecha de la columna {@code c}. De ahí salen la
     *  pintura y el clic. */
    private int arrowX(int c) {
        int labelX = colX(c) + 1;
        String rotulo = clipToWidthBold(HEADERS[c], labelX, labelMaxX(c), HEADER_FS);
        // The arrow sits after the label as clipped, not after its full width. Painting and
        // clicking both call this method, so the two always agree.
        return labelX + Math.round(widthBold(rotulo) * HEADER_FS) + ARROW_TEXT_GAP;
    }

    /** Y donde empieza un glifo de {@code alto} px, centrado con el texto de la cabecera. */
    private int headerGlyphY(int alto) {
        int textoH = Math.round(this.field_22793.field_2000 * HEADER_FS);
        // Worked example: a font height of 9 at 0.6 rounds to 5. A 3 px triangle starts 1 px down,
        // and the 1 px dash starts 2 px down.
        return tableHeaderY + Math.max(0, textoH - alto) / 2;
    }

    private void renderHeader(class_332 g, int mouseX, int mouseY) {
        // Columnas ordenables: rótulo recortado + flecha (guion si no hay orden,
        // triángulo si lo hay).
        String orden = ClientGtsState.get().sort();
        for (int c = 0; c < HEADERS.length; c++) {
            int labelX = colX(c) + 1;
            if (!sortableColumn(c)) {
                // Columna sin orden: texto entero, sin flechas.
                drawStrBold(g, HEADERS[c], labelX, tableHeaderY, -1, HEADER_FS);
                continue;
            }

            drawClippedBold(g, HEADERS[c], labelX, tableHeaderY, labelMaxX(c), -1, HEADER_FS);
            int ax = arrowX(c);
            String clave = SORT_KEY[c];
            boolean asc = (clave + "_ASC").equals(orden);
            boolean desc = (clave + "_DESC").equals(orden);
            if (!asc && !desc) {
                int dy = headerGlyphY(1);
                int color = insideArrow(mouseX, mouseY, ax) ? ARROW_HOVER : ARROW_OFF;
                g.method_25294(ax, dy, ax + ARROW_W, dy + 1, color);
            } else {
                PokePadDraw.drawTriangle(g, ax, headerGlyphY(ARROW_H), ARROW_W, ARROW_H, asc, ARROW_ON);
            }
        }
        g.method_25294(gridX, tableHeaderY + headerH, gridX + tablaW, tableHeaderY + headerH + 1, -14009766);
    }

    /** Zona de clic/hover de la flecha que empieza en {@code ax}. */
    private boolean insideArrow(double mx, double my, int ax) {
        final int ZONA = 1;
        // The hit zone is 1 px wider than the arrow on each side and spans the full header height.
        return mx >= ax - ZONA && mx < ax + ARROW_W + ZONA
            && my >= tableHeaderY && my < tableHeaderY + headerH;
    }

    /** Clic en una flecha de la cabecera: avanza el orden de esa columna. */
    protected boolean handleHeaderClick(double mouseX, double mouseY) {
        if (!headerSortEnabled()) return false;
        if (mouseY < tableHeaderY || mouseY >= tableHeaderY + headerH) return false;
        for (int c = 0; c < HEADERS.length; c++) {
            if (!sortableColumn(c)) continue;
            if (insideArrow(mouseX, mouseY, arrowX(c))) {
                applySort(siguienteOrden(SORT_KEY[c], ClientGtsState.get().sort()));
                return true;
            }
        }
        return false;
    }

    /** Ciclo: sin orden → ASC → DESC → sin orden. Otra columna arranca en ASC. */
    private static String siguienteOrden(String clave, String actual) {
        if ((clave + "_ASC").equals(actual)) return clave + "_DESC";
        // Null means no sort is applied.
        if ((clave + "_DESC").equals(actual)) return null;
        return clave + "_ASC";
    }

    /** Guarda el orden elegido y avisa del cambio. */
    private void applySort(String orden) {
        ClientGtsState.get().setSort(orden);
        net.velriro.client.pokepad.phone.PokePadSounds.playUI(net.velriro.client.pokepad.phone.PokePadSounds.CLICK_SHORT);
        onSortChanged();
    }

    /** Vacía la selección y pide la primera página con el orden nuevo. */
    protected void onSortChanged() {
        selectedId = null;
        // The old selection may not appear in the re-sorted first page, so it is cleared.
        GtsClientNetwork.requestFirstPage();
    }

    /** Click on the list: selects the row, or acts if it hits the "Action" column. */
    protected boolean handleRowClick(double mouseX, double mouseY) {
        // Hit tests run in a fixed order: header arrows, then the scrollbar, then the details
        // action button, then the detail tabs, then the rows. The first match consumes the click.
        if (handleHeaderClick(mouseX, mouseY)) return true;

        // Clic en la barra de scroll: salta y empieza el arrastre.
        if (barra.click(mouseX, mouseY)) {
            arrastrarBarra(mouseY);
            return true;
        }

        ClientGtsState.Row sel = selectedRow();
        if (sel != null && mouseX >= detBtnX && mouseX <= detBtnX + detBtnW
            && mouseY >= detBtnY && mouseY <= detBtnY + detBtnH) {
            onRowAction(sel);
            return true;
        }

        // Pestañas de los detalles Pokémon.
        if (sel != null && tabScreenH > 0
            && mouseX >= tabScreenX && mouseX < tabScreenX + tabScreenW
            && mouseY >= tabScreenY && mouseY < tabScreenY + tabScreenH && mouseY >= detailsY && mouseY <= detBtnY) {
            // Índice de pestaña, recortado a [0,2].
            int idx = (int) ((mouseX - tabScreenX) * 3.0 / Math.max(1, tabScreenW));
            detailsTab = Math.max(0, Math.min(2, idx));
            detailsScroll = 0f;
            return true;
        }

        List<ClientGtsState.Row> rows = visibleRows();
        if (enLista(mouseX, mouseY)) {
            // Turns the pointer height into a row index by adding the scroll offset. With tableTop
            // 100, rowH 18, listScroll 30 and mouseY 110, (10 + 30) / 18 = 2, the third row. A
            // click on the footer gives rows.size(), which the range check below ignores.
            int i = (int) ((mouseY - tableTop + listScroll) / rowH);
            if (i >= 0 && i < rows.size()) {
                ClientGtsState.Row r = rows.get(i);
                // Action column = the clickable button.
                int ax0 = colX(5) + 1, ax1 = colX(6) - 1;
                if (mouseX >= ax0 && mouseX <= ax1) {
                    onRowAction(r);
                } else {
                    // Clicking the row that is already selected keeps its tab and scroll position.
                    // Choosing a different offer starts the details on the status tab at the top.
                    if (!r.id().equals(selectedId)) {
                        detailsScroll = 0f; // new listing ⇒ details start at the top
                        detailsTab = 0;    // las pestañas vuelven a estado al cambiar de selección
                    }
                    selectedId = r.id();
                }
                return true;
            }
        }
        return false;
    }

    /** Row action: withdraw/cancel if yours (works even if expired, reclaim), otherwise buy. */
    protected void onRowAction(ClientGtsState.Row r) {
        // The player's own offer is cancelled whether or not it has expired, which also covers
        // reclaiming it.
        if (r.own()) {
            GtsClientNetwork.cancel(r.id());
        } else if (isBuyBlocked(r)) {
            // Compra bloqueada por el tope de nivel (medallas): el botón está atenuado
            // y con tooltip; su click solo debe avisar, no llegar al servidor.
            int cap = ClientGtsState.get().levelCap();
            ClientGtsState.get().setMessage(cap > 0
                ? "Solo puedes comprar hasta Nv. " + cap
                : "No se ha podido comprobar tu nivel.");
        } else if (!r.isPokemon() && r.quantity() > 1) {
            // Ítem con cantidad >1: se elige la cantidad en su propia pantalla.
            net.minecraft.class_310.method_1551().method_1507(new GtsBuyQuantityScreen(this, r));
        } else {
            confirmPopup.open(class_2561.method_43470(r.displayName()),
                class_2561.method_43470(r.priceFmt()), IC_POKEDOLLAR, -7546484,
                () -> GtsClientNetwork.buy(r.id(), 1));
        }
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        // Arrastre del pulgar de la barra (se suelta en method_25406).
        if (barra.arrastrando() && button == 0) {
            arrastrarBarra(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) barra.soltar();
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double dx, double dy) {
        // While the confirmation popup is open, the wheel is swallowed so that nothing scrolls
        // underneath it.
        if (confirmPopup.isOpen()) return true;
        // Wheel over the details ⇒ scrolls the data column.
        if (selectedRow() != null && mouseX >= detailsX && mouseX <= detailsX + detailsW
            && mouseY >= detailsY && mouseY <= detBtnY) {
            // The details pane scrolls 8 px per wheel notch, and is clamped with the same rule as
            // renderDetails.
            detailsScroll -= (float) (dy * 8);
            int viewH = (detBtnY - 1) - detailsY;
            float maxScroll = Math.max(0, lastDetailsContentH - viewH);
            detailsScroll = Math.max(0f, Math.min(maxScroll, detailsScroll));
            return true;
        }
        // The list area here uses the full gridW, so it includes the scrollbar lane. With nothing
        // to scroll, the event falls through to the parent.
        if (dy != 0 && mouseX >= gridX && mouseX <= gridX + gridW
            && mouseY >= gridY && mouseY <= gridY + gridH && maxListScroll() > 0) {
            // The list scrolls one row per wheel notch. A positive dy moves the list back toward
            // the top.
            listScroll -= (float) (dy * rowH);
            clampListScroll();
            onListScrolled();
            return true;
        }
        return super.method_25401(mouseX, mouseY, dx, dy);
    }

    // ---------------- Helpers ----------------

    /** Resolves a minecraft:item id into a stack (empty if it doesn't exist). */
    protected static class_1799 resolveItem(String itemId) {
        // A malformed or unknown id gives the empty stack instead of throwing.
        try {
            return net.minecraft.class_7923.field_41178
                .method_17966(net.minecraft.class_2960.method_60654(itemId))
                .map(class_1799::new).orElse(class_1799.field_8037);
        } catch (Exception e) {
            return class_1799.field_8037;
        }
    }

    /** Real icon of an item offering: the NBT snapshot, falling back to the bare item id. */
    protected static class_1799 itemIcon(ClientGtsState.Row r) {
        class_1799 s = ClientGtsState.itemStackFromNbt(r.itemNbt());
        // Falls back to the plain item id only when the NBT gives an empty stack.
        if (s.method_7960() && r.itemId() != null) s = resolveItem(r.itemId());
        return s;
    }
}
