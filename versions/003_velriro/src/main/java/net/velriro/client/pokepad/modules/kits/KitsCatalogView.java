package net.velriro.client.pokepad.modules.kits;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

/** Catálogo de kits del PokePad: vitrina paginada de cards y vista detalle de cada kit. */
@Environment(EnvType.CLIENT)
public final class KitsCatalogView {

    /**
     * Pluggable purchase confirmation. Without one (null), the purchase is sent
     * right away.
     */
    @Environment(EnvType.CLIENT)
    public interface PurchaseConfirmer {
        /**
         * Call onConfirm to go ahead with the purchase; not calling it drops the purchase.
         */
        void confirm(net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry kit,
                     Runnable onConfirm);
    }

    /**
     * Null sends purchases without asking.
     */
    private KitsCatalogView.PurchaseConfirmer purchaseConfirmer;


    private static class_2960 sprite(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }
    private static final class_2960 CARD_BG = sprite("kits_container");
    private static final class_2960 CARD_BG_HOVER = sprite("kits_container_hover");
    private static final class_2960 PREVIEW_PANEL = sprite("kits_preview"); // vista 3D
    private static final class_2960 PREVIEW_PANEL_BIG = sprite("kits_preview_big"); // items + beneficios
    private static final class_2960 DETAIL_BTN = sprite("kits_button");
    private static final class_2960 DETAIL_BTN_HOVER = sprite("kits_button_hover");
    private static final class_2960 BTN_360 = sprite("360_button");
    private static final class_2960 BTN_360_HOVER = sprite("360_button_hover");
    private static final class_2960 COMPRAR_BTN = sprite("comprar_button");
    private static final class_2960 COMPRAR_BTN_HOVER = sprite("comprar_button_hover");
    private static final class_2960 COMPRAR_BTN_ROJO = sprite("comprar_button_rojo");
    private static final class_2960 COMPRAR_BTN_ROJO_HOVER = sprite("comprar_button_rojo_hover");
    private static final class_2960 DIOSESCOINS_ICON = sprite("diosescoins");
    private static final class_2960 SLOT_BG = sprite("app_slot");
    private static final class_2960 SLOT_BG_HOVER = sprite("app_slot_hover");

    /** Layout supplied by the host screen on each render. */
    @Environment(EnvType.CLIENT)
    public record Layout(int gridAreaX, int gridAreaY, int gridAreaW, int gridAreaH,
                         int navY, int gridX, int homeX, int navBtnW, int navBtnH,
                         int frameX, int frameW, int currentPage) {}

    // Kit card layout: rectangle cards.
    private static final int CARD_W = 48;
    private static final int CARD_H = 124;
    private static final int CARD_GAP = 3;
    // Items de la vista detalle, CADA UNO en su propio contenedor (sprite app_slot)
    // con una separación para que se lean como una LISTA y no como una mancha.
    private static final int SLOT = 20;
    private static final int SLOT_GAP = 2;
    // Kits por página del grid.
    public static final int CARDS_PER_PAGE = 5;

    /** Subtítulo de la tab de rango. Vacío = no se pinta. */
    private static final String RANK_SUBTITLE = "";
    /** Subtítulo de la tab de exclusivos. Vacío = no se pinta. */
    private static final String EXCLUSIVE_SUBTITLE = "Kits exclusivos con objetos únicos.";
    /** ESCALA de los subtítulos respecto a la fuente grande (0.65 = 65% → más pequeño). */
    private static final float SUBTITLE_SCALE = 0.65f;
    private static final int COLOR_SUBTITLE = 0xFFB0C4DE; // tenue, para no estorbar
    // Texto de los kits: BLANCO por defecto (siempre legible). Para PINTARLOS de
    // otro color basta cambiar estas constantes en cliente y recompilar.
    private static final int COLOR_TITLE = 0xFFFFFFFF; // nombre de la tarjeta / detalle
    private static final int COLOR_PRICE = 0xFFFFFFFF; // precio en diosescoins
    private static final int COLOR_FREE = 0xFFFFFFFF; // "GRATIS"
    private static final int COLOR_SECTION = 0xFF6FE3FF; // títulos "CONTENIDO DEL KIT" / "BENEFICIOS"
    private static final int COLOR_BENEFIT = 0xFFE8F2FF; // beneficios
    private static final int COLOR_BTN_TEXT = 0xFFFFFFFF; // COMPRAR / RECLAMAR / DESBLOQUEADO

