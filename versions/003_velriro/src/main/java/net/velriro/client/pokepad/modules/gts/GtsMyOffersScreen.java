/*
 * Lists the player's own GTS offers, six per page, on top of the shared listing table and details
 * panel. On init it requests the offers and lays out the table, then adds the previous-page,
 * next-page and claim-all buttons. Every page count and visible slice is read fresh from the
 * shared client state, so each frame re-clamps the page and button states. Left clicks the base
 * screen does not consume go to the row handler, and the wheel flips pages over the grid.
 */
package net.velriro.client.pokepad.modules.gts;

import java.util.List;

import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * "Mis ofertas": el detalle de la oferta aparece a la IZQUIERDA y la LISTA
 * de ofertas a la DERECHA (tabla, 6 filas por página). Clic en fila
 * selecciona; en ACCIÓN retira la oferta. Reusa las constantes/helpers de
 * diseño de GtsListingScreen.
 */
@Environment(EnvType.CLIENT)
public final class GtsMyOffersScreen extends GtsListingScreen {

    private static final int RPP = 6;

    private int currentPage = 0;
    private PokePadIconButton prevBtn, nextBtn;

    public GtsMyOffersScreen() {
        super(net.minecraft.class_2561.method_43470("Mis ofertas"));
    }

    private List<ClientGtsState.Row> all() {
        return ClientGtsState.get().myOffers();
    }

    private int totalPages() {
        // Ceiling division: 13 offers give (13 + 5) / 6 = 3 pages, and an empty list still counts
        // as one page.
        return Math.max(1, (all().size() + RPP - 1) / RPP);
    }

    @Override
    protected List<ClientGtsState.Row> visibleRows() {
        List<ClientGtsState.Row> all = all();
        // Both bounds are clamped to the size, so a page past the end yields an empty list instead
        // of an exception: page 2 with 7 offers gives start = end = 7.
        int start = Math.min(currentPage * RPP, all.size());
        int end = Math.min(start + RPP, all.size());
        return start >= end ? List.of() : all.subList(start, end);
    }

    @Override
    protected int rowsPerPage() {
        return RPP;
    }

    @Override
    protected String footerInfo() {
        return "Pág " + (currentPage + 1) + "/" + totalPages() + " · " + all().size() + " ofertas";
    }

    @Override
    protected String emptyMessage() {
        return "Aún no tienes ofertas activas.\nCrea una desde el botón «Crear oferta» del GTS.";
    }

    @Override
    protected void initContent() {
        GtsClientNetwork.requestMyOffers();
        computeTable();

        int bx = navStartX;
        prevBtn = topButton(bx, IC_PREV, IC_PREV_H, "Página anterior", b -> page(-1));
        bx += 28;
        nextBtn = topButton(bx, IC_NEXT, IC_NEXT_H, "Página siguiente", b -> page(1));
        bx += 28;
        topButton(bx, IC_CLAIM, IC_CLAIM, "Reclamar todas tus ofertas",
                b -> GtsClientNetwork.reclaimAll());

        PokePadIconButton home = addHomeButton();
        backButton(home);
        updateNav();
    }

    private void page(int delta) {
        int target = Math.max(0, Math.min(totalPages() - 1, currentPage + delta));
        if (target != currentPage) {
            currentPage = target;
            updateNav();
        }
    }

    private void updateNav() {
        // Pulls the page back when the list has shrunk below it; totalPages is at least 1, so the
        // page never drops below 0.
        if (currentPage >= totalPages()) currentPage = totalPages() - 1;
        if (prevBtn != null) prevBtn.field_22763 = currentPage > 0;
        if (nextBtn != null) nextBtn.field_22763 = currentPage < totalPages() - 1;
    }

    @Override
    protected void renderContent(net.minecraft.class_332 g, int mouseX, int mouseY, float delta) {
        // Runs each frame so the page and the arrow buttons follow the offer list as it changes
        // between frames.
        updateNav();
        super.renderContent(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        if (button != 0) return false;
        // Tabla a la derecha, detalle a la izquierda: el clic va a la fila
        // (selección / retirar con ACCIÓN) o a las pestañas de detalle.
        return handleRowClick(mouseX, mouseY);
    }

    private double pageScrollAccum = 0.0;

    @Override
    public boolean method_25401(double mouseX, double mouseY, double dx, double dy) {
        if (mouseX >= gridX && mouseX <= gridX + gridW
                && mouseY >= gridY && mouseY <= gridY + gridH) {
            // Wheel steps accumulate: two notches down (dy = -1 each) reach 2.0 and turn to the
            // next page, then the count resets. Over the grid the wheel is always consumed.
            pageScrollAccum -= dy;
            if (pageScrollAccum >= 2.0) {
                page(1);
                pageScrollAccum = 0;
            } else if (pageScrollAccum <= -2.0) {
                page(-1);
                pageScrollAccum = 0;
            }
            return true;
        }
        // Outside the grid the base screen scrolls the details panel.
        return super.method_25401(mouseX, mouseY, dx, dy);
    }
}
