/*
 * Shows a paged GTS offer list whose rows, page count and search text live in ClientGtsState, with
 * a search bar and a row of icon buttons above the table. Searching, clearing, switching type and
 * refreshing all go through reload(), which resets to page zero and asks GtsClientNetwork for that
 * page. Paging by button or mouse wheel goes through page(), which clamps against the state's
 * maxPage. updateNav() runs every frame so the previous and next buttons track maxPage as the
 * state changes.
 */
package net.velriro.client.pokepad.modules.gts;

import java.util.List;

import net.velriro.client.pokepad.widget.PokePadDrawnSearchButton;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadTextButton;
import net.velriro.client.pokepad.widget.ScaledEditBox;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/** GTS — navegador de ofertas paginado. Buscar / crear / sincronizar. */
@Environment(EnvType.CLIENT)
public final class GtsScreen extends GtsListingScreen {

    private static final class_2960 IC_POKEMON = rl("gts_pokemon");
    private static final class_2960 IC_ITEM = rl("gts_item");
    private static final class_2960 IC_MYOFFERS = rl("gts_myoffers");
    private static final class_2960 IC_CREATE = rl("gts_create");
    private static final class_2960 IC_REFRESH = rl("gts_refresh");
    private static final class_2960 IC_FILTER = rl("gts_filter");

    /**
     * Page index this screen last requested, kept apart from ClientGtsState.page(), which the
     * footer reads.
     */
    private int currentPage = 0;
    private PokePadIconButton prevBtn, nextBtn, typeButton;
    private ScaledEditBox searchField;

    public GtsScreen() {
        super(class_2561.method_43470("GTS"));
    }

    @Override protected List<ClientGtsState.Row> visibleRows() { return ClientGtsState.get().rows(); }
    @Override protected int rowsPerPage() { return 6; }
    @Override protected String footerInfo() {
        // Converts the zero-based page and maxPage to one-based text, e.g. page 0 with maxPage 2
        // shows "Pág 1/3".
        return "Pág " + (ClientGtsState.get().page() + 1) + "/" + (ClientGtsState.get().maxPage() + 1)
                + " · " + ClientGtsState.get().total() + " ofertas";
    }
    @Override protected String emptyMessage() {
        // A null search counts as unfiltered, and that choice picks which hint is shown.
        boolean filtered = ClientGtsState.get().search() != null;
        return filtered
                ? "No hay ofertas que coincidan con tu búsqueda.\nPrueba a limpiarla o ajustar los filtros."
                : "No hay ofertas disponibles ahora mismo.\nAlterna Pokémon/Objeto o revisa tus filtros.";
    }

    @Override
    protected void initContent() {
        // Search row height scales with the UI but never drops below 9 px, and the gap below it
        // never drops below 2 px; at scale 1.5 this gives 15 + 3 = 18.
        int searchH = Math.max(9, (int)(10f * scale));
        topInset = searchH + Math.max(2, (int)(2f * scale));
        computeTable();

        int clearW = Math.max(9, (int)(11f * scale));
        int searchBtnW = clearW;
        // The field fills the grid width minus the two square buttons and a 3 px margin, so the
        // buttons fit flush at the right edge.
        searchField = new ScaledEditBox(field_22793, gridX, gridY, gridW - clearW - searchBtnW - 3, searchH, 0.6f, class_2561.method_43473());
        searchField.method_1880(64);
        searchField.setHintText(class_2561.method_43470("Buscar por nombre…"));
        // Prefills the field with the stored search so reopening the screen keeps the active
        // query.
        String cur = ClientGtsState.get().search();
        if (cur != null) searchField.method_1852(cur);
        method_37063(searchField);

        PokePadDrawnSearchButton searchBtn = new PokePadDrawnSearchButton(gridX + gridW - clearW - searchBtnW - 1, gridY, searchBtnW, searchH,
                class_2561.method_43470("Buscar"), b -> applySearch());
        method_37063(searchBtn);

        PokePadTextButton clear = new PokePadTextButton(gridX + gridW - clearW, gridY, clearW, searchH, "✕",
                class_2561.method_43470("Limpiar búsqueda"), b -> { searchField.method_1852(""); applySearch(); });
        clear.setColor(0xFFCC5555);
        method_37063(clear);

        // Top buttons sit 28 px apart starting from navStartX.
        int bx = navStartX;
        prevBtn = topButton(bx, IC_PREV, IC_PREV_H, "Página anterior", b -> page(-1)); bx += 28;
        nextBtn = topButton(bx, IC_NEXT, IC_NEXT_H, "Página siguiente", b -> page(1)); bx += 28;
        typeButton = topButton(bx, currentTypeIcon(), currentTypeIcon(), "Alternar Pokémon/Objeto", b -> {
            // The icon is swapped before reload() so the button shows the new type while page zero
            // loads.
            ClientGtsState.get().toggleType(); refreshTypeIcon(); reload();
        }); bx += 28;
        topButton(bx, IC_MYOFFERS, IC_MYOFFERS, "Mis ofertas", b -> class_310.method_1551().method_1507(new GtsMyOffersScreen()));
        bx += 28;
        topButton(bx, IC_CREATE, IC_CREATE, "Crear oferta", b -> class_310.method_1551().method_1507(new GtsCreateScreen()));
        bx += 28;
        topButton(bx, IC_REFRESH, IC_REFRESH, "Refrescar", b -> reload());   bx += 28;
        topButton(bx, IC_FILTER, IC_FILTER, "Filtrar", b -> class_310.method_1551().method_1507(new GtsFilterScreen()));
        // updateNav() runs last because it needs prevBtn and nextBtn to exist.
        addHomeButton(); updateNav();
    }

