package net.velriro.client.tiendas.screen;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.tiendas.TiendasTextos;
import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * El escaparate: una fila de Pokémon en venta, cada uno con el modelo arriba y el precio debajo
 * (o "comprada"). Abajo, la cuenta atrás de esta rotación.
 * El alto de la casilla se fija en {@link #casillaAlto()} y el ancho no pasa de {@link #casillaMaxAncho()}.
 */
public abstract class TiendaEscaparateScreen extends TiendaNetherScreen {

    /** Separación entre casillas. */
    private static final int HUECO = 6;

    /** Un Pokémon a la venta. */
    public record Ficha(String clave, String especie, Set<String> aspectos, class_2561 nombre, long precio,
                        String moneda, boolean comprada) {}

    /** Dibuja el modelo de cada casilla. */
    protected final TiendasPokemonRender modelos = new TiendasPokemonRender();

    private int hover = -1;
    private int hoverAnterior = -1;

    protected TiendaEscaparateScreen(String pantalla, String claveTitulo) {
        super(pantalla, claveTitulo);
    }

    /** Lo que ofrece la rotación ahora mismo, de izquierda a derecha. */
    protected abstract List<Ficha> fichas();

    /** Si ya llegó la respuesta: hasta entonces la zona central pone "cargando". */
    protected abstract boolean cargado();

    /** Si cargó mal: pone otro mensaje. */
    protected abstract boolean hayError();

    /** Cuándo acaba la rotación (milisegundos); alimenta la cuenta atrás de abajo. */
    protected abstract long expiraEn();

    /** Lo que se ve al posar el ratón encima de la ficha. */
    protected abstract List<class_2561> tooltipDe(Ficha ficha);

    /**
     * Ya pasó la confirmación y quien hereda sabe qué pedirle al servidor.
     */
    protected abstract void alComprar(Ficha ficha);

    /** Ancho máximo que puede ocupar una casilla. */
    protected int casillaMaxAncho() {
        return 42;
    }

    /** Alto de las casillas */
    protected int casillaAlto() {
        return 44;
    }

    /**
     * ¿El nombre en la casilla, además del precio?
     */
    protected boolean mostrarNombreEnCasilla() {
        return false;
    }

    @Override
    protected void dibujarContenido(class_332 g, int mouseX, int mouseY) {
        if (!cargado()) {
            dibujarCentrado(g, TiendasTextos.comp("cargando"));
            return;
        }
        if (hayError()) {
            dibujarCentrado(g, TiendasTextos.comp("escaparate.error"));
            return;
        }
        List<Ficha> lista = fichas();
        if (lista.isEmpty()) {
            dibujarCentrado(g, TiendasTextos.comp("escaparate.vacio"));
            return;
        }

        int escalaT = escalaTexto();
        // The footer strip is one text line plus a 2-unit margin, reserved for the countdown.
        int pieH = 9 * escalaT + sc(2); // franja del pie para la cuenta atrás (9: alto de línea de la fuente)

        int zonaH = cuerpoH() - pieH;
        // Same sharing rule as the exchange row, with 6-unit gaps. For example, 3 entries give
        // (160-12)/3 = 49, capped to 42, and 4 entries give (160-18)/4 = 35.
        int casillaW = Math.min(casillaMaxAncho(), (160 - HUECO * (lista.size() - 1)) / lista.size());

        int anchoFila = sc(casillaW * lista.size() + HUECO * (lista.size() - 1));
        int x0 = cuerpoX() + (cuerpoW() - anchoFila) / 2;
        // The row is centred vertically in the area above the footer, not in the whole body.
        int y0 = cuerpoY() + (zonaH - sc(casillaAlto())) / 2;

        hover = -1;
        List<class_2561> tooltip = null;
        for (int i = 0; i < lista.size(); i++) {
            Ficha ficha = lista.get(i);
            int x = x0 + i * sc(casillaW + HUECO);
            boolean encima = dentro(mouseX, mouseY, x, y0, sc(casillaW), sc(casillaAlto()));
            if (encima) {
                hover = i;
                tooltip = tooltipDe(ficha);
            }
            dibujarFicha(g, ficha, x, y0, sc(casillaW), encima);
        }
        if (hover != -1 && hover != hoverAnterior) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        hoverAnterior = hover;

        dibujarPie(g);

        if (tooltip != null) {
            g.method_51434(field_22793, tooltip, mouseX, mouseY);
        }
    }

    /**
     * Modelo arriba; debajo, el nombre si la pantalla lo pide y luego el precio o "comprada".
     */
    private void dibujarFicha(class_332 g, Ficha ficha, int x, int y, int ancho, boolean encima) {
        int escalaT = escalaTexto();
        int alto = 9 * escalaT;
        int lineas = mostrarNombreEnCasilla() ? 2 : 1;
        int reservado = alto * lineas + sc(4); // las líneas de abajo + sus márgenes
        // The model area leaves room for the text lines below it and never drops under 8.
        int disponible = Math.max(8, Math.min(ancho - sc(4), sc(casillaAlto()) - reservado));
        int reposo = ladoReposo(disponible);
        int lado = ladoHover(reposo, encima, disponible);

        modelos.dibujarEspecie(g, ficha.clave(), ficha.especie(), ficha.aspectos(),
                x + (ancho - lado) / 2, y + sc(2) + (disponible - lado) / 2, lado, partialTick);

        // Text is anchored to the bottom of the slot, so the name, when shown, sits above the
        // price.
        int yTexto = y + sc(casillaAlto()) - alto * lineas - sc(2);
        if (mostrarNombreEnCasilla()) {
            dibujarTextoCentrado(g, ficha.nombre(), x, ancho, yTexto, escalaT, 0xFFE0CFC6);
            yTexto += alto;
        }
        if (ficha.comprada()) {
            dibujarTextoCentrado(g, TiendasTextos.comp("escaparate.comprada"), x, ancho, yTexto, escalaT, 0xFF9B7F76);
        } else {
            dibujarPrecio(g, ficha.moneda(), ficha.precio(), x, ancho, yTexto, escalaT);
        }
    }

    private void dibujarPie(class_332 g) {
        String cuenta = cuentaAtras();
        if (cuenta.isEmpty()) {
            return; // sin cuenta atrás: nada que poner al pie
        }
        int escalaT = escalaTexto();
        class_2561 aviso = TiendasTextos.comp("escaparate.rota-en", "{tiempo}", cuenta);
        dibujarTextoCentrado(g, aviso, cuerpoX(), cuerpoW(),
                cuerpoY() + cuerpoH() - 9 * escalaT - sc(1), escalaT, 0xFF9B7F76);
    }

    /** "12h 5m" o "8m"; vacío si no hay caducidad o ya pasó. */
    private String cuentaAtras() {
        long restan = expiraEn() - System.currentTimeMillis();
        // An expiry of 0 or less means the rotation has no expiry.
        if (expiraEn() <= 0L || restan <= 0L) {
            return "";
        }
        // For example, 43,500,000 ms left gives 12 hours, and the remaining 300,000 ms gives 5
        // minutes, so "12h 5m". Under one minute shows "0m".
        long horas = restan / 3_600_000L;
        long minutos = (restan % 3_600_000L) / 60_000L;
        return horas > 0 ? String.format(Locale.ROOT, "%dh %dm", horas, minutos)
                : String.format(Locale.ROOT, "%dm", minutos);
    }

    private void dibujarCentrado(class_332 g, class_2561 texto) {
        dibujarTextoCentrado(g, texto, cuerpoX(), cuerpoW(), cuerpoY() + cuerpoH() / 2, escalaTexto(), 0xFF9B7F76);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (confirmPopup.isOpen() || button != 0 || hover < 0) {
            return super.method_25402(mouseX, mouseY, button);
        }
        List<Ficha> lista = fichas();
        // hover belongs to the last frame, and the offer may have changed since.
        if (hover >= lista.size()) {
            return super.method_25402(mouseX, mouseY, button);
        }
        Ficha ficha = lista.get(hover);
        // An item already bought consumes the click with the error sound and opens no popup.
        if (ficha.comprada()) {
            PokePadSounds.playError();
            return true;
        }

        PokePadSounds.playUI(PokePadSounds.CLICK);
        // alComprar runs only if the popup is confirmed. Closing the popup sends nothing.
        confirmPopup.open(ficha.nombre(),
                TiendasTextos.comp("escaparate.confirmar", "{precio}", TiendasTextos.dinero(ficha.precio())),
                iconoDe(ficha.moneda()), colorDe(ficha.moneda()),
                () -> alComprar(ficha));
        return true;
    }
}
