package net.velriro.client.pokepad.modules.gts;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Base de las listas del GTS: tabla con columnas + panel de detalles a la
 * izquierda con botón de acción (comprar / retirar). Detalle completo del
 * Pokémon al seleccionar una fila. El chasis se hereda de GtsChassisScreen.
 */
@Environment(EnvType.CLIENT)
public abstract class GtsListingScreen extends GtsChassisScreen {

    /** Fracciones de columna dentro de la tabla (7 columnas). */
    protected static final float[] COL = {0.00f, 0.27f, 0.36f, 0.57f, 0.72f, 0.86f, 1.00f};
    /**
     * Six headers use COL[0..5]. COL[6] = 1.00 is only the right edge, used as colX(6) to close
     * the ACCIÓN column.
     */
    protected static final String[] HEADERS = {"OFERTA", "NIV", "DETALLES", "PRECIO", "EXPIRA", "ACCIÓN"};

    private static final net.minecraft.class_2960 IC_BUY = rl("gts_buy");
    private static final net.minecraft.class_2960 IC_BUY_H = rl("gts_buy_hover");
    private static final net.minecraft.class_2960 IC_WD = rl("gts_withdraw");
    private static final net.minecraft.class_2960 IC_WD_H = rl("gts_withdraw_hover");

    /** Geometría calculada de las filas. */
    protected int headerH, tableTop, rowH;
    protected int tableHeaderY;
    /** Margen superior bajo el borde del grid (para que la cabecera de
     *  columnas no rebase el borde del panel). */
    protected int topInset = 0;

    /** Id de la oferta seleccionada (su detalle ocupa el panel izq).
     *  Persiste entre páginas. */
    protected String selectedId;
    // X/Y/ancho/alto del botón de acción del panel de detalles
    protected int detBtnX, detBtnY, detBtnW, detBtnH;

    // Scroll del panel de detalles (rueda) + tamaño del contenido para clamp.
    protected float detailsScroll = 0f;
    protected int lastDetailsContentH = 0;
    // Pestaña activa del panel de detalles.
    protected int detailsTab = 0; // 0=status, 1=ivs, 2=evs
    /** Último rect de las pestañas (para el clic). */
    private int tabScreenX, tabScreenY, tabScreenW, tabScreenH;

    protected GtsListingScreen(net.minecraft.class_2561 title) {
        super(title);
    }

    /** Filas a mostrar (ya paginadas) — lo da la subclase. */
    protected abstract List<ClientGtsState.Row> visibleRows();

    /** Filas por página de esta lista. */
    protected abstract int rowsPerPage();

    /** Texto del pie, p.ej. "12 ofertas". */
    protected abstract String footerInfo();

    protected String emptyMessage() {
        return "No hay nada que mostrar por ahora.";
    }

    /** Recalcula la geometría de filas. */
    protected void computeTable() {
        tableHeaderY = gridY + topInset;
        // The header height has an 8 px floor. Scale 1.5 gives 13.
        headerH = Math.max(8, (int) (9 * scale));
        tableTop = tableHeaderY + headerH + 2;
        // Height left under the header, split evenly by rowsPerPage, with max(1) guarding against
        // zero. Example: gridH 200, inset 0 and header 9 give (200-9-2)/6 = 31.
        rowH = Math.max(8, (gridH - topInset - headerH - 2) / Math.max(1, rowsPerPage()));
        // Botón de acción anclado al pie del panel de detalles.
        int pad = Math.max(2, (int) (3 * scale));
        detBtnH = Math.max(12, (int) (14 * scale));
        detBtnX = detailsX + pad;
        detBtnW = detailsW - pad * 2;
        // The button's bottom edge sits 1 px above the panel's bottom edge.
        detBtnY = detailsY + detailsH - detBtnH - 1;
    }

    /** X de la columna {@code c} (0..6); la fracción final cierra el ancho. */
    protected int colX(int c) {
        // Example: gridW 300 and COL[1] 0.27 give gridX + 81.
        return gridX + Math.round(gridW * COL[c]);
    }

