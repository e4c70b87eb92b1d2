package net.velriro.client.tiendas.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Objects;

import net.velriro.client.pokepad.phone.PokePadScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadConfirmPopup;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadNotice;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.velriro.client.tiendas.TiendasClientNetwork;
import net.velriro.client.tiendas.TiendasTextos;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Base común de las tiendas con marco Nether: la caja 205×121 reescalada a un
 * múltiplo ENTERO y centrada en pantalla.
 *
 * <p>Aquí vive lo que comparten las tiendas: el layout, el fondo atenuado, el
 * título traducido en la banda superior, el «volver» y la «X», el popup de
 * confirmación y los textos escalados.
 */
public abstract class TiendaNetherScreen extends class_437 implements PokePadScreen {

    /* ── Marco Nether ── */

    private static final class_2960 MARCO =
            class_2960.method_60655("pokepad", "textures/gui/tienda_nether.png");

    /** Tamaño del marco en texels LÓGICOS. */
    protected static final int TEX_W = 205;
    /**
     * Logical texels of the frame texture; every screen pixel comes from these times escala,
     * through tx/ty/sc.
     */
    protected static final int TEX_H = 121;

    /** Cuerpo útil (lógicos) dentro del marco, bajo la barra superior. */
    protected static final int INNER_X = 23;
    /**
     * The title band sits at the top of this area (INNER_Y to INNER_Y + TITULO_H), and the
     * subclass body sits below it.
     */
    protected static final int INNER_Y = 27;
    protected static final int INNER_W = 160;
    protected static final int INNER_H = 71;
    /** Banda del título (lógicos), bajo la barra superior del marco. */
    protected static final int TITULO_H = 13;

    /** Atenuado de lo que queda detrás del marco. */
    private static final int ATENUADO = 0xB0000000;

    /* ── Escala y origen del marco en píxeles de pantalla ── */
    protected int escala = 2;
    /**
     * Recomputed by calcularLayout on init and on every frame. If the screen is smaller than the
     * frame at scale 1, these come out negative.
     */
    protected int origenX;
    protected int origenY;

    /** Popup de 1 paso que confirma la compra. */
    protected final PokePadConfirmPopup confirmPopup = new PokePadConfirmPopup();

    /** Parcial del frame actual. */
    protected float partialTick;

    /**
     * Screen id that method_25432 passes to TiendasClientNetwork.cerrar on every close.
     */
    private final String pantalla;
    private final String claveTitulo;
    /**
     * method_25426 can run again on the same instance, so this flag keeps the open sound and the
     * data request to the first run only.
     */
    private boolean datosPedidos;
    /** Evita el sonido de cierre cuando la pantalla se va a otra. */
    private boolean navegando;

    /* ── «Volver» y «X» en la banda del título ── */
    private int volverX;
    private int volverY;
    private int volverLado;
    private int cerrarX;
    private int cerrarY;
    private int cerrarLado;
    private boolean volverHover;
    private boolean cerrarHover;

    protected TiendaNetherScreen(String pantalla, String claveTitulo) {
        super(class_2561.method_43473());
        this.pantalla = pantalla;
        this.claveTitulo = claveTitulo;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        calcularLayout();
        if (!datosPedidos) {
            datosPedidos = true;
            PokePadSounds.playUI(PokePadSounds.OPEN);
            pedirDatos();
        }
        colocarWidgets();
    }

    /**
     * The close is reported to the network even when irA is navigating away; only the sound is
     * skipped.
     */
    @Override
    public void method_25432() {
        super.method_25432();
        if (!navegando) {
            PokePadSounds.playUI(PokePadSounds.CLOSE);
        }
        TiendasClientNetwork.cerrar(pantalla);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /** Sin fondo propio: el atenuado lo pinta {@code method_25394}. */
    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
    }

    /* ── Layout ── */

    /** Escala ENTERA del marco al 95% de pantalla, centrado. */
    private void calcularLayout() {
        // Example: at 854×480, 811/205 = 3 and 456/121 = 3, so escala is 3. The origin is then
        // (854-615)/2 = 119 and (480-363)/2 = 58.
        int cabe = Math.min(
                (int) (this.field_22789 * 0.95f) / TEX_W,
                (int) (this.field_22790 * 0.95f) / TEX_H);
        // Never below 1. On very small screens the frame overflows instead of vanishing.
        this.escala = Math.max(1, cabe);
        this.origenX = (this.field_22789 - TEX_W * escala) / 2;
        this.origenY = (this.field_22790 - TEX_H * escala) / 2;
    }

    /** Pixel de pantalla de una coordenada lógica X. */
    protected final int tx(int texX) {
        return origenX + texX * escala;
    }

