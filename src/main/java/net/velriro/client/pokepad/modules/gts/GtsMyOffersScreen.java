package net.velriro.client.pokepad.modules.gts;

import java.util.List;

import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.minecraft.class_2561;

/**
 * "Mis ofertas": tus ofertas activas y pendientes de reclamar. Mismo
 * sistema que el GTS ({@link GtsListingScreen}), pero SIN barra de búsqueda
 * ni filtros: son siempre las tuyas ({@link ClientGtsState#myOffers()}).
 *
 * Botón único: reclamar/retirar TODAS.
 */
public final class GtsMyOffersScreen extends GtsListingScreen {

    public GtsMyOffersScreen() {
        super(class_2561.method_43470("Mis ofertas"));
    }

    @Override
    protected List<ClientGtsState.Row> visibleRows() {
        return ClientGtsState.get().myOffers();
    }

    @Override
    protected String emptyMessage() {
        return "Aún no tienes ofertas activas ni pendientes de reclamar.\nCrea una desde el botón «Crear oferta» del GTS.";
    }

    @Override
    protected void initContent() {
        // Asks the server for a fresh list on every layout. computeTable then runs on whatever
        // state is already held, without waiting for the reply.
        GtsClientNetwork.requestMyOffers();
        computeTable();
        PokePadIconButton home = addHomeButton();
        PokePadIconButton back = backButton(home);
        // Un solo botón, a la izquierda de «Atrás»: reclamar/retirar todas.
        topButton(back.method_46426() - 4 - 17, PokePadSprites.GTS_GLIFO_RECLAMAR,
                "Reclamar/retirar todas tus ofertas", b -> GtsClientNetwork.reclaimAll());
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Buttons handled by the superclass get the click first. Only an unclaimed left click
        // (button 0) selects a row.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        if (button != 0) return false;
        return handleRowClick(mouseX, mouseY);
    }
}