    /** Fila completa seleccionada por id en la página actual, o null. */
    protected ClientGtsState.Row selectedRow() {
        if (selectedId == null) return null;
        // The match is by id so the selection survives paging and list refreshes. It is null when
        // the offer is not on the current page, and the panel then shows the placeholder.
        for (ClientGtsState.Row r : visibleRows()) if (r.id().equals(selectedId)) return r;
        return null;
    }

    @Override
    protected void renderContent(net.minecraft.class_332 g, int mouseX, int mouseY, float delta) {
        // The tooltip is reset every frame before details and table run, since either one may set
        // it. Without the reset a stale item tooltip would stay on screen. The table runs second,
        // so its value wins if both match.
        hoverTooltipStack = net.minecraft.class_1799.field_8037;
        renderDetails(g, mouseX, mouseY);
        renderTable(g, mouseX, mouseY);
    }

    // Tooltip del ítem bajo el cursor: se captura durante el contenido y se
    // pinta al final de render().
    private net.minecraft.class_1799 hoverTooltipStack = net.minecraft.class_1799.field_8037;

    @Override
    public void method_25394(net.minecraft.class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        // This runs after super has drawn everything, so the deferred item tooltip sits above the
        // panel and the table.
        if (!hoverTooltipStack.method_7960()) {
            g.method_51446(this.field_22793, hoverTooltipStack, mouseX, mouseY);
        }
    }

    // ---- panel de detalles (izquierda) ----------------------------------

