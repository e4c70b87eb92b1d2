/*
 * Draws the phone's Safari ticket shop: a title, the right-aligned balance, one row per catalog
 * ticket with its price and a buy button, then the last purchase message. Each frame,
 * drawGridContent rebuilds the botones hit list from ClientSafariEntradaState, and the click
 * handler tests against that list, so a click can only hit a button drawn on the latest frame. A
 * buy click opens confirmPopup, whose accept action calls SafariEntradaClientNetwork.comprar. The
 * server's Resultado then updates the state this screen reads.
 */
package net.velriro.client.safari.entrada;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PlayerHeadPreview;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.state.PokePadStatusState;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.safari.network.SafariPackets;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Pantalla de la app Safari del telefono: compra de entradas al safari, con la
 * cabeza del jugador y el saldo en el panel izquierdo.
 *
 * El catalogo lo manda el servidor, que valida al comprar. Cada compra abre un
 * popup de confirmacion.
 */
public class SafariEntradaScreen extends PokePadChassisScreen {

    private static final class_2960 POKEDOLLAR_ICON = class_2960.method_60655("pokepad",
            "textures/gui/sprites/pokedollar.png");

    // Paleta y geometria de filas.
    private static final int COLOR_TITULO = 0xFFFFFFFF;
    private static final int COLOR_SUAVE = 0xFFB9C7D6;
    private static final int COLOR_PRECIO = 0xFF6FE36F;   // verde "te alcanza"
    private static final int COLOR_PRECIO_CARO = 0xFF4A7A4A; // "no te alcanza"
    private static final int COLOR_ERROR = 0xFFFF6B6B;
    private static final int COLOR_OK = 0xFF7BE07B;
    private static final int FILA_BORDE = 0xFF2C4B6B;
    private static final int FILA_FONDO = 0x66102138;
    private static final int FILA_FONDO_HOVER = 0x99163257;
    private static final int BOTON_BORDE = 0xFF3D6E9C;
    private static final int BOTON_FONDO = 0xFF14304F;
    private static final int BOTON_FONDO_HOVER = 0xFF1D4770;
    private static final int FILA_ALTO = 26;
    private static final int FILA_HUECO = 4;
    private static final int BOTON_ANCHO = 62;

    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();
    // [x, y, w, h, índice en el catálogo] por botón, recalculado cada cuadro.
    private final List<int[]> botones = new ArrayList<>();
    /**
     * Limits the catalog and status requests to the first layout call on this instance; a new
     * screen instance requests again.
     */
    private boolean pedido = false;

    public SafariEntradaScreen() {
        super(class_2561.method_43470("Safari"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Pide el catálogo y el saldo una vez al abrir.
        if (!pedido) {
            net.velriro.client.safari.entrada.SafariEntradaClientNetwork.pedirCatalogo();
            ClientPacketHandler.requestStatus();
            pedido = true;
        }
    }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
    }

    @Override
    protected int totalPages() {
        // Una sola página.
        return 1;
    }

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        // Cabeza del jugador y saldo de monedas.
        drawPlayerHead(g, headPreview);
        drawTabCoinBalance(g);
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // Cleared first so buttons from an earlier frame, or rows that no longer fit, can't be
        // clicked.
        botones.clear();
        int x = gridAreaX;
        int ancho = gridAreaW;
        int y = gridAreaY;

        g.method_51433(field_22793, "ZONA SAFARI", x, y, COLOR_TITULO, false);
        y += field_22793.field_2000 + 2;
        drawSaldo(g, x, ancho, y);
        y += field_22793.field_2000 + 6;

        y = drawFilas(g, x, ancho, y, mouseX, mouseY);
        drawMensaje(g, x, ancho, y);
    }

    private void drawSaldo(class_332 g, int x, int ancho, int y) {
        PokePadStatusState.Snapshot snap = PokePadStatusState.getSnapshot();
        String saldo = snap.pokedollarsAvailable()
                ? String.format(Locale.ROOT, "%,d $", snap.pokedollars())
                : "-";
        String etiqueta = "Tu saldo: ";
        int anchoTotal = field_22793.method_1727(etiqueta) + field_22793.method_1727(saldo);
        // Right-aligns label and amount as one unit: with x 10, ancho 200 and a total width of 80,
        // drawing starts at 130. Without a balance in the status snapshot the amount shows "-".
        int inicio = x + ancho - anchoTotal;
        g.method_51433(field_22793, etiqueta, inicio, y, COLOR_SUAVE, false);
        g.method_51433(field_22793, saldo, inicio + field_22793.method_1727(etiqueta), y, COLOR_PRECIO, false);
    }