    /** Visual detail view: non-null → card preview + items. */
    private String selectedKitId = null;

    /** Cierra el detalle y vuelve a la vitrina. */
    public void exitDetails() {
        selectedKitId = null;
        rotating360 = false;
        detailsScroll = 0f;
    }

    /** Abre directamente el detalle del kit indicado. */
    public void openDetails(String kitId) {
        selectedKitId = kitId;
        rotating360 = false;
        detailsScroll = 0f;
    }

    /** Toggle de la vista 360° del detalle. */
    private boolean rotating360 = false;
    /** 3D preview (reused). */
    private final KitArmorPlayerPreview preview = new KitArmorPlayerPreview();
    /** Índice (absoluto) de la card bajo el ratón, o -1. */
    private int hoveredCard = -1;
    /** Ratón sobre el botón inferior de la card. El resto de la card abre el detalle. */
    private boolean hoveredCardButton = false;
    /** Hover del botón de acción del detalle. */
    private boolean hoveredDetailButton = false;
    /** Hover del botón 360°. */
    private boolean hovered360 = false;
    /**
     * Store the 360 button rectangle during render. mouseClicked only reads the hovered360 flag
     * that is derived from it.
     */
    private int v360X, v360Y, v360W, v360H;
    /** Rect del viewport con scroll del detalle. */
    private int detailsX, detailsY, detailsW, detailsH;
    /** Altura del contenido (items + beneficios) para limitar el scroll. */
    private int detailsContentH;
    /** Desplazamiento vertical del contenido del detalle. */
    private float detailsScroll;


    /**
     * These are cached from the latest render and used by every draw helper.
     */
    private class_327 font;
    private Layout layout;
    /**
     * This is ceiling division with a floor of one page, so an empty tab still has a page. For
     * example, 11 kits at 5 per page give 3 pages.
     */
    public static int pageCount(boolean rankTab, int cardsPerPage) {
        int n = net.velriro.client.pokepad.modules.kits.ClientKitsState.getKits(rankTab).size();
        return Math.max(1, (n + cardsPerPage - 1) / cardsPerPage);
    }

    /** Registra (o quita) el confirmador de compra. */
    public void setPurchaseConfirmer(PurchaseConfirmer confirmer) {
        this.purchaseConfirmer = confirmer;
    }

    /** ¿La vista está dentro de los detalles de un kit (no en la vitrina)? */
    public boolean inDetails() {
        return selectedKitId != null;
    }

    /**
     * Call this every frame before any input handler. The hover flags, the details viewport and
     * the scroll bounds that mouseClicked and mouseScrolled read are all recomputed here from this
     * frame's layout.
     */
    public void render(class_332 g, class_327 font, Layout layout, boolean rankTab,
                       int mouseX, int mouseY) {
        this.font = font;
        this.layout = layout;
        // Clear the hover state first so a click only hits something that was under the mouse in
        // the most recent frame.
        hoveredCard = -1;
        hoveredCardButton = false;
        hoveredDetailButton = false;
        hovered360 = false;
        var selected = selectedKitId == null ? null
                : net.velriro.client.pokepad.modules.kits.ClientKitsState.byId(selectedKitId);
        // If the selected kit has disappeared from the client state, go back to the grid.
        // exitDetails also resets the 360 toggle and the scroll.
        if (selectedKitId != null && selected == null) exitDetails();
        if (selected != null) {
            drawDetailsView(g, selected, mouseX, mouseY);
        } else {
            drawGridView(g, rankTab, mouseX, mouseY);
        }
    }