    private void renderDetails(net.minecraft.class_332 g, int mouseX, int mouseY) {
        // A zero height disables the tab hit test in handleRowClick. Tabs become clickable only
        // when a selected Pokémon row draws them in this frame.
        tabScreenH = 0; // pestañas solo si el contenido real las dibuja
        ClientGtsState.Row r = selectedRow();
        if (r == null) {
            drawCenteredBlock(g, "Selecciona una oferta para ver sus detalles.\n\n"
                    + "Usa Pokémon/Objeto arriba para cambiar de catálogo.",
                    detailsX, detailsY, detailsW, detailsH, 0xFF9AA0AA);
            return;
        }

        // Viewport del panel = encima del botón de acción. Contenido scrolleable.
        int viewTop = detailsY;
        int viewBottom = detBtnY - 1;
        int viewH = viewBottom - viewTop;
        // The clamp uses the content height measured on the previous frame. On the first frame
        // that height is 0, so maxScroll is 0 and the scroll is pinned to 0.
        float maxScroll = Math.max(0, lastDetailsContentH - viewH);
        detailsScroll = Math.max(0, Math.min(maxScroll, detailsScroll));

        int x = detailsX + 2;
        int right = detailsX + detailsW - 2;
        int w = detailsW - 4;

        // Scissor: el contenido se recorta al viewport (no pisa el botón).
        g.method_44379(detailsX, viewTop, detailsX + detailsW, viewBottom);

        // y es relativo al contenido; se centra si sobra espacio y se desplaza.
        int centerOffset = (lastDetailsContentH > 0 && lastDetailsContentH < viewH)
                ? (viewH - lastDetailsContentH) / 2 : 0;
        int startY = viewTop + centerOffset - (int) detailsScroll;
        int y = startY;

        int bh = Math.max(7, (int) (9 * scale));

        // --- fila de estadísticas: Nv izq · expiración ---
        int lvW = Math.round(w * 0.40f);
        // Items show their quantity where Pokémon show their level.
        String lvTxt = r.isPokemon() ? "Nv. " + r.level() + (r.shiny() ? " ✦" : "") : "x" + r.quantity();
        drawClipped(g, lvTxt, x + 2, y + (bh - 4) / 2, x + lvW - 1, 0xFFE8E8E8, 0.5f);
        int tbX = right - Math.round(w * 0.56f);
        int ci = Math.max(5, bh - 3);
        drawClock(g, tbX + 2, y + (bh - ci) / 2, ci);
        drawClipped(g, r.expires(), tbX + ci + 3, y + (bh - 4) / 2, right - 1, 0xFF9AA0AA, 0.5f);
        y += bh + 2;

        // --- sprite ---
        int frameH = Math.min(w, Math.max(20, (int) (40 * scale)));
        net.minecraft.class_1799 icon = r.isPokemon() ? resolvePokemonItem(r.species(), r.shiny())
                : itemIcon(r);
        if (!icon.method_7960()) {
            int sz = Math.min(w - 4, frameH - 4);
            int spriteX = x + (w - sz) / 2;
            int spriteY = y + (frameH - sz) / 2;
            net.minecraft.class_4587 pose = g.method_51448();
            pose.method_22903();
            // The pose push and pop sit in try/finally so a throwing item render cannot leave the
            // matrix stack unbalanced. Exceptions are swallowed, and that sprite is simply not
            // drawn.
            try {
                pose.method_46416(spriteX, spriteY, 0);
                // The item draws at 16 px, so it is scaled by sz/16. For example, sz 32 gives a
                // factor of 2.
                float s = sz / 16f;
                pose.method_22905(s, s, 1f);
                g.method_51427(icon, 0, 0);
            } catch (Exception ignored) {
            } finally {
                pose.method_22909();
            }
            // Tooltip del ítem: se difiere a render().
            if (!r.isPokemon()
                    && mouseX >= spriteX && mouseX < spriteX + sz
                    && mouseY >= spriteY && mouseY < spriteY + sz) {
                hoverTooltipStack = icon;
            }
        }
        y += frameH + 2;
        // nombre + género + tipos
        drawNameWithGender(g, r.name(), r.gender(), x, y, right, 0xFFFFFFFF, 0.7f);
        y += 8;
        if (r.isPokemon()) {
            drawTypeText(g, x, y, right, GtsTypes.of(r.species()), 0.55f);
            y += 7;
        }
        g.method_25294(x, y, right, y + 1, 0xFF2A3A5A);
        y += 3;

        // --- precio con moneda ---
        drawStr(g, "Precio", x, y, 0xFF9AA0AA, 0.55f);
        drawStrRight(g, r.priceFmt(), right, y, 0xFF3DBD3D, 0.60f);
        y += 8;

        if (r.isPokemon()) {
            // --- pestañas: Estado / IVs / EVs ---
            int tabH = Math.max(8, (int) (10 * scale));
            tabScreenX = x;
            tabScreenY = y;
            tabScreenW = w;
            tabScreenH = tabH;
            drawTabBar(g, x, y, w, tabH, detailsTab);
            y += tabH + 2;

            switch (detailsTab) {
                case 1 -> { // IVs — 6 stats compactas, máx 31
                    drawStr(g, "IVs", x, y, 0xFFFFD700, 0.55f);
                    y = drawStatsCompact(g, x, y + 6, right, r.ivs(), 31, 0.50f);
                }
                case 2 -> { // EVs — 6 stats compactas, máx 252
                    drawStr(g, "EVs", x, y, 0xFFFFD700, 0.55f);
                    y = drawStatsCompact(g, x, y + 6, right, r.evs(), 252, 0.50f);
                }
                default -> { // status
                    net.minecraft.class_1799 held = net.velriro.client.pokepad.modules.gts.ClientGtsState
                            .itemStackFromNbt(r.heldNbt());
                    String heldName = held.method_7960() ? null : held.method_7964().getString();
                    y = drawStatusBlock(g, x, y, right, w,
                            r.teraType(), r.nature(), r.ability(), heldName,
                            r.friendship(), r.otName(), r.moves());
                }
            }
        } else {
            drawStr(g, "Cantidad: " + r.quantity(), x, y, 0xFFE8E8E8, 0.6f);
            y += 8;
        }

        // Medir contenido y restaurar scissor.
        lastDetailsContentH = y - startY;
        g.method_44380();

        // Indicadores de scroll (flechas sutiles) si el contenido desborda.
        if (maxScroll > 0) {
            // The 0.5 margin keeps the arrows from flickering when the float scroll sits almost at
            // a limit.
            if (detailsScroll > 0.5f) drawStr(g, "▲", right - 4, viewTop, 0xFF9AA0AA, 0.5f);
            if (detailsScroll < maxScroll - 0.5f) drawStr(g, "▼", right - 4, viewBottom - 4, 0xFF9AA0AA, 0.5f);
        }

        // Botón de acción fijo al pie (fuera del scroll).
        boolean hov = mouseX >= detBtnX && mouseX <= detBtnX + detBtnW
                && mouseY >= detBtnY && mouseY <= detBtnY + detBtnH;
        drawActionButton(g, detBtnX, detBtnY, detBtnX + detBtnW, detBtnY + detBtnH, r.own(), hov, 0.7f);
    }

