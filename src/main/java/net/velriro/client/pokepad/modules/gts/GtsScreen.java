package net.velriro.client.pokepad.modules.gts;

import java.util.List;

import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadDrawnIconButton;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.velriro.client.pokepad.widget.ScaledEditBox;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

/**
 * App GTS en cliente: solo presentación y peticiones al servidor. La tabla, las
 * filas y el detalle los pinta {@link GtsListingScreen}.
 * Datos filtrados en servidor; las siguientes páginas se piden al hacer scroll al
 * final del listado, con un margen de precarga medido en alturas del viewport.
 * Botones de la PokéPad ({@code PokePadIconButton} + glifos GTS): Tipo (conmuta),
 * Mis ofertas, Crear oferta, Filtrar, Buscar y Refrescar.
 */
public final class GtsScreen extends GtsListingScreen {

    /** Margen por debajo de lo visible (en alturas de viewport) para precargar más filas. */
    private static final float PANTALLAS_DE_PRECARGA = 1.5f;

    private PokePadIconButton typeButton;
    private ScaledEditBox searchField;
    private final GtsFilterPopup filterPopup = new GtsFilterPopup(this);

    public GtsScreen() {
        super(class_2561.method_43470("GTS"));
    }

    @Override protected List<ClientGtsState.Row> visibleRows() { return ClientGtsState.get().rows(); }

    /** Token de la consulta vigente. */
    @Override protected int consultaId() { return ClientGtsState.get().seq(); }
    @Override protected boolean listaCargando() { return ClientGtsState.get().cargando(); }
    @Override protected boolean listaTieneMas() { return ClientGtsState.get().hayMasBloques(); }

    @Override
    protected String emptyMessage() {
        boolean filtered = ClientGtsState.get().search() != null;
        return filtered
                ? "No hay ofertas que coincidan con tu búsqueda.\nPrueba a limpiarla o ajustar los filtros."
                : "No hay ofertas disponibles ahora mismo.\nAlterna Pokémon/Objeto o revisa tus filtros.";
    }

    @Override
    protected void initContent() {
        // Sin margen superior: la tabla sube al hueco.
        this.topInset = 0;
        computeTable();
        // Derecha (junto a Inicio): Tipo conmuta Pokémon/Objeto; Mis ofertas; Crear oferta; Filtrar.
        // Izquierda: buscar (texto+lupa en una fila) y refrescar.
        PokePadIconButton home = addHomeButton();
        int acciones = 4;
        // The four buttons are 17 px wide and placed every 21 px, so the block spans 17 + 3*21 =
        // 80 px. With the 4 px gap it starts 84 px left of Home's x.
        int rightBlockX = home.method_46426() - (4 + 17 + (acciones - 1) * 21);

        int bx = rightBlockX;
        typeButton = topButton(bx, currentTypeIcon(), "Alternar Pokémon/Objeto", b -> {
            ClientGtsState.get().toggleType();
            refreshTypeIcon();
            reload();
        }); bx += 21;
        topButton(bx, PokePadSprites.GTS_GLIFO_MIS_OFERTAS, "Mis ofertas",
                b -> class_310.method_1551().method_1507(new GtsMyOffersScreen())); bx += 21;
        topButton(bx, PokePadSprites.GTS_GLIFO_CREAR, "Crear oferta",
                b -> class_310.method_1551().method_1507(new GtsCreateScreen())); bx += 21;
        topButton(bx, PokePadSprites.GTS_GLIFO_FILTRAR, "Filtrar", b -> filterPopup.open());

        // Buscar: campo de búsqueda seguido de la lupa y del botón refrescar.
        int fijos = 3 + 17 + 3 + 17;            // lupa + refrescar con sus huecos
        // Width left between navStartX and the right block, minus the 4 px gap and 40 px for the
        // search and refresh buttons with their 3 px gaps. It never drops below 30 px.
        int fieldW = Math.max(30, rightBlockX - 4 - navStartX - fijos);
        searchField = new ScaledEditBox(this.field_22793, navStartX, navBtnY, fieldW, 17, 0.6f, class_2561.method_43473());
        // The search text is limited to 64 characters.
        searchField.method_1880(64);
        int[] slot = PokePadSprites.APP_SLOT.palette();
        int[] slotFoco = PokePadSprites.APP_SLOT_HOVER.palette();
        searchField.setBackgroundPanel(2, slot[0], slot[1]);
        searchField.setBackgroundPanelFocused(slotFoco[0], slotFoco[1]);
        searchField.setTextPadding(4);
        searchField.setHintText(class_2561.method_43470("Nombre o @nick…"));
        String cur = ClientGtsState.get().search();
        // Puts the active search back into the new field when the screen is rebuilt, so the field
        // matches the filtered list.
        if (cur != null) searchField.method_1852(cur);
        method_37063(searchField);

        // Lupa justo a la derecha del campo.
        int sx = navStartX + fieldW + 3;
        PokePadDrawnIconButton buscar = new PokePadDrawnIconButton(sx, navBtnY, 17, 17,
                PokePadDrawnIconButton.Icon.SEARCH,
                class_2561.method_43470("Buscar\n§7Escribe @nick para buscar por vendedor\n§7Vacíalo y pulsa Enter para limpiar"),
                b -> applySearch());
        buscar.setSlotPlate(PokePadSprites.APP_SLOT, PokePadSprites.APP_SLOT_HOVER);
        buscar.setContentInset(3);
        method_37063(buscar);
        sx += 17 + 3;
        topButton(sx, PokePadSprites.GTS_GLIFO_REFRESCAR, "Refrescar", b -> reload());

        // An open filter popup survives a rebuild of the screen and is laid out again against the
        // new positions.
        if (filterPopup.isOpen()) filterPopup.layout(false);
    }