    private void drawGridView(class_332 g, boolean rankTab, int mouseX, int mouseY) {
        Layout l = this.layout;
        java.util.List<net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry> kits =
                net.velriro.client.pokepad.modules.kits.ClientKitsState.getKits(rankTab);
        // Subtítulo arriba del grid (mismo tamaño que la descripción del detalle).
        String subtitle = rankTab ? RANK_SUBTITLE : EXCLUSIVE_SUBTITLE;
        int subtitleH = 0;
        if (!subtitle.isEmpty()) {
            drawScaledText(g, subtitle, l.gridAreaX() + l.gridAreaW() / 2,
                    l.gridAreaY(), SUBTITLE_SCALE, COLOR_SUBTITLE, true);
            subtitleH = Math.round(font.field_1772 * SUBTITLE_SCALE) + 3;
        }
        if (kits.isEmpty()) {
            drawScaledText(g, "No hay kits disponibles.",
                    l.gridAreaX() + l.gridAreaW() / 2, l.gridAreaY() + l.gridAreaH() / 2,
                    0.80f, COLOR_SUBTITLE, true);
            return;
        }
        int cardsTop = l.gridAreaY() + subtitleH; // las cards empiezan bajo el subtítulo
        int availH = l.gridAreaY() + l.gridAreaH() - cardsTop;
        // Las cards escalan con el ancho del marco; el tope es el hueco vertical y que
        // quepan CARDS_PER_PAGE en el ancho disponible.
        float s = l.frameW() / 345.0f;
        // Cards scale with the frame width; at a frame 345 wide, s is 1 and a card is CARD_H tall.
        // The height never exceeds the free vertical space.
        int baseH = Math.min(Math.round(CARD_H * s), availH);
        int cardH = baseH;
        int cardW = Math.round(baseH * (float) CARD_W / CARD_H);
        int maxBySlot = (l.gridAreaW() - (CARDS_PER_PAGE - 1) * CARD_GAP) / CARDS_PER_PAGE;
        // If five cards don't fit across, size the card by width and keep the 48:124 ratio. For
        // example, a grid 250 wide gives (250-12)/5 = 47 wide and round(47*124/48) = 121 tall.
        if (cardW > maxBySlot) {
            cardW = maxBySlot;
            cardH = Math.round(cardW * (float) CARD_H / CARD_W);
        }
        // Una página a la vez con 1-5 cards, todo en UNA sola fila.
        int start = l.currentPage() * CARDS_PER_PAGE;
        int visible = Math.min(CARDS_PER_PAGE, kits.size() - start);
        // A page index past the end of the list, for example after the list shrank, draws no
        // cards.
        if (visible <= 0) return;
        int total = visible * cardW + (visible - 1) * CARD_GAP;
        int left = l.gridAreaX() + (l.gridAreaW() - total) / 2;
        int top = cardsTop + (availH - cardH) / 2;
        for (int i = 0; i < visible; i++) {
            net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry kit = kits.get(start + i);
            int cx = left + i * (cardW + CARD_GAP);
            // The bounds are inclusive on both edges.
            boolean hover = mouseX >= cx && mouseX <= cx + cardW && mouseY >= top && mouseY <= top + cardH;
            // Store the absolute index in the tab's full list, not the position on the page,
            // because mouseClicked indexes the full list directly.
            if (hover) hoveredCard = start + i;
            drawKitCard(g, kit, cx, top, cardW, cardH, hover, mouseX, mouseY);
        }
    }

    private void drawKitCard(class_332 g, net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry kit,
                             int x, int y, int w, int h, boolean hover, int mouseX, int mouseY) {
        // Fondo de la card (sprite hover al pasar el ratón).
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(hover ? CARD_BG_HOVER : CARD_BG, x, y, w, h, 0f, 0f, w, h, w, h);

        // 1) NOMBRE arriba, blanco
        drawFittedComp(g, kit.name(), x + w / 2, y + Math.round(h * 0.04f), w - 6, COLOR_TITLE);
        // 2) VISTA PREVIA 3D centrada
        int ppX = x + Math.round(w * 0.10f);
        int ppY = y + Math.round(h * 0.13f);
        int ppW = Math.round(w * 0.80f);
        int ppH = Math.round(h * 0.50f);
        preview.render(g, ppX, ppY, ppW, ppH, kit, false);
        // 3) PRECIO abajo, blanco, con el icono de diosescoins
        int sub = y + Math.round(h * 0.68f);
        drawPriceRow(g, kit, x + w / 2, sub, w);
        // 4) BOTÓN (sprite COMPRAR), abajo y más angosto que la card.
        int ph = Math.max(11, Math.round(h * 0.18f) - 4);
        int pw = Math.round(w * 0.90f); // ~10% más angosto que la card
        int px = x + (w - pw) / 2;
        int py = y + h - ph - Math.max(2, Math.round(h * 0.05f));
        boolean overBtn = mouseX >= px && mouseX <= px + pw && mouseY >= py && mouseY <= py + ph;
        // The button only counts as hovered while its card is hovered, so mouseClicked treats the
        // two states as nested.
        if (hover && overBtn) hoveredCardButton = true;
        drawActionButton(g, kit, px, py, pw, ph, hover && overBtn);
    }