    // ---- tabla (derecha) ------------------------------------------------

    private void renderTable(net.minecraft.class_332 g, int mouseX, int mouseY) {
        // Cabecera de columnas
        for (int c = 0; c < HEADERS.length; c++) {
            drawStrBold(g, HEADERS[c], colX(c) + 1, tableHeaderY, 0xFFFFFFFF, 0.6f);
        }
        g.method_25294(gridX, tableHeaderY + headerH, gridX + gridW, tableHeaderY + headerH + 1, 0xFF2A3A5A);

        List<ClientGtsState.Row> rows = visibleRows();
        if (rows.isEmpty()) {
            int areaH = gridY + gridH - tableTop - 8;
            drawCenteredBlock(g, emptyMessage(), gridX, tableTop, gridW, Math.max(8, areaH), 0xFF9AA0AA);
            drawStr(g, footerInfo(), gridX + 1, gridY + gridH - 6, 0xFF9AA0AA, 0.55f);
            return;
        }

        // Filas con scissor para que no desborden el grid.
        g.method_44379(gridX, tableTop, gridX + gridW, gridY + gridH);
        // Never more than rowsPerPage rows, even if visibleRows returns more.
        for (int i = 0; i < rows.size() && i < rowsPerPage(); i++) {
            ClientGtsState.Row r = rows.get(i);
            int ry = tableTop + i * rowH;
            boolean sel = r.id().equals(selectedId);
            boolean hov = mouseX >= gridX && mouseX <= gridX + gridW && mouseY >= ry && mouseY < ry + rowH;

            net.minecraft.class_2960 bg = sel ? ROW_SEL : (hov ? ROW_HOVER : ROW_BG);
            // Blend and a white shader colour are set before the textured blit so tint from
            // earlier draws does not carry over. The row is 1 px shorter, leaving a gap.
            com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            g.method_25293(bg, gridX, ry, gridW, rowH - 1, 0, 0, gridW, rowH - 1, gridW, rowH - 1);

            renderRow(g, r, ry, mouseX, mouseY);
        }
        g.method_44380();

        drawStr(g, footerInfo(), gridX + 1, gridY + gridH - 6, 0xFF9AA0AA, 0.55f);
        String msg = ClientGtsState.get().lastMessage();
        // The last message shows for 4000 ms after lastMessageAt.
        if (msg != null && System.currentTimeMillis() - ClientGtsState.get().lastMessageAt() < 4000) {
            drawStrRight(g, msg, gridX + gridW, gridY + gridH - 6, 0xFFFFD700, 0.55f);
        }
    }

