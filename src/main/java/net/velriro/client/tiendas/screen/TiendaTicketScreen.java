package net.velriro.client.tiendas.screen;

import java.util.List;
import java.util.Objects;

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
 * Tienda del ticket: icono del ticket con su resumen a la derecha, botón de
 * compra con el precio debajo y confirmación de 1 paso.
 *
 * Un ticket por jugador: comprado, la pantalla se cierra sola.
 */
public final class TiendaTicketScreen extends TiendaNetherScreen {

    /** Ítem y custom_model_data del icono del ticket. */
    private static final String ICONO_ID = "velriro-client:dummy";
    /**
     * Greater than 0, so TiendasItems.stack sets custom_model_data on the icon.
     */
    private static final int ICONO_CMD = 120;

    private int botonX;
    private int botonY;
    private int botonW;
    private int botonH;
    private boolean botonHover;
    /** Casilla del icono del ticket. */
    private int casillaX;
    private int casillaY;
    private int casillaLado;
    private boolean casillaHover;
    /** Compra enviada, a la espera del siguiente estado: botón apagado. */
    private boolean compraEnVuelo;
    /** Última secuencia de estado del ticket vista. */
    private long ultimaSeq;

    public TiendaTicketScreen() {
        super("ticket", "ticket.nombre");
    }

    @Override
    protected void pedirDatos() {
        TiendasClientNetwork.pedir("ticket");
    }

    @Override
    public void method_25393() {
        super.method_25393();
        ClientTiendasState.Ticket datos = ClientTiendasState.ticket();
        if (datos == null) {
            return;
        }
        // Cualquier estado nuevo suelta la espera de compra.
        if (ClientTiendasState.ticketSeq() != this.ultimaSeq) {
            this.ultimaSeq = ClientTiendasState.ticketSeq();
            this.compraEnVuelo = false;
        }
        // Comprado → se cierra sola.
        if (datos.comprado()) {
            method_25419();
        }
    }

    @Override
    protected void dibujarContenido(class_332 g, int mouseX, int mouseY) {
        ClientTiendasState.Ticket datos = ClientTiendasState.ticket();
        if (datos == null) {
            dibujarTextoCentrado(g, TiendasTextos.comp("cargando"),
                    cuerpoX(), cuerpoW(), cuerpoY() + cuerpoH() / 2,
                    escalaTexto(), 0xFF9B7F76);
            return;
        }
        if (datos.comprado()) {
            return; // el cierre sucede en method_25393
        }
        if (!datos.activa()) {
            dibujarTextoCentrado(g, TiendasTextos.comp("desactivada"),
                    cuerpoX(), cuerpoW(), cuerpoY() + cuerpoH() / 2,
                    escalaTexto(), 0xFF9B7F76);
            return;
        }
        String precio = TiendasTextos.dinero(datos.precio());
        dibujarIcono(g, mouseX, mouseY);
        // Resumen a la derecha de la casilla.
        dibujarTextoLateral(g, precio);
        dibujarBoton(g, mouseX, mouseY, datos);
        // Tooltip de la casilla, por encima de todo.
        if (this.casillaHover) {
            g.method_51434(this.field_22793, TiendasTextos.tooltip(
                    "ticket.nombre", "ticket.lore",
                    "{precio}", precio, "{moneda}", TiendasTextos.moneda(datos.moneda())),
                    mouseX, mouseY);
        }
    }

    /** Casilla del ticket arriba-izquierda; el icono crece bajo el cursor. */
    private void dibujarIcono(class_332 g, int mouseX, int mouseY) {
        // Example at escala 2: the slot is 68 px, the icon rests at 52 and hovers at round(59.8) =
        // 60, which stays under 68.
        this.casillaLado = sc(34);
        this.casillaX = cuerpoX() + sc(8);
        this.casillaY = cuerpoY() + sc(4);
        this.casillaHover = mouseX >= this.casillaX && mouseX < this.casillaX + this.casillaLado
                && mouseY >= this.casillaY && mouseY < this.casillaY + this.casillaLado;
        int reposo = this.casillaLado - sc(8);
        int lado = ladoHover(reposo, this.casillaHover, this.casillaLado);
        class_1799 icono = TiendasItems.stack(ICONO_ID, ICONO_CMD);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(this.casillaX + (this.casillaLado - lado) / 2.0f,
                this.casillaY + (this.casillaLado - lado) / 2.0f, 0.0f);
        // Items render at 16 px, so the scale is lado/16 and the icon fills lado.
        pose.method_22905(lado / 16.0f, lado / 16.0f, 1.0f);
        g.method_51427(icono, 0, 0);
        pose.method_22909();
    }