    /**
     * Returns the y below what it drew, so drawMensaje continues there. Checks run in order: the
     * server can't take catalog requests, no catalog yet, shop unavailable, empty list. Rows are
     * drawn only when all four checks pass.
     */
    private int drawFilas(class_332 g, int x, int ancho, int y, int mouseX, int mouseY) {
        if (!net.velriro.client.safari.entrada.SafariEntradaClientNetwork.puedeComprar()) {
            return aviso(g, x, ancho, y, "Aqui no se venden entradas al safari.", COLOR_SUAVE);
        }
        if (!ClientSafariEntradaState.recibido()) {
            return aviso(g, x, ancho, y, "Cargando entradas...", COLOR_SUAVE);
        }
        if (!ClientSafariEntradaState.disponible()) {
            return aviso(g, x, ancho, y, "El safari no esta disponible ahora mismo.", COLOR_ERROR);
        }
        List<SafariPackets.Ticket> tickets = ClientSafariEntradaState.tickets();
        if (tickets.isEmpty()) {
            return aviso(g, x, ancho, y, "No hay entradas a la venta.", COLOR_ERROR);
        }
        PokePadStatusState.Snapshot snap = PokePadStatusState.getSnapshot();
        boolean enCurso = ClientSafariEntradaState.comprando();
        for (int i = 0; i < tickets.size(); i++) {
            SafariPackets.Ticket ticket = tickets.get(i);
            // A row that would cross the bottom of the grid area is dropped, along with every row
            // after it. With the bottom at 200 and y at 180, 180 + 26 = 206 stops the loop. Each
            // drawn row advances y by 30.
            if (y + FILA_ALTO > gridAreaY + gridAreaH) {
                break;
            }
            // An unknown balance counts as enough, so the price is dimmed only when the snapshot
            // shows fewer coins than the price.
            boolean alcanza = !snap.pokedollarsAvailable() || snap.pokedollars() >= ticket.precio();
            dibujarFila(g, x, ancho, y, ticket, alcanza, enCurso, i, mouseX, mouseY);
            y += FILA_ALTO + FILA_HUECO;
        }
        return y;
    }

    private void dibujarFila(class_332 g, int x, int ancho, int y, SafariPackets.Ticket ticket,
                             boolean alcanza, boolean enCurso, int indice, int mouseX, int mouseY) {
        int botonX = x + ancho - BOTON_ANCHO;
        // The hover test covers only the button column, yet it also switches the whole row's
        // background.
        boolean sobreBoton = mouseX >= botonX && mouseX < botonX + BOTON_ANCHO
                && mouseY >= y && mouseY < y + FILA_ALTO;
        PokePadDraw.drawRoundedPanel(g, x, y, ancho, FILA_ALTO, 3, FILA_BORDE,
                sobreBoton ? FILA_FONDO_HOVER : FILA_FONDO);

        // Centers two text lines and a 1 px gap inside the 26 px row: with a font height of 9, (26
        // - 19) / 2 = 3 px from the top.
        int textoY = y + (FILA_ALTO - (field_22793.field_2000 * 2 + 1)) / 2;
        g.method_51433(field_22793, ticket.nombre(), x + 6, textoY, COLOR_TITULO, false);
        g.method_51433(field_22793, ticket.minutos() + " min de caza", x + 6, textoY + field_22793.field_2000 + 1,
                COLOR_SUAVE, false);

        String precio = String.format(Locale.ROOT, "%,d $", ticket.precio());
        // The price ends 8 px left of the button, whatever its width.
        int precioX = botonX - 8 - field_22793.method_1727(precio);
        g.method_51433(field_22793, precio, precioX, y + (FILA_ALTO - field_22793.field_2000) / 2,
                alcanza ? COLOR_PRECIO : COLOR_PRECIO_CARO, false);

        PokePadDraw.drawRoundedPanel(g, botonX, y + 4, BOTON_ANCHO, FILA_ALTO - 8, 3, BOTON_BORDE,
                (sobreBoton && !enCurso) ? BOTON_FONDO_HOVER : BOTON_FONDO);
        String etiqueta = enCurso ? "..." : "COMPRAR";
        g.method_51433(field_22793, etiqueta, botonX + (BOTON_ANCHO - field_22793.method_1727(etiqueta)) / 2,
                y + (FILA_ALTO - field_22793.field_2000) / 2, enCurso ? COLOR_SUAVE : COLOR_TITULO, false);
        // While a purchase is in flight no hit rect is recorded, so clicks on "..." fall through
        // to the chassis.
        if (!enCurso) {
            // Stores the catalog index rather than the ticket; pulsarCompra looks it up again in
            // the current list when clicked.
            botones.add(new int[]{botonX, y, BOTON_ANCHO, FILA_ALTO, indice});
        }
    }