    private void renderRow(net.minecraft.class_332 g, ClientGtsState.Row r, int ry, int mouseX, int mouseY) {
        int midY = ry + (rowH - 5) / 2;
        List<String> types = r.isPokemon() ? GtsTypes.of(r.species()) : List.of();
        // The first type picks the accent strip. Items and rows with no types fall back to green.
        int accent = !types.isEmpty() ? GtsTypes.color(types.get(0)) : 0xFF3DBD3D;
        g.method_25294(gridX, ry, gridX + 2, ry + rowH - 1, accent);

        // Columna OFERTA: sprite + nombre + tipos.
        // Sprite vía PokemonItem. Para objetos, el ItemStack real serializado.
        int ox = colX(0) + 4;
        net.minecraft.class_1799 icon = r.isPokemon()
                ? resolvePokemonItem(r.species(), r.shiny())
                : itemIcon(r);
        // The item tooltip triggers over the whole OFERTA cell of the row, not just the sprite.
        if (!r.isPokemon() && !icon.method_7960()
                && mouseX >= gridX && mouseX < colX(1)
                && mouseY >= ry && mouseY < ry + rowH - 1) {
            hoverTooltipStack = icon;
        }
        // Tamaño del retrato, como máximo 16 px.
        int portrait = Math.min(rowH - 3, 16);
        if (!icon.method_7960()) {
            net.minecraft.class_4587 pose = g.method_51448();
            pose.method_22903();
            try {
                pose.method_46416(ox, ry + (rowH - portrait) / 2f, 0);
                float s = portrait / 16f;
                pose.method_22905(s, s, 1f);
                g.method_51427(icon, 0, 0);
            } catch (Exception ignored) {
            } finally {
                pose.method_22909();
            }
        }
        int nameX = ox + portrait + 2;
        if (r.isPokemon()) {
            // Name plus type line, about 13 px in total, centred in the row.
            int ny = ry + (rowH - 1 - 13) / 2 + 1;
            drawNameWithGender(g, r.name(), r.gender(), nameX, ny, colX(1) - 1, 0xFFE8E8E8, 0.6f);
            drawTypeText(g, nameX, ny + 7, colX(1) - 1, types, 0.5f);
        } else {
            drawNameWithGender(g, r.name(), r.gender(), nameX, midY, colX(1) - 1, 0xFFE8E8E8, 0.6f);
        }

        // NIV
        drawStr(g, r.isPokemon() ? "Nv." + r.level() : "-", colX(1) + 1, midY, 0xFFE8E8E8, 0.55f);

        // DETALLES: IV / naturaleza / habilidad apilados (Pokémon).
        // Para items quedamos con la cantidad simple.
        if (r.isPokemon()) {
            boolean hasAbility = r.ability() != null && !r.ability().isEmpty();
            int lines = hasAbility ? 3 : 2;
            // Two or three 5 px lines centred in the row. Example: rowH 31 with 3 lines gives an
            // offset of 8.
            int dy = ry + (rowH - 1 - lines * 5) / 2 + 1;
            drawClipped(g, ivString(r.ivs()), colX(2) + 1, dy, colX(3) - 1, 0xFF8CD98C, 0.5f);
            dy += 5;
            drawClipped(g, natureEs(r.nature()), colX(2) + 1, dy, colX(3) - 1, 0xFFE8E8E8, 0.5f);
            dy += 5;
            if (hasAbility) {
                drawClipped(g, abilityEs(r.ability()), colX(2) + 1, dy, colX(3) - 1, 0xFFE8E8E8, 0.5f);
            }
        } else {
            drawStr(g, "x" + r.quantity(), colX(2) + 1, midY, 0xFFE8E8E8, 0.55f);
        }

        // PRECIO con moneda
        drawClipped(g, r.priceFmt(), colX(3) + 1, midY, colX(4) - 1, 0xFF3DBD3D, 0.55f);
        // EXPIRA
        drawClipped(g, r.expires(), colX(4) + 1, midY, colX(5) - 1, 0xFFE8E8E8, 0.5f);

        // ACCIÓN: botón comprar / retirar.
        int ax0 = colX(5) + 2;
        int ax1 = colX(6) - 2;
        int by0 = ry + 3;
        int by1 = ry + rowH - 4;
        // Hover covers the full row height, while the drawn button spans only ry+3 to ry+rowH-4.
        boolean hovAction = mouseX >= ax0 && mouseX <= ax1 && mouseY >= ry && mouseY < ry + rowH - 1;
        drawActionButton(g, ax0, by0, ax1, by1, r.own(), hovAction, 0.5f);
    }

