/*
 * Runs the exchange screen: it asks the server for the exchange state, draws one slot per
 * requested head plus a redeem button, and turns clicks into server actions. Each frame, drawing
 * comes first and records hover and botonHover, which the click handler then reads, so a click
 * acts on what the last frame showed. Deposit and withdraw requests go straight to the server. The
 * redeem goes through the confirm popup and sets canjeEnVuelo, which the tick clears once
 * ClientTiendasState reports a new exchange sequence.
 */
package net.velriro.client.tiendas.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.tiendas.ClientTiendasState;
import net.velriro.client.tiendas.TiendasClientNetwork;
import net.velriro.client.tiendas.TiendasTextos;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Canje de Pokémon: una casilla por cada cabeza pedida. Click en una casilla deposita o retira
 * (lo comprueba el servidor); click en el botón completa el canje si ya están todas puestas.
 */
public final class TiendaCanjeScreen extends TiendaNetherScreen {

    /**
     * Slot sizes are in unscaled units, and every on-screen size passes through sc before it is
     * used.
     */
    private static final int CASILLA_MAX_W = 40;
    private static final int CASILLA_H = 36;
    private static final int HUECO = 3;

    private static final int BOTON_W = 66;
    private static final int BOTON_H = 14;

    private static final int COLOR_ASPA = 0xFFE06C6C;

    /**
     * Index of the slot under the mouse in the last drawn frame, or -1; the click handler uses it
     * to pick the slot.
     */
    private int hover = -1;
    /**
     * Slot hovered on the previous frame, kept only so the hover sound plays once per newly
     * entered slot.
     */
    private int hoverAnterior = -1;
    /**
     * Set while drawing the button, and true only when the button is enabled and under the mouse;
     * it gates the redeem click.
     */
    private boolean botonHover;
    /** Hay un canje enviado al servidor que aún no ha tenido respuesta (evita el doble click). */
    private boolean canjeEnVuelo;
    /**
     * Last exchange sequence seen by the tick. It starts at 0 and is compared with
     * ClientTiendasState.canjeSeq().
     */
    private long ultimaSeq;

    public TiendaCanjeScreen() {
        super("canje", "canje.titulo");
    }

    @Override
    protected void pedirDatos() {
        // While ClientTiendasState.canje() is still null, dibujarContenido shows the loading text
        // instead of slots.
        TiendasClientNetwork.accion("canje_abrir");
    }

    @Override
    protected void dibujarContenido(class_332 g, int mouseX, int mouseY) {
        ClientTiendasState.Canje datos = ClientTiendasState.canje();
        if (datos == null) {
            dibujarTextoCentrado(g, TiendasTextos.comp("cargando"), cuerpoX(), cuerpoW(),
                    cuerpoY() + cuerpoH() / 2, escalaTexto(), 0xFF9B7F76);
            return;
        }
        // With no requested heads there are no slots or button to draw, which also keeps the
        // division by casillas.size() below from ever seeing zero.
        if (datos.casillas().isEmpty()) {
            dibujarTextoCentrado(g, TiendasTextos.comp("canje.sin-requisitos"), cuerpoX(), cuerpoW(),
                    cuerpoY() + cuerpoH() / 2, escalaTexto(), 0xFF9B7F76);
            return;
        }

        var casillas = datos.casillas();
        // Fits the row into 160 units. With 3 slots, (160 - 6) / 3 = 51 is capped to 40; with 5
        // slots, (160 - 12) / 5 = 29, giving a row of 29*5 + 12 = 157.
        int ancho = Math.min(CASILLA_MAX_W, (160 - HUECO * (casillas.size() - 1)) / casillas.size());
        int anchoFila = sc(ancho * casillas.size() + HUECO * (casillas.size() - 1));
        int x0 = cuerpoX() + (cuerpoW() - anchoFila) / 2;
        int y0 = cuerpoY() + sc(1);

        // hover is recomputed every frame, so it never points at a slot from older data.
        hover = -1;
        List<class_2561> tooltip = null;
        for (int i = 0; i < casillas.size(); i++) {
            ClientTiendasState.CanjeCasilla casilla = casillas.get(i);
            int x = x0 + i * sc(ancho + HUECO);
            boolean encima = dentro(mouseX, mouseY, x, y0, sc(ancho), sc(CASILLA_H));
            if (encima) {
                hover = i;
                tooltip = tooltipDe(casilla);
            }
            dibujarCasilla(g, casilla, x, y0, sc(ancho), encima);
        }
        // Plays the short click only when the pointer enters a different slot, not on every frame
        // it stays there; leaving and coming back plays it again.
        if (hover != -1 && hover != hoverAnterior) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        hoverAnterior = hover;

        // The button's tooltip, when the mouse is over it, replaces any slot tooltip.
        List<class_2561> delBoton = dibujarBoton(g, datos, mouseX, mouseY);
        if (delBoton != null) {
            tooltip = delBoton;
        }
        if (tooltip != null) {
            g.method_51434(field_22793, tooltip, mouseX, mouseY);
        }
    }