    private class_2960 currentTypeIcon() {
        return "ITEM".equals(ClientGtsState.get().type()) ? IC_ITEM : IC_POKEMON;
    }
    private void refreshTypeIcon() {
        if (typeButton != null) typeButton.setIconSprites(currentTypeIcon(), currentTypeIcon());
    }
    /**
     * Each reload starts from page zero and drops the selection, since the selected row may not be
     * on the new page.
     */
    private void reload() { currentPage = 0; selectedId = null; GtsClientNetwork.requestPage(0); updateNav(); }
    private void applySearch() {
        ClientGtsState.get().setSearch(searchField == null ? null : searchField.method_1882());
        reload();
    }
    private void page(int delta) {
        // Clamps to 0..maxPage, e.g. with maxPage 3 at page 3 a +1 still gives 3, and no request
        // is sent.
        int target = Math.max(0, Math.min(ClientGtsState.get().maxPage(), currentPage + delta));
        if (target != currentPage) { currentPage = target; GtsClientNetwork.requestPage(currentPage); updateNav(); }
    }
    private void updateNav() {
        // Null checks let updateNav() run safely before initContent() has created the buttons.
        if (prevBtn != null) prevBtn.field_22763 = currentPage > 0;
        if (nextBtn != null) nextBtn.field_22763 = currentPage < ClientGtsState.get().maxPage();
    }
    /**
     * Refreshes the nav state each frame so the buttons follow maxPage after a new page arrives.
     */
    @Override protected void renderContent(class_332 g, int mouseX, int mouseY, float delta) { updateNav(); super.renderContent(g, mouseX, mouseY, delta); }
    @Override public boolean method_25404(int key, int scancode, int modifiers) {
        // Either of these key codes runs the search and consumes the key only while the search
        // field reports method_25370(); anything else goes to the parent.
        if ((key == 257 || key == 335) && searchField != null && searchField.method_25370()) { applySearch(); return true; }
        return super.method_25404(key, scancode, modifiers);
    }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the click first; only unclaimed left clicks (button 0) reach the table rows.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        if (button != 0) return false;
        return handleRowClick(mouseX, mouseY);
    }

    /**
     * Wheel motion builds up here so that one page turn needs two notches.
     */
    private double pageScrollAccum = 0;
    @Override public boolean method_25401(double mouseX, double mouseY, double dx, double dy) {
        if (mouseX >= gridX && mouseX <= gridX + gridW && mouseY >= gridY && mouseY <= gridY + gridH) {
            // Subtracting dy makes a downward scroll count up, e.g. two notches of -1 reach 2 and
            // turn to the next page; the sum resets after each turn, and wheel input over the grid
            // is consumed even when the page cannot change.
            pageScrollAccum -= dy;
            if (pageScrollAccum >= 2) { page(1); pageScrollAccum = 0; }
            else if (pageScrollAccum <= -2) { page(-1); pageScrollAccum = 0; }
            return true;
        }
        return super.method_25401(mouseX, mouseY, dx, dy);
    }
}