    /** Fila de precio de la card: DESBLOQUEADO si ya hay permiso; si no, icono de
     *  diosescoins + cantidad, centrados en cx. */
    private void drawPriceRow(class_332 g, net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry kit,
                              int cx, int sub, int w) {
        // DESBLOQUEADO cuando el kit ya tiene permiso.
        if (kit.hasPermission()) {
            // Shrink "DESBLOQUEADO" below 0.75 only when it would be wider than 80% of the card.
            float full = w * 0.80f; // usa el ancho de la card con un hueco menor a los costados
            float sc = 0.75f * 1.0f; // tamaño original (igual que "GRATIS")
            int tw = font.method_1727("DESBLOQUEADO");
            if (tw * sc > full) sc = full / tw;
            drawScaledText(g, "DESBLOQUEADO", cx, sub + 1, sc, COLOR_FREE, true);
            return;
        }
        // Gratis y sin permiso → sin precio (lo muestra el botón).
        if (kit.price() <= 0) {
            if (kit.hasPermission())
                drawScaledText(g, "GRATIS", cx, sub + 1, 0.75f, COLOR_FREE, true);
            return;
        }
        // The German locale groups thousands with dots, so 1234567 becomes "1.234.567".
        String amount = String.format(java.util.Locale.GERMANY, "%,d", kit.price());
        int tw = Math.round(font.method_1727(amount) * 0.75f);
        // The row is the 8 px icon, a 2 px gap and the text width at scale 0.75. The whole row is
        // centred on cx.
        int rowW = 10 + tw; // icono 8px + hueco 2px
        int sx = cx - rowW / 2;
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(DIOSESCOINS_ICON, sx, sub, 8, 8, 0f, 0f, 8, 8, 8, 8);
        drawScaledText(g, amount, sx + 10 + tw / 2, sub + 1, 0.75f, COLOR_PRICE, true);
    }

    /** Botón de la card: sprite COMPRAR (disponible) o rojo (no disponible) + texto
     *  blanco, escalado para que nunca se salga del sprite. El texto puede ser el
     *  cooldown (p.ej. "3d 14h"). */
    private void drawActionButton(class_332 g, net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry kit,
                                  int x, int y, int w, int h, boolean hover) {
        String label = actionLabel(kit);
        boolean action = actionEnabled(kit);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Botón según la acción: normal comprar/reclamar, rojo cooldown/bloqueado.
        class_2960 btn = action
                ? (hover ? COMPRAR_BTN_HOVER : COMPRAR_BTN)
                : (hover ? COMPRAR_BTN_ROJO_HOVER : COMPRAR_BTN_ROJO);
        g.method_25293(btn, x, y, w, h, 0f, 0f, w, h, w, h);
        // Texto escalado para caber en el sprite.
        float sc = Math.min(0.70f, (float) (w - 6) / Math.max(1, font.method_1727(label)));
        // Vertical centring treats the text as 7 px tall before scaling.
        int ty = y + Math.round((h - 7.0f * sc) / 2f);
        drawScaledText(g, label, x + w / 2, ty, sc, COLOR_BTN_TEXT, true);
    }