    /** Pixel de pantalla de una coordenada lógica Y. */
    protected final int ty(int texY) {
        return origenY + texY * escala;
    }

    /** Tamaño lógico → píxeles de pantalla. */
    protected final int sc(int texLen) {
        return texLen * escala;
    }

    /** Cuerpo útil EN PÍXELES (lo que dibujan las subclases), empezando bajo
     *  la banda del título. */
    protected final int cuerpoX() {
        return tx(INNER_X);
    }

    /**
     * 40 equals INNER_Y + TITULO_H (27 + 13), so the body starts right under the title band. It
     * does not follow those constants if they change.
     */
    protected final int cuerpoY() {
        return ty(40);
    }

    protected final int cuerpoW() {
        return sc(INNER_W);
    }

    /**
     * The title band height is taken off the body height, so the body still ends at the bottom of
     * INNER_H.
     */
    protected final int cuerpoH() {
        return sc(INNER_H - 13);
    }

    /** Escala del texto: la mitad de la del marco, mínimo 1. */
    protected final int escalaTexto() {
        // Example: escala 2 or 3 gives text scale 1, and escala 4 gives 2.
        return Math.max(1, escala / 2);
    }

    /* ── Render ── */

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Layout runs before anything reads origenX/origenY/escala this frame. The hitboxes stored
        // while drawing then match what is on screen.
        calcularLayout();
        this.partialTick = delta;
        // Con el popup abierto, lo de debajo no reacciona al ratón.
        boolean modal = this.confirmPopup.isOpen();
        // -1 lies left of and above the screen, so on-screen hitboxes report no hover while the
        // popup is open. The popup itself still gets the real mouse.
        int mx = modal ? -1 : mouseX;
        int my = modal ? -1 : mouseY;
        // Atenuado de lo que queda detrás.
        g.method_25294(0, 0, this.field_22789, this.field_22790, ATENUADO);

        // Marco Nether a escala entera.
        RenderSystem.enableBlend();
        // Resets any tint left by earlier drawing before the frame blit.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        // Stretches the whole 205×121 texture to TEX_W*escala × TEX_H*escala. The integer scale
        // keeps texels square.
        g.method_25293(MARCO, origenX, origenY, TEX_W * escala, TEX_H * escala,
                0, 0, TEX_W, TEX_H, TEX_W, TEX_H);

        // Título + botones en la banda superior del marco.
        dibujarTitulo(g, mx, my);

        // Contenido propio de cada tienda dentro del cuerpo útil.
        dibujarContenido(g, mx, my);

        // Widgets hijos.
        super.method_25394(g, mx, my, delta);