    /** La cabecera del GTS permite ordenar con clic. */
    @Override protected boolean headerSortEnabled() { return true; }

    @Override
    protected void onSortChanged() {
        // The selected row may not be in the first page of the new order, so the selection is
        // cleared before reloading.
        selectedId = null;
        GtsClientNetwork.requestFirstPage();
    }

    @Override
    protected void renderContent(class_332 g, int mouseX, int mouseY, float delta) {
        super.renderContent(g, mouseX, mouseY, delta);
        // Runs after each frame is drawn, so maxListScroll already includes rows that arrived
        // since the last request.
        pedirSiguienteBloque();
    }

    /** El usuario ha movido el scroll: pide más filas si corresponde. */
    @Override
    protected void onListScrolled() {
        pedirSiguienteBloque();
    }

    /**
     * Si estamos cerca del final de lo pintado, hay más bloques por cargar y
     * no hay ya una petición en curso, pide el siguiente. Se invoca al terminar de
     * dibujar (re-evalúa {@code maxListScroll} ya con las filas nuevas).
     */
    private void pedirSiguienteBloque() {
        ClientGtsState state = ClientGtsState.get();
        // At most one page request is in flight. Requests stop once the state reports no more
        // blocks.
        if (state.cargando() || !state.hayMasBloques()) return;
        // Todavía queda holgura por debajo del scroll actual con margen de precarga:
        // no hacen falta más aún.
        if (maxListScroll() - listScroll > listViewH() * PANTALLAS_DE_PRECARGA) return;
        GtsClientNetwork.requestPage(state.siguienteBloque());
    }

    @Override
    protected boolean overlayOpen() {
        return filterPopup.isOpen() || super.overlayOpen();
    }

    @Override
    protected void renderOverlay(class_332 g, int mouseX, int mouseY, float delta) {
        // While the filter popup is open it is drawn instead of the inherited overlay, not on top
        // of it.
        if (filterPopup.isOpen()) { filterPopup.render(g, mouseX, mouseY, delta); return; }
        super.renderOverlay(g, mouseX, mouseY, delta);
    }

    /** El popup de filtros cambió el estado: sincroniza el campo de búsqueda y recarga. */
    void onFiltersChanged() {
        if (searchField != null) {
            String s = ClientGtsState.get().search();
            // A null search shows as an empty field.
            searchField.method_1852(s == null ? "" : s);
        }
        reload();
    }

    private PokePadDraw.Sprite currentTypeIcon() {
        // Any type other than "ITEM" shows the Pokémon glyph.
        return "ITEM".equals(ClientGtsState.get().type())
                ? PokePadSprites.GTS_GLIFO_OBJETO : PokePadSprites.GTS_GLIFO_POKEMON;
    }

    /** Sincroniza el glifo del botón Tipo con el tipo activo (pastilla base por defecto). */
    private void refreshTypeIcon() {
        if (typeButton != null) typeButton.setPlate(currentTypeIcon(), null);
    }

    private void reload() { selectedId = null; GtsClientNetwork.requestFirstPage(); }

    private void applySearch() {
        // The text is passed as typed. emptyMessage treats only a null search as unfiltered.
        ClientGtsState.get().setSearch(searchField == null ? null : searchField.method_1882());
        reload();
    }

    // --- interacción: Enter activa la búsqueda, overlays tienen prioridad, clic = selección ---

    @Override
    public boolean method_25404(int key, int scanCode, int modifiers) {
        // Order matters. The filter popup takes every key, then the confirm popup gets them
        // through the superclass. This keeps Enter from searching behind an open dialog.
        if (filterPopup.isOpen()) return filterPopup.method_25404(key, scanCode, modifiers);
        if (confirmPopup.isOpen()) return super.method_25404(key, scanCode, modifiers);
        // Enter only searches while the field has focus. Otherwise the key goes to the superclass.
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)
                && searchField != null && searchField.method_25370()) {
            applySearch();
            return true;
        }
        return super.method_25404(key, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (filterPopup.isOpen()) return filterPopup.method_25400(chr, modifiers);
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // An open filter popup consumes the click entirely, so rows underneath can't be selected.
        if (filterPopup.isOpen()) return filterPopup.method_25402(mouseX, mouseY, button);
        if (super.method_25402(mouseX, mouseY, button)) return true;
        if (button != 0) return false;
        return handleRowClick(mouseX, mouseY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (filterPopup.isOpen()) return filterPopup.method_25406(mouseX, mouseY, button);
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        if (filterPopup.isOpen()) return filterPopup.method_25403(mouseX, mouseY, button, dx, dy);
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double dx, double dy) {
        // Wheel input is swallowed while either popup is open, so the list behind does not scroll.
        if (filterPopup.isOpen() || confirmPopup.isOpen()) return true;
        return super.method_25401(mouseX, mouseY, dx, dy);
    }
}