    /**
     * Vista detalle: [vista previa 3D + botón 360] | [items y beneficios con SCROLL,
     * y debajo el botón de acción].
     */
    private void drawDetailsView(class_332 g, net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry kit,
                                 int mouseX, int mouseY) {
        Layout l = this.layout;
        // Nombre del kit en la barra de navegación, entre los botones.
        int nameL = l.gridX() + l.navBtnW() + 4, nameR = l.homeX() - 4;
        // Fit the name between the back button and the home button, never larger than 0.85.
        float nameScale = Math.min(0.85f, (float) (nameR - nameL) / Math.max(1, font.method_27525(kit.name())));
        drawScaledComp(g, kit.name(), (nameL + nameR) / 2,
                Math.round(l.navY() + (l.navBtnH() - 7.0f * nameScale) / 2f), nameScale, COLOR_TITLE, true);
        // La descripción solo si el kit la tiene; si no, headerH=0.
        int headerH = 0;
        // A kit with an empty description gets no header row, and the content starts at the top of
        // the grid area.
        if (!kit.description().getString().isEmpty()) {
            drawScaledComp(g, kit.description(), l.gridAreaX() + l.gridAreaW() / 2,
                    l.gridAreaY(), 0.65f, COLOR_SUBTITLE, true); // mismo color/tamaño que el subtítulo
            headerH = Math.round(font.field_1772 * 0.65f) + 2;
        }
        int rowTop = l.gridAreaY() + headerH;
        int rowH = l.gridAreaY() + l.gridAreaH() - rowTop;

        // --- VISTA PREVIA 3D (izquierda) ---
        int prevX = l.gridAreaX(), prevTop = rowTop, prevH = rowH;
        // The panel keeps the 65:115 ratio of its sprite. For example, a row 100 tall gives a
        // panel round(56.5) = 57 wide.
        int prevW = Math.round(prevH * 65f / 115f); // proporción 65x115
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(PREVIEW_PANEL, prevX, prevTop, prevW, prevH, 0f, 0f, prevW, prevH, prevW, prevH);
        // Modelo dentro del panel, dejando sitio abajo para el botón 360.
        preview.render(g, prevX + 3, prevTop + 3, prevW - 6, prevH - 22, kit, rotating360);
        // BOTÓN: vista 360° del modelo (toggle).
        v360W = prevW - 10;
        v360H = 14;
        v360X = prevX + 5;
        v360Y = prevTop + prevH - v360H - 3;
        hovered360 = mouseX >= v360X && mouseX <= v360X + v360W
                && mouseY >= v360Y && mouseY <= v360Y + v360H;
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(rotating360 || hovered360 ? BTN_360_HOVER : BTN_360,
                v360X, v360Y, v360W, v360H, 0f, 0f, v360W, v360H, v360W, v360H);
        drawScaledText(g, "VISTA 360", v360X + v360W / 2, v360Y + Math.round((v360H - 7.0f * 0.60f) / 2f), 0.60f, COLOR_PRICE, true);

        // --- CONTENIDO (derecha): items + beneficios con SCROLL, y debajo el
        // botón de acción ---
        int grpX = prevX + prevW + 4;
        int grpW = l.gridAreaX() + l.gridAreaW() - grpX;
        // The action button keeps a 172:21 width-to-height ratio. For example, a column 172 wide
        // gives a button 21 tall.
        int bH = Math.round(grpW * 21f / 172f);
        // The 3 px gap taken off here must match the offset used to place the button at py2.
        int rightH = rowH - bH - 3;
        g.method_25293(PREVIEW_PANEL_BIG, grpX, prevTop, grpW, rightH, 0f, 0f, grpW, rightH, grpW, rightH);

        // Viewport con scroll.
        int listX = grpX + 6, listY = prevTop + 5, listW = grpW - 12, listH = prevTop + rightH - 4 - listY;
        // Store the viewport so mouseScrolled can test the wheel position against the area that
        // was actually drawn.
        detailsX = listX; detailsY = listY; detailsW = listW; detailsH = listH;
        // Flujo único: CONTENIDO DEL KIT (items en cuadrícula) + BENEFICIOS (texto wrapado).
        int secH = Math.round(font.field_1772 * 0.70f) + 2;
        int slot = SLOT, gap = SLOT_GAP;
        int colStep = slot + gap;
        // Adding one gap before dividing lets the last column go without a trailing gap. For
        // example, a list 100 wide fits (100+2)/22 = 4 slots, taking 86 px.
        int itemsPerRow = Math.max(1, (listW + gap) / colStep);
        int itemRows = (kit.items().size() + itemsPerRow - 1) / itemsPerRow;
        // Subtract the trailing gap after the last row. With no items the block has zero height
        // but its heading is still drawn.
        int itemsH = itemRows > 0 ? itemRows * colStep - gap : 0;
        int bLineH = Math.round(font.field_1772 * 0.60f) + 1; // alto de línea en beneficios (escala 0.6)
        int bLines = 0;
        // Wrap at listW/0.6 because the lines are drawn at scale 0.6. This must use the same width
        // and prefix as the drawing loop, or the scroll limit will not match what is drawn.
        for (class_2561 b : kit.benefits())
            bLines += font.method_1728(class_2561.method_43470("• ").method_10852(b),
                    Math.round(listW / 0.6f)).size();
        // This total mirrors the drawing order below: heading, item grid, 4 px gap, heading,
        // benefit lines. Any layout change must be made in both places.
        detailsContentH = secH + itemsH + 4 + secH + bLines * bLineH; // 4 = aire entre bloques
        // Clamp again every frame, because the content or the viewport may have shrunk since the
        // last scroll.
        clampDetailsScroll();

        class_1799 tooltipStack = null;
        // This clip stays open until the matching call after the benefits loop, so only the list
        // is clipped.
        g.method_44379(listX, listY, listX + listW, listY + listH);
        int curY = listY - Math.round(detailsScroll);
        // 1) CONTENIDO
        drawScaledText(g, "CONTENIDO DEL KIT", listX, curY, 0.70f, COLOR_SECTION, false);
        curY += secH;
        for (int i = 0; i < kit.items().size(); i++) {
            int cx = listX + (i % itemsPerRow) * colStep, cy = curY + (i / itemsPerRow) * colStep;
            // Skip slots that are entirely outside the viewport; partially visible ones are still
            // drawn and clipped.
            if (cy + slot >= listY && cy <= listY + listH) {
                // The bounds are half-open and also require the mouse inside the viewport, so a
                // slot scrolled under the clip cannot be hovered.
                boolean hoverItem = mouseX >= cx && mouseX < cx + slot
                        && mouseY >= cy && mouseY < cy + slot && mouseY >= listY && mouseY < listY + listH;
                // El contenedor de cada objeto (app_slot / hover por ítem); el ítem centrado adentro.
                RenderSystem.enableBlend();
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                g.method_25293(hoverItem ? SLOT_BG_HOVER : SLOT_BG, cx, cy, slot, slot, 0f, 0f, slot, slot, slot, slot);
                class_1799 stack = KitArmorPlayerPreview.buildStack(kit.items().get(i));
                g.method_51427(stack, cx + 2, cy + 2);
                g.method_51431(font, stack, cx + 2, cy + 2);
                // Defer the tooltip until after the clip is closed and the button is drawn, so it
                // is neither clipped nor covered.
                if (hoverItem) tooltipStack = stack;
            }
        }
        curY += itemsH + 4;
        // 2) BENEFICIOS
        drawScaledText(g, "BENEFICIOS", listX, curY, 0.70f, COLOR_SECTION, false);
        curY += secH;
        for (class_2561 benefit : kit.benefits()) {
            for (class_5481 seq : font.method_1728(
                    class_2561.method_43470("• ").method_10852(benefit),
                    Math.round(listW / 0.6f))) {
                if (curY + bLineH >= listY && curY <= listY + listH) drawScaledSeq(g, seq, listX, curY, 0.60f, COLOR_BENEFIT);
                curY += bLineH;
            }
        }
        g.method_44380();

        // Indicadores de que hay más contenido arriba/abajo.
        if (detailsScroll > 0)
            drawScaledText(g, "▲", grpX + grpW - 8, listY, 0.5f, 0x90FFFFFF, true);
        // Show the down arrow while the unscrolled remainder is taller than the viewport.
        if (detailsContentH - detailsScroll > listH)
            drawScaledText(g, "▼", grpX + grpW - 8, listY + listH - 4, 0.5f, 0x90FFFFFF, true);

        // Botón de acción bajo el panel de contenido, a todo su ancho.
        int ph = bH;
        int py2 = prevTop + rightH + 3;
        hoveredDetailButton = mouseX >= grpX && mouseX <= grpX + grpW
                && mouseY >= py2 && mouseY <= py2 + ph;
        drawDetailActionButton(g, kit, grpX, py2, grpW, ph, hoveredDetailButton);

        if (tooltipStack != null)
            g.method_51446(font, tooltipStack, mouseX, mouseY);
    }