        // Aviso flotante sobre el marco.
        PokePadNotice.render(g, origenX, origenY, TEX_W * escala, TEX_H * escala);
        // El popup de confirmación SIEMPRE encima.
        this.confirmPopup.render(g, this.field_22789, this.field_22790,
                (TEX_W * escala) / 345.0f, mouseX, mouseY);
    }

    /* ── Título traducido + «volver» + «X» en la BANDA superior ── */

    /** Título mostrado en la banda superior; por defecto el de la clave dada. */
    protected class_2561 titulo() {
        return TiendasTextos.comp(this.claveTitulo);
    }

    private void dibujarTitulo(class_332 g, int mouseX, int mouseY) {
        class_2561 titulo = titulo();
        int escalaT = escalaTexto();
        int ancho = this.field_22793.method_27525(titulo) * escalaT;
        // Centrado en el ancho del cuerpo y en el alto de la banda.
        int x = tx(INNER_X) + (sc(INNER_W) - ancho) / 2;
        int ty = ty(INNER_Y);
        int sc = sc(TITULO_H);
        Objects.requireNonNull(this.field_22793);
        // 9 is the font line height. Example: escala 3 and text scale 1 put the title (39-9)/2 =
        // 15 px below the band top.
        int y = ty + (sc - 9 * escalaT) / 2;
        dibujarTexto(g, titulo, x, y, escalaT);
        dibujarBotonesDeBanda(g, mouseX, mouseY);
    }

    /** «Volver» (izquierda, solo si {@link #mostrarVolver()}) y «X» (derecha)
     *  en la banda del título; guarda sus hitboxes y su estado hover. */
    private void dibujarBotonesDeBanda(class_332 g, int mouseX, int mouseY) {
        // Button side is 9 logical texels, centred in the 13-texel band. The hitboxes and hover
        // flags stored here are what method_25402 reads on the next click.
        int lado = sc(9);
        int banda = ty(INNER_Y) + (sc(TITULO_H) - lado) / 2;
        this.volverLado = lado;
        this.volverX = tx(INNER_X) + sc(2);
        this.volverY = banda;
        // Hover is only set while the button is shown, so a hidden «volver» never takes a click.
        this.volverHover = mostrarVolver()
                && dentro(mouseX, mouseY, this.volverX, this.volverY, lado, lado);
        if (mostrarVolver()) {
            PokePadDraw.drawTinted(g, PokePadSprites.GTS_GLIFO_VOLVER,
                    this.volverX, this.volverY, lado, lado,
                    1f, 1f, 1f, this.volverHover ? 1.0f : 0.75f);
        }
        this.cerrarLado = lado;
        this.cerrarX = tx(INNER_X) + sc(INNER_W) - sc(2) - lado;
        this.cerrarY = banda;
        this.cerrarHover = dentro(mouseX, mouseY, this.cerrarX, this.cerrarY, lado, lado);
        // Glifo «X»: aspa de dos líneas; más clara bajo el cursor.
        dibujarAspa(g, this.cerrarX, this.cerrarY, lado, Math.max(1, escala),
                this.cerrarHover ? 0xFFFFE58F : 0xFFC49A90);
    }

    /** ¿Se muestra el «volver» de la banda? */
    protected boolean mostrarVolver() {
        return false;
    }

    /** Acción del «volver»; por defecto no hace nada. */
    protected void alVolver() {
    }

    /** Cruz del «X» con dos diagonales del grosor dado, inscrita en el lado. */
    protected final void dibujarAspa(class_332 g, int x, int y, int lado, int grosor, int color) {
        // Ends are inset by the thickness and by 1, so the strokes stay inside the lado×lado
        // square.
        PokePadDraw.drawLine(g, x + grosor, y + grosor,
                x + lado - grosor - 1, y + lado - grosor - 1, grosor, color);
        PokePadDraw.drawLine(g, x + lado - grosor - 1, y + grosor,
                x + grosor, y + lado - grosor - 1, grosor, color);
    }

    /**
     * Half-open box: x + w and y + h are outside.
     */
    protected static boolean dentro(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /* ── Texto escalado (vía matriz) ── */

    /** Dibuja un componente en blanco con sombra en (x,y) a la {@code escalaT}
     *  dada (ver {@link #escalaTexto()}). */
    protected final void dibujarTexto(class_332 g, class_2561 texto, int x, int y, int escalaT) {
        // Translate then scale, so the text drawn at (0,0) grows from (x,y). Each push needs its
        // pop, or later drawing keeps this transform.
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0f);
        pose.method_22905(escalaT, escalaT, 1.0f);
        g.method_51439(this.field_22793, texto, 0, 0, 0xFFFFFFFF, true);
        pose.method_22909();
    }

    /** Texto escalado con color ARGB en (x,y) a la {@code escalaT} dada. */
    protected final void dibujarTexto(class_332 g, class_2561 texto, int x, int y, int escalaT, int color) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0f);
        pose.method_22905(escalaT, escalaT, 1.0f);
        g.method_51439(this.field_22793, texto, 0, 0, color, true);
        pose.method_22909();
    }

    /** Texto escalado centrado en la zona (x, anchoZona) a la altura {@code y}. */
    protected final void dibujarTextoCentrado(class_332 g, class_2561 texto, int x, int anchoZona,
                                              int y, int escalaT, int color) {
        int w = this.field_22793.method_27525(texto) * escalaT;
        dibujarTexto(g, texto, x + (anchoZona - w) / 2, y, escalaT, color);
    }

    /** Texto LITERAL escalado. */
    protected final void dibujarTexto(class_332 g, String texto, int x, int y, int escalaT, int color) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0f);
        pose.method_22905(escalaT, escalaT, 1.0f);
        g.method_51433(this.field_22793, texto, 0, 0, color, true);
        pose.method_22909();
    }

    /** Texto literal escalado centrado en la zona (x, anchoZona). */
    protected final void dibujarTextoCentrado(class_332 g, String texto, int x, int anchoZona,
                                              int y, int escalaT, int color) {
        // Measures the same way as the component overload, in font units times escalaT.
        int w = this.field_22793.method_1727(texto) * escalaT;
        dibujarTexto(g, texto, x + (anchoZona - w) / 2, y, escalaT, color);
    }

    /* ── Precio con icono de la moneda + tamaños de hover ── */

    /** Icono de cada moneda. */
    private static final class_2960 ICONO_DIOSESCOINS =
            class_2960.method_60655("pokepad", "textures/gui/sprites/diosescoins.png");
    private static final class_2960 ICONO_POKEDOLARES =
            class_2960.method_60655("pokepad", "textures/gui/sprites/pokedollar.png");

    /** Color de la cifra por moneda. */
    protected static final int COLOR_DIOSESCOINS = 0xFFFFC02E;
    protected static final int COLOR_POKEDOLARES = 0xFF3FD06A;

    /** Crecimiento bajo el cursor. */
    private static final float HOVER_ESCALA = 1.15f;

    /** Z para dibujar por encima de los ítems. */
    protected static final float Z_SOBRE_ITEM = 250f;

    /** Icono de la moneda; todo lo que no sea DiosesCoins usa el de pokédólares. */
    protected static class_2960 iconoDe(String moneda) {
        // A null or unknown currency fails the case-insensitive compare and gets the pokédólares
        // icon and colour.
        return esDiosesCoins(moneda) ? ICONO_DIOSESCOINS : ICONO_POKEDOLARES;
    }

    protected static boolean esDiosesCoins(String moneda) {
        return "diosescoins".equalsIgnoreCase(moneda);
    }

    protected static int colorDe(String moneda) {
        return esDiosesCoins(moneda) ? COLOR_DIOSESCOINS : COLOR_POKEDOLARES;
    }

    /** Precio centrado en (x, anchoZona): icono de la moneda + cifra en su color. */
    protected final void dibujarPrecio(class_332 g, String moneda, long importe,
                                       int x, int anchoZona, int y, int escalaT) {
        int total = anchoPrecio(moneda, importe, escalaT);
        dibujarPrecioEn(g, moneda, importe, x + (anchoZona - total) / 2, y, escalaT);
    }

    /** Precio con ancla en la IZQUIERDA. */
    protected final void dibujarPrecioEn(class_332 g, String moneda, long importe,
                                         int x, int y, int escalaT) {
        String cifra = TiendasTextos.dinero(importe);
        // The icon is square and as tall as one scaled text line, so it lines up with the amount.
        int icono = 9 * escalaT;            // alto de línea de la fuente
        int hueco = Math.max(1, escalaT);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        g.method_25293(iconoDe(moneda), x, y, icono, icono, 0, 0, icono, icono, icono, icono);
        dibujarTexto(g, cifra, x + icono + hueco, y, escalaT, colorDe(moneda));
    }

    /**
     * Has to follow the same sum as dibujarPrecioEn (icon + gap + text), or centred prices drift.
     */
    protected final int anchoPrecio(String moneda, long importe, int escalaT) {
        Objects.requireNonNull(this.field_22793);
        int icono = 9 * escalaT;
        int hueco = Math.max(1, escalaT);
        return icono + hueco + this.field_22793.method_1727(TiendasTextos.dinero(importe)) * escalaT;
    }

    /** Lado con efecto hover: bajo el cursor crece un 15%, acotado a {@code maximo}. */
    protected static int ladoHover(int lado, boolean encima, int maximo) {
        // Example: lado 40 grows to round(46.0) = 46 unless maximo is lower.
        return encima ? Math.min(maximo, Math.round(lado * HOVER_ESCALA)) : lado;
    }

    /** Lado de REPOSO para que el hover vuelva a ocupar {@code disponible};
     *  mínimo 8. */
    protected static int ladoReposo(int disponible) {
        // Inverse of ladoHover. Example: 46 available gives a rest size of 40, which hovers back
        // to 46.
        return Math.max(8, Math.round(disponible / HOVER_ESCALA));
    }

    /* ── Input ── */

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While the popup is open it takes every click, and nothing underneath reacts.
        if (this.confirmPopup.isOpen()) {
            this.confirmPopup.mouseClicked(mouseX, mouseY, button);
            return true;
        }
        // Uses the hover computed in the last render. «X» is checked before «volver».
        if (button == 0 && this.cerrarHover) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            method_25419();
            return true;
        }
        if (button == 0 && this.volverHover) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            alVolver();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Keys the popup does not consume still reach the base screen.
        if (this.confirmPopup.isOpen()
                && this.confirmPopup.keyPressed(keyCode)) {
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /* ── Lo propio de cada tienda ── */

    /** Pide al server los datos de esta tienda. */
    protected abstract void pedirDatos();

    /** Contenido propio, dentro del cuerpo útil del marco. */
    protected abstract void dibujarContenido(class_332 g, int mouseX, int mouseY);

    /** Coloca los widgets nativos, si los hay. */
    protected void colocarWidgets() {
    }

    /** Navega a otra pantalla SIN disparar el sonido de cierre. */
    protected final void irA(class_437 destino) {
        // Must be set before the switch, because the switch removes this screen and runs
        // method_25432.
        this.navegando = true;
        class_310.method_1551().method_1507(destino);
    }
}