    private void dibujarCasilla(class_332 g, ClientTiendasState.CanjeCasilla casilla, int x, int y,
            int ancho, boolean encima) {
        int escalaT = escalaTexto();
        dibujarCabeza(g, casilla, x, y, ancho, encima);
        // Shows placed over requested, for example 1/3, and turns green once the slot reports
        // completa.
        String recuento = casilla.puestas() + "/" + casilla.piden();
        // 9: alto de una línea de la fuente
        dibujarTextoCentrado(g, recuento, x, ancho, y + sc(CASILLA_H) - 9 * escalaT - sc(2),
                escalaT, casilla.completa() ? 0xFF3FD06A : 0xFF9B7F76);
    }

    private void dibujarCabeza(class_332 g, ClientTiendasState.CanjeCasilla casilla, int x, int y,
            int ancho, boolean encima) {
        // Unknown item stacks are skipped, so the slot shows only its count text.
        class_1799 cabeza = TiendasItems.stack(casilla.item(), casilla.cmd());
        if (TiendasItems.esDesconocido(cabeza)) {
            return;
        }

        // Height left for the icon: the slot height minus one text line and 4 units of margin.
        int hueco = sc(CASILLA_H) - 9 * escalaTexto() - sc(4);
        int disponible = Math.min(ancho - sc(6), hueco);
        // Resting icon size, rounded down to a multiple of 16 so the item scales by a whole
        // factor. For example, disponible 40 gives 32, and anything below 16 still gets 16.
        int reposo = Math.max(16, disponible / 16 * 16);
        int lado = ladoHover(reposo, encima, disponible);

        int ix = x + (ancho - lado) / 2;
        // The offset uses reposo rather than lado, so the icon stays centred on its resting square
        // when ladoHover returns a different size.
        int iy = y + sc(2) + (reposo - lado) / 2;

        // The pose is saved, moved to the icon corner and scaled by lado/16 so the 16-unit item
        // fills lado. It is then restored so later drawing is unaffected.
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(ix, iy, 0.0F);
        pose.method_22905(lado / 16f, lado / 16f, 1f);
        g.method_51427(cabeza, 0, 0);
        pose.method_22909();

        if (casilla.puestas() > 0) {
            return; // ya hay alguna puesta
        }
        // Falta por depositar: lo tapamos con el aspa para que se vea de un vistazo que hay que llevarlo.
        pose.method_22903();
        // Raised in depth so the cross is drawn over the item icon; the push and pop keep this
        // offset local to the cross.
        pose.method_46416(0.0F, 0.0F, 250.0F);
        // Line thickness follows the screen scale but never drops below 1.
        dibujarAspa(g, ix, iy, lado, Math.max(1, escala), COLOR_ASPA);
        pose.method_22909();
    }