    /** Botón de la vista detalle = sprite kits_button (hover solo si está disponible;
     *  atenuado si no). Con precio: etiqueta + icono + cantidad, todo en blanco. */
    private void drawDetailActionButton(class_332 g,
                                        net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry kit,
                                        int x, int y, int w, int h, boolean hover) {
        String label = actionLabel(kit);
        boolean action = actionEnabled(kit);
        // This is the same condition under which actionLabel returns "COMPRAR".
        boolean withPrice = !kit.hasPermission() && kit.price() > 0;
        RenderSystem.enableBlend();
        // Disponible = color normal; no disponible = atenuado.
        if (action) {
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        } else {
            // The tint is global render state. It is reset right after the sprite so the text and
            // later draws are not dimmed.
            RenderSystem.setShaderColor(0.55f, 0.55f, 0.55f, 0.90f);
        }
        // The hover sprite is used only when the action is available.
        class_2960 btn = action && hover ? DETAIL_BTN_HOVER : DETAIL_BTN;
        g.method_25293(btn, x, y, w, h, 0f, 0f, w, h, w, h);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        float cy = y + h / 2.0f;
        if (!withPrice) {
            // Etiqueta sin precio: "RECLAMAR" / "RECLAMADO" / cooldown / "BLOQUEADO" al centro.
            float sc = Math.min(0.75f, (float) (w - 8) / Math.max(1, font.method_1727(label)));
            drawScaledText(g, label, x + w / 2, Math.round(cy - 7.0f * sc / 2f), sc, COLOR_BTN_TEXT, true);
            return;
        }
        String price = String.format(java.util.Locale.GERMANY, "%,d", kit.price());
        int iconSrc = 8, gap = 3;
        // Etiqueta, icono y precio se achican juntos si no caben en el botón.
        float priceSc = 0.75f;
        int totalW = font.method_1727(label) + font.method_1727(price);
        // Only the two text widths scale; the icon and the two gaps keep their size. The width is
        // recomputed with the final scale so the group is centred correctly.
        int fixed = Math.round(totalW * priceSc) + gap * 2 + iconSrc;
        if (fixed > w - 8) priceSc = priceSc * (w - 8) / (float) fixed;
        fixed = Math.round(totalW * priceSc) + gap * 2 + iconSrc;
        int sx = x + (w - fixed) / 2;
        int ty = Math.round(cy - 7.0f * priceSc / 2f); // texto centrado (7px × scale)
        int iy = Math.round(cy - iconSrc / 2.0f); // icono centrado en vertical
        drawScaledText(g, label, sx, ty, priceSc, COLOR_BTN_TEXT, false);
        int afterLabel = sx + Math.round(font.method_1727(label) * priceSc) + gap;
        g.method_25293(DIOSESCOINS_ICON, afterLabel, iy, iconSrc, iconSrc, 0f, 0f, iconSrc, iconSrc, iconSrc, iconSrc);
        drawScaledText(g, price, afterLabel + iconSrc + gap, ty, priceSc, COLOR_BTN_TEXT, false);
    }