    private void drawMensaje(class_332 g, int x, int ancho, int y) {
        class_2561 mensaje = ClientSafariEntradaState.mensaje();
        // Skipped when there is no message or not even one line fits below the rows; the loop then
        // stops at the first line that would cross the bottom.
        if (mensaje == null || y + field_22793.field_2000 > gridAreaY + gridAreaH) {
            return;
        }
        int color = ClientSafariEntradaState.mensajeEsError() ? COLOR_ERROR : COLOR_OK;
        for (class_5481 linea : field_22793.method_1728(mensaje, ancho)) {
            if (y + field_22793.field_2000 > gridAreaY + gridAreaH) {
                break;
            }
            g.method_51430(field_22793, linea, x, y + 2, color, false);
            y += field_22793.field_2000;
        }
    }

    /**
     * Wraps the notice to the grid width and returns the y after its last line. Unlike
     * drawMensaje, it does not stop at the grid bottom.
     */
    private int aviso(class_332 g, int x, int ancho, int y, String texto, int color) {
        for (class_5481 linea : field_22793.method_1728(class_2561.method_43470(texto), ancho)) {
            g.method_51430(field_22793, linea, x, y, color, false);
            y += field_22793.field_2000;
        }
        return y;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // An open confirmation takes every click, so the row buttons behind it can't start a
        // second purchase.
        if (confirmPopup.isOpen()) {
            return confirmPopup.mouseClicked(mouseX, mouseY, button);
        }
        // Only the left button (0) can buy. Other buttons, and left clicks that miss every buy
        // button, go to the chassis.
        if (button == 0 && pulsarCompra(mouseX, mouseY)) {
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    // Pulsa COMPRAR de una fila: abre la confirmación y, al aceptar, manda la compra.
    private boolean pulsarCompra(double mouseX, double mouseY) {
        for (int[] rect : botones) {
            if (mouseX >= rect[0] && mouseX < rect[0] + rect[2]
                    && mouseY >= rect[1] && mouseY < rect[1] + rect[3]) {
                List<SafariPackets.Ticket> tickets = ClientSafariEntradaState.tickets();
                int indice = rect[4];
                // A newer packet may have replaced the catalog since the frame was drawn; an index
                // outside the current list opens nothing.
                if (indice >= 0 && indice < tickets.size()) {
                    SafariPackets.Ticket ticket = tickets.get(indice);
                    // Nothing is sent yet; the popup's accept action sends the purchase with the
                    // ticket id captured here.
                    confirmPopup.open(
                            class_2561.method_43470(ticket.nombre() + " (" + ticket.minutos() + " min)"),
                            class_2561.method_43470(String.format(Locale.ROOT, "Pagaras %,d", ticket.precio())),
                            POKEDOLLAR_ICON,
                            COLOR_PRECIO,
                            () -> net.velriro.client.safari.entrada.SafariEntradaClientNetwork.comprar(ticket.id()));
                }
                // Returns true whenever a button was hit, even one with a stale index, so the
                // click isn't passed on.
                return true;
            }
        }
        return false;
    }

    @Override
    protected void goHome() {
        // Replaces this screen with the phone's main display.
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