    /** Botón de acción: COMPRAR o RETIRAR oferta. */
    private void drawActionButton(net.minecraft.class_332 g, int ax0, int by0, int ax1, int by1,
                                  boolean own, boolean hov, float ts) {
        // Centres the text vertically between by0 and by1 at scale ts.
        int cyText = (by0 + by1) / 2 - Math.round(this.field_22793.field_2000 * ts / 2f);
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        net.minecraft.class_2960 bg = own ? (hov ? IC_WD_H : IC_WD) : (hov ? IC_BUY_H : IC_BUY);
        int bw = ax1 - ax0, bhh = by1 - by0;
        g.method_25293(bg, ax0, by0, bw, bhh, 0, 0, bw, bhh, bw, bhh);
        drawCentered(g, own ? "RETIRAR" : "COMPRAR", (ax0 + ax1) / 2, cyText, 0xFFFFFFFF, ts);
    }

    // ---- interacción ----------------------------------------------------

    protected boolean handleRowClick(double mouseX, double mouseY) {
        // Botón de acción del panel de detalles (sobre el pie del panel).
        ClientGtsState.Row sel = selectedRow();
        // The panel button is tested first, and only when a selection exists on the current page.
        // Its bounds are inclusive, matching the hover test in renderDetails.
        if (sel != null && mouseX >= detBtnX && mouseX <= detBtnX + detBtnW
                && mouseY >= detBtnY && mouseY <= detBtnY + detBtnH) {
            onRowAction(sel);
            return true;
        }
        // Pestañas del panel de detalles (Estado / IVs / EVs).
        if (sel != null && tabScreenH > 0
                && mouseX >= tabScreenX && mouseX < tabScreenX + tabScreenW
                && mouseY >= tabScreenY && mouseY < tabScreenY + tabScreenH
                && mouseY >= detailsY && mouseY <= detBtnY) {
            // Splits the tab bar into three equal parts. Example: w 90 with a click 60 px in gives
            // 2 (EVs). The clamp covers the right edge.
            int idx = (int) ((mouseX - tabScreenX) * 3 / (double) Math.max(1, tabScreenW));
            detailsTab = Math.max(0, Math.min(2, idx));
            detailsScroll = 0f;
            return true;
        }
        List<ClientGtsState.Row> rows = visibleRows();
        for (int i = 0; i < rows.size() && i < rowsPerPage(); i++) {
            int ry = tableTop + i * rowH;
            if (mouseY < ry || mouseY >= ry + rowH || mouseX < gridX || mouseX > gridX + gridW) continue;
            ClientGtsState.Row r = rows.get(i);
            // Click en el botón ACCIÓN de la fila → acción directa.
            int ax0 = colX(5) + 1, ax1 = colX(6) - 1;
            if (mouseX >= ax0 && mouseX <= ax1) {
                onRowAction(r);
            } else {
                // Selección: mostrar detalles en el panel izquierdo.
                if (!r.id().equals(selectedId)) {
                    detailsScroll = 0f;
                    detailsTab = 0;
                }
                selectedId = r.id();
            }
            return true;
        }
        return false;
    }