    private static String actionLabel(net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry kit) {
        if (kit.hasPermission()) {
            // Negativo = ya reclamado.
            if (kit.remaining() < 0) return "RECLAMADO";
            return kit.remaining() > 0 ? formatRemaining(kit.remaining()) : "RECLAMAR";
        }
        // A kit without permission and without a price cannot be bought, so it is shown as
        // blocked.
        return kit.price() > 0 ? "COMPRAR" : "BLOQUEADO";
    }

    /** ¿El botón está DISPONIBLE? (reclamar o comprar). El cooldown/bloqueado no lo están. */
    private static boolean actionEnabled(net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry kit) {
        // This must match the branches in runAction; a button drawn as enabled is one that
        // runAction acts on.
        return kit.claimable() || (!kit.hasPermission() && kit.price() > 0);
    }

    /** Cooldown en 2 unidades tipo cronómetro: "3d 14h", "14h 36m", "36m" o "42s". */
    private static String formatRemaining(long s) {
        // Units are truncated, not rounded. 309600 s gives "3d 14h", 52560 s gives "14h 36m", 119
        // s gives "1m" and 59 s gives "59s".
        if (s >= 86400) return (s / 86400) + "d " + ((s % 86400) / 3600) + "h";
        if (s >= 3600) return (s / 3600) + "h " + ((s % 3600) / 60) + "m";
        if (s >= 60) return (s / 60) + "m";
        return s + "s";
    }

    /** Reclama o compra el kit si la acción está disponible. El cooldown y
     *  "BLOQUEADO" no hacen nada. */
    private void runAction(net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry kit) {
        // Claiming is checked first, so a claimable kit is never offered for purchase.
        if (kit.claimable()) {
            net.velriro.client.pokepad.phone.PokePadSounds.playUI(net.velriro.client.pokepad.phone.PokePadSounds.CLICK);
            net.velriro.client.pokepad.modules.kits.KitsClientNetwork.sendClaim(kit.id());
        } else if (!kit.hasPermission() && kit.price() > 0) {
            net.velriro.client.pokepad.phone.PokePadSounds.playUI(net.velriro.client.pokepad.phone.PokePadSounds.CLICK);
            // Con confirmador, la compra se ejecuta al confirmar; sin él, se envía directamente.
            Runnable buy = () -> net.velriro.client.pokepad.modules.kits.KitsClientNetwork.sendPurchase(kit.id());
            // The purchase is sent only if the confirmer runs the Runnable. Not running it cancels
            // the purchase.
            if (purchaseConfirmer != null) purchaseConfirmer.confirm(kit, buy);
            else buy.run();
        }
    }