    /** Botón de canjear: encendido si está todo puesto, apagado si falta algo. Devuelve su tooltip si está encima. */
    private List<class_2561> dibujarBoton(class_332 g, ClientTiendasState.Canje datos, int mouseX, int mouseY) {
        int w = sc(BOTON_W);
        int h = sc(BOTON_H);
        int x = cuerpoX() + (cuerpoW() - w) / 2;
        int y = cuerpoY() + cuerpoH() - h - sc(2);

        // The button is disabled while a redeem is pending, so a second click cannot send it
        // twice.
        boolean activo = datos.completo() && !canjeEnVuelo;
        botonHover = activo && dentro(mouseX, mouseY, x, y, w, h);
        // encima ignores activo, so the tooltip explaining why the button is locked still shows.
        boolean encima = dentro(mouseX, mouseY, x, y, w, h);

        PokePadDraw.Sprite forma = !activo ? TiendasSprites.BOTON_APAGADO
                : botonHover ? TiendasSprites.BOTON_HOVER : TiendasSprites.BOTON;

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(g, forma, x, y, w, h);

        int escalaT = escalaTexto();
        class_2561 texto = TiendasTextos.comp(activo ? "canje.boton" : "canje.boton-bloqueado");
        dibujarTextoCentrado(g, texto, x, w, y + (h - 9 * escalaT) / 2, escalaT,
                activo ? 0xFFFFFFFF : 0xFF8A7466);

        if (!encima) {
            return null;
        }
        List<class_2561> lineas = new ArrayList<>();
        // Title and lore switch to the locked texts until datos.completo() is true; the
        // placeholders are filled from the server data.
        lineas.add(TiendasTextos.comp(datos.completo() ? "canje.nombre" : "canje.nombre-bloqueado"));
        lineas.addAll(TiendasTextos.lore(datos.completo() ? "canje.lore" : "canje.lore-bloqueado",
                "{cantidad}", String.valueOf(datos.cantidad()),
                "{detalle}", datos.detalle(),
                "{necesarias}", String.valueOf(datos.necesarias()),
                "{tienes}", String.valueOf(datos.tienes())));
        return lineas;
    }

    private List<class_2561> tooltipDe(ClientTiendasState.CanjeCasilla casilla) {
        // Picks the text key for three cases: a complete slot, a missing head the player has in
        // inventory, or a missing head with none in inventory. The suffixes .nombre and .lore are
        // then appended.
        String clave = casilla.completa() ? "canje.depositada"
                : casilla.enInventario() > 0 ? "canje.hueco" : "canje.hueco-sin-cabeza";
        List<class_2561> lineas = new ArrayList<>();
        lineas.add(TiendasTextos.comp(clave + ".nombre", "{especie}", casilla.nombre()));
        lineas.addAll(TiendasTextos.lore(clave + ".lore", "{especie}", casilla.nombre(),
                "{puestas}", String.valueOf(casilla.puestas()),
                "{piden}", String.valueOf(casilla.piden())));
        return lineas;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Clicks while the popup is open and clicks with buttons other than the left go to the
        // parent untouched.
        if (confirmPopup.isOpen() || button != 0) {
            return super.method_25402(mouseX, mouseY, button);
        }
        ClientTiendasState.Canje datos = ClientTiendasState.canje();
        if (datos == null) {
            return super.method_25402(mouseX, mouseY, button);
        }

        // Rechecks completo and canjeEnVuelo against the current data, because botonHover comes
        // from the last frame.
        if (botonHover && datos.completo() && !canjeEnVuelo) {
            PokePadSounds.playUI(PokePadSounds.CLICK);
            confirmPopup.open(TiendasTextos.comp("canje.nombre"),
                    TiendasTextos.comp("canje.confirmar", "{cantidad}",
                            String.valueOf(datos.cantidad())),
                    null, 0xFF3FD06A,
                    () -> {
                        // canjeEnVuelo is set only when the player confirms, not when the popup
                        // opens.
                        canjeEnVuelo = true;
                        TiendasClientNetwork.accion("canje");
                    });
            return true;
        }

        // The bounds check guards against the list shrinking since the frame that set hover.
        if (hover >= 0 && hover < datos.casillas().size()) {
            ClientTiendasState.CanjeCasilla casilla = datos.casillas().get(hover);
            // A slot with any head placed is always withdrawn from, even if it is not yet
            // complete. Depositing happens only into an empty slot and needs a head in inventory;
            // otherwise an error sound plays.
            if (casilla.puestas() > 0) {
                PokePadSounds.playUI(PokePadSounds.CLICK);
                TiendasClientNetwork.accion("canje_retirar", casilla.especie());
            } else if (casilla.enInventario() > 0) {
                PokePadSounds.playUI(PokePadSounds.CLICK);
                TiendasClientNetwork.accion("canje_depositar", casilla.especie());
            } else {
                PokePadSounds.playError();
            }
            // Every click on a slot is consumed, including the error case.
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Si cambia la secuencia del canje, el servidor ya respondió: se libera el botón. */
    @Override
    public void method_25393() {
        super.method_25393();
        // Any change in the sequence counts as the server's reply and re-enables the button. The
        // first tick also syncs ultimaSeq when the counter is not 0.
        if (ClientTiendasState.canjeSeq() != ultimaSeq) {
            ultimaSeq = ClientTiendasState.canjeSeq();
            canjeEnVuelo = false;
        }
    }
}