    /** Líneas del resumen a la derecha de la casilla, recortadas al ancho
     *  libre y sin pasar del alto de la casilla. */
    private void dibujarTextoLateral(class_332 g, String precio) {
        int escalaT = escalaTexto();
        int x = this.casillaX + this.casillaLado + sc(6);
        int ancho = cuerpoX() + cuerpoW() - x;
        int y = this.casillaY + sc(2);
        Objects.requireNonNull(this.field_22793);
        // Example: text scale 1 gives a 10 px step, 9 for the line plus 1 of air.
        int paso = (9 + 1) * escalaT; // 1 px lógico de aire
        List<class_2561> lineas = TiendasTextos.lore("ticket.resumen", "{precio}", precio);
        for (class_2561 linea : lineas) {
            Objects.requireNonNull(this.field_22793);
            // Stops before a line would run past the bottom of the slot; later lines are dropped.
            if (y + 9 * escalaT > this.casillaY + this.casillaLado) {
                break;
            }
            dibujarTexto(g, recortar(linea, ancho, escalaT), x, y, escalaT);
            y += paso;
        }
    }

    /** Recorta un componente al ancho dado, terminando en «...». */
    private class_2561 recortar(class_2561 linea, int ancho, int escalaT) {
        // Width is compared in screen pixels. Trimming works in font units (ancho/escalaT) minus 4
        // before "..." is added. The result keeps only the line's top-level style.
        if (this.field_22793.method_27525(linea) * escalaT <= ancho) {
            return linea;
        }
        return class_2561.method_43470(
                this.field_22793.method_27523(linea.getString(), ancho / escalaT - 4) + "...")
                .method_10862(linea.method_10866());
    }

    /** Botón de compra (apagado mientras hay una compra en vuelo) con el
     *  precio debajo. */
    private void dibujarBoton(class_332 g, int mouseX, int mouseY, ClientTiendasState.Ticket datos) {
        this.botonW = sc(60);
        this.botonH = sc(15);
        this.botonX = cuerpoX() + (cuerpoW() - this.botonW) / 2;
        // The button sits 13 logical texels above the body bottom, which leaves room for the price
        // drawn 2 texels below it.
        this.botonY = cuerpoY() + cuerpoH() - this.botonH - sc(13);
        // No hover while a purchase is in flight, so the click branch below cannot open another
        // confirmation.
        this.botonHover = !this.compraEnVuelo
                && mouseX >= this.botonX && mouseX < this.botonX + this.botonW
                && mouseY >= this.botonY && mouseY < this.botonY + this.botonH;
        PokePadDraw.Sprite forma = this.compraEnVuelo
                ? TiendasSprites.BOTON_APAGADO
                : this.botonHover ? TiendasSprites.BOTON_HOVER : TiendasSprites.BOTON;
        PokePadDraw.draw(g, forma, this.botonX, this.botonY, this.botonW, this.botonH);
        int escalaT = escalaTexto();
        Objects.requireNonNull(this.field_22793);
        int alto = 9 * escalaT;
        dibujarTextoCentrado(g, TiendasTextos.comp("ticket.comprar"),
                this.botonX, this.botonW, this.botonY + (this.botonH - alto) / 2, escalaT, 0xFFFFFFFF);
        // Precio bajo el botón.
        dibujarPrecio(g, datos.moneda(), datos.precio(),
                this.botonX, this.botonW, this.botonY + this.botonH + sc(2), escalaT);
    }

    /** Clic en el botón → confirmación (1 paso). */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (this.confirmPopup.isOpen()) {
            return super.method_25402(mouseX, mouseY, button);
        }
        // A click on the button is consumed even when the shop is inactive or a purchase is in
        // flight.
        if (button == 0 && this.botonHover) {
            ClientTiendasState.Ticket datos = ClientTiendasState.ticket();
            if (datos != null && datos.activa() && !this.compraEnVuelo) {
                PokePadSounds.playUI(PokePadSounds.CLICK);
                String precio = TiendasTextos.dinero(datos.precio());
                this.confirmPopup.open(
                        TiendasTextos.comp("ticket.nombre"),
                        TiendasTextos.comp("ticket.confirmar", "{precio}", precio),
                        iconoDe(datos.moneda()), colorDe(datos.moneda()), this::comprar);
            }
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Runs only from the popup's confirm callback.
     */
    private void comprar() {
        // Apaga el botón hasta el siguiente estado del ticket.
        this.compraEnVuelo = true;
        TiendasClientNetwork.accion("ticket");
    }
}