    private void drawScaledText(class_332 g, String text, int x, int y,
                                float scale, int color, boolean centered) {
        int w = font.method_1727(text);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0f);
        pose.method_22905(scale, scale, 1.0f);
        // Translate first, then scale, so the centring offset is in unscaled font units and still
        // lands on x after scaling.
        g.method_51433(font, text, centered ? -w / 2 : 0, 0, color, true);
        pose.method_22909();
    }

    /** Dibuja una sub-linea ya partida (split), reusando el mismo truco de scale. */
    private void drawScaledSeq(class_332 g, class_5481 seq, int x, int y,
                               float scale, int color) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0f);
        pose.method_22905(scale, scale, 1.0f);
        g.method_51430(font, seq, 0, 0, color, true);
        pose.method_22909();
    }

    /** Como drawScaledText pero para un Component (p.ej. la descripción del kit con color/negrita). */
    private void drawScaledComp(class_332 g, class_2561 text, int x, int y,
                                float scale, int color, boolean centered) {
        int w = font.method_27525(text);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0f);
        pose.method_22905(scale, scale, 1.0f);
        g.method_51439(font, text, centered ? -w / 2 : 0, 0, color, true);
        pose.method_22909();
    }

    private void drawFittedComp(class_332 g, class_2561 text, int cx, int y, int maxW, int color) {
        float scale = Math.min(0.75f, (float) maxW / Math.max(1, font.method_27525(text)));
        drawScaledComp(g, text, cx, y, scale, color, true);
    }

    private void clampDetailsScroll() {
        // When the content is shorter than the viewport, the upper bound is 0, so the scroll stays
        // at the top.
        detailsScroll = class_3532.method_15363(detailsScroll, 0f, Math.max(0, detailsContentH - detailsH));
    }

    /** Rueda sobre el contenido de la vista detalle → SCROLL del contenido. */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // Return false so that unhandled wheel events can pass to other handlers.
        if (selectedKitId == null || scrollY == 0) return false;
        if (mouseX < detailsX || mouseX >= detailsX + detailsW
                || mouseY < detailsY || mouseY >= detailsY + detailsH) return false;
        if (detailsContentH <= detailsH) return false; // todo cabe, nada que desplazar
        // Each wheel notch moves 10 px; a positive scrollY lowers the offset and moves back toward
        // the top.
        detailsScroll -= (float) (scrollY * 10); // rueda abajo = bajar
        clampDetailsScroll();
        return true;
    }

    public boolean mouseClicked(int button, boolean rankTab) {
        // Only button 0 is handled.
        if (button != 0) return false;
        if (selectedKitId != null) {
            var kit = net.velriro.client.pokepad.modules.kits.ClientKitsState.byId(selectedKitId);
            if (kit != null) {
                if (hovered360) {
                    net.velriro.client.pokepad.phone.PokePadSounds.playUI(net.velriro.client.pokepad.phone.PokePadSounds.CLICK_SHORT);
                    rotating360 = !rotating360;
                    return true;
                }
                if (hoveredDetailButton) {
                    runAction(kit);
                    return true;
                }
            }
            // While the details view is open, a click never reaches the grid, even if the kit is
            // gone.
            return false;
        }
        if (hoveredCard < 0) return false;
        java.util.List<net.velriro.client.pokepad.modules.kits.ClientKitsState.KitEntry> kits =
                net.velriro.client.pokepad.modules.kits.ClientKitsState.getKits(rankTab);
        // The list may have shrunk since the frame that set hoveredCard.
        if (hoveredCard >= kits.size()) return false;
        var kit = kits.get(hoveredCard);
        if (hoveredCardButton) runAction(kit); // franja de abajo = botón
        else { // resto de la card = ver detalle
            net.velriro.client.pokepad.phone.PokePadSounds.playUI(net.velriro.client.pokepad.phone.PokePadSounds.CLICK);
            // These are the same resets as openDetails, so each detail view starts at the top
            // without rotation.
            selectedKitId = kit.id(); rotating360 = false; detailsScroll = 0f;
        }
        return true;
    }
}