    /** Acción del botón de una fila (o del panel de detalles). */
    protected void onRowAction(ClientGtsState.Row r) {
        // Own offers are cancelled whatever their kind. Pokémon are bought one at a time. Stacked
        // items open a quantity screen with this screen as its parent.
        if (r.own()) {
            GtsClientNetwork.cancel(r.id());
        } else if (r.isPokemon()) {
            GtsClientNetwork.buy(r.id(), 1);
        } else {
            // Objeto apilado: elegir cuántos comprar primero.
            net.minecraft.class_310.method_1551().method_1507(
                    new GtsBuyQuantityScreen(this, r));
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double dx, double dy) {
        // Scroll sobre el panel de detalles.
        if (selectedRow() != null && mouseX >= detailsX && mouseX <= detailsX + detailsW
                && mouseY >= detailsY && mouseY <= detBtnY) {
            // Each wheel notch moves 8 px. A positive dy moves the content back toward the top.
            detailsScroll -= (float) (dy * 8);
            // This must match the viewport in renderDetails (detBtnY - 1 - detailsY), or the
            // clamps disagree.
            int viewH = detBtnY - 1 - detailsY;
            float maxScroll = Math.max(0, lastDetailsContentH - viewH);
            detailsScroll = Math.max(0, Math.min(maxScroll, detailsScroll));
            return true;
        }
        return super.method_25401(mouseX, mouseY, dx, dy);
    }

    // ---- utilidades -----------------------------------------------------

    /** Resuelve un ItemStack por id (fallback). */
    protected static net.minecraft.class_1799 resolveItem(String itemId) {
        // An unknown or malformed id gives EMPTY instead of throwing.
        try {
            return net.minecraft.class_7923.field_41178
                    .method_17966(net.minecraft.class_2960.method_60654(itemId))
                    .map(net.minecraft.class_1799::new)
                    .orElse(net.minecraft.class_1799.field_8037);
        } catch (Exception e) {
            return net.minecraft.class_1799.field_8037;
        }
    }

    /** ItemStack real de un objeto, desde su NBT; nombre/tooltip exactos. */
    protected static net.minecraft.class_1799 itemIcon(ClientGtsState.Row r) {
        net.minecraft.class_1799 s =
                net.velriro.client.pokepad.modules.gts.ClientGtsState.itemStackFromNbt(r.itemNbt());
        // Falls back to the plain item id when the NBT gives an empty stack.
        if (s.method_7960() && r.itemId() != null) s = resolveItem(r.itemId());
        return s;
    }

    // Cache de ItemStacks PokemonItem por especie. Key incluye "shiny"
    // porque cambia el modelo.
    private static final java.util.Map<String, net.minecraft.class_1799> POKE_ICON_CACHE =
            new java.util.HashMap<>();

    /**
     * Devuelve un ItemStack de tipo Item con el modelo 3D de Cobblemon.
     * Si la especie no existe o falla algo, EMPTY → la columna OFERTA queda
     * con solo nombre+tipos.
     */
    protected static net.minecraft.class_1799 resolvePokemonItem(String species, boolean shiny) {
        if (species == null || species.isEmpty()) return net.minecraft.class_1799.field_8037;
        // The key is the lower-cased species plus "#s" when shiny. Failures are cached as EMPTY
        // too, so a missing species is not looked up again. Entries are never removed.
        String key = species.toLowerCase() + (shiny ? "#s" : "");
        net.minecraft.class_1799 cached = POKE_ICON_CACHE.get(key);
        if (cached != null) return cached;
        net.minecraft.class_1799 stack = net.minecraft.class_1799.field_8037;
        try {
            com.cobblemon.mod.common.api.pokemon.PokemonSpecies reg =
                    com.cobblemon.mod.common.api.pokemon.PokemonSpecies.INSTANCE;
            com.cobblemon.mod.common.pokemon.Species sp =
                    com.cobblemon.mod.common.api.pokemon.PokemonSpecies.getByName(species.toLowerCase());
            if (sp == null) sp = com.cobblemon.mod.common.api.pokemon.PokemonSpecies.getByName(species);
            if (sp != null) {
                java.util.Set<String> aspects = shiny
                        ? java.util.Set.of("shiny") : java.util.Set.of();
                // stack de 1
                stack = com.cobblemon.mod.common.item.PokemonItem.Companion
                        .from(sp, aspects, 1, null);
            }
        } catch (Exception ignored) { /* fallback EMPTY */ }
        POKE_ICON_CACHE.put(key, stack);
        return stack;
    }
}
