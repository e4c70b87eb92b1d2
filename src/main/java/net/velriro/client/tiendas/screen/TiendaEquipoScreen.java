package net.velriro.client.tiendas.screen;

import java.util.List;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.tiendas.TiendasTextos;
import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * Una rejilla de 3x2 con el equipo del jugador y el modelo de cada Pokémon. Tocar uno se lo pasa
 * a quien hereda, que es quien sabe qué hay que abrir.
 */
public abstract class TiendaEquipoScreen extends TiendaNetherScreen {

    /** Hueco que separa las casillas. */
    private static final int HUECO = 4;
    /** Parte de la casilla que ocupa el modelo en reposo. */
    private static final float RELLENO_MODELO = 0.6f;
    /**
     * Colour multiplier used on the model of a locked entry to dim it.
     */
    private static final float TINTE_BLOQUEADO = 0.4f;

    public record Casilla(String uuid, String especie, int nivel, boolean bloqueado) {}

    /** Dibuja el modelo de cada casilla. */
    protected final TiendasPokemonRender modelos = new TiendasPokemonRender();

    private int hover = -1;
    private int hoverAnterior = -1;

    protected TiendaEquipoScreen(String pantalla, String claveTitulo) {
        super(pantalla, claveTitulo);
    }

    /** Lo que lleva el jugador (huecos vacíos incluidos, como null). */
    protected abstract List<Casilla> casillas();

    /** Si ya llegaron los datos: hasta entonces la zona central pone "cargando". */
    protected abstract boolean cargado();

    /** Lo que se ve al posar el ratón sobre el Pokémon. */
    protected abstract List<class_2561> tooltipDe(Casilla casilla);

    /**
     * El clic se lo queda quien hereda.
     * Solo se llama con la casilla desbloqueada y sin el popup abierto.
     */
    protected abstract void alElegir(Casilla casilla);

    @Override
    protected void dibujarContenido(class_332 g, int mouseX, int mouseY) {
        if (!cargado()) {
            dibujarTextoCentrado(g, TiendasTextos.comp("cargando"), cuerpoX(), cuerpoW(),
                    cuerpoY() + cuerpoH() / 2, escalaTexto(), 0xFF9B7F76);
            return;
        }

        List<Casilla> lista = casillas();
        hover = -1;

        int hueco = sc(HUECO);
        // Three columns share the width with two gaps, and two rows share the height with one gap.
        int porAncho = (cuerpoW() - hueco * 2) / 3;
        int porAlto = (cuerpoH() - hueco * 1) / 2;
        // The side is the smaller of the two so squares fit both ways, with a floor of 8. For
        // example, a 200x140 body with gap 4 gives min(64, 68) = 64.
        int lado = Math.max(8, Math.min(porAncho, porAlto));

        int ancho = lado * 3 + hueco * 2;
        int alto = lado * 2 + hueco * 1;
        int x0 = cuerpoX() + (cuerpoW() - ancho) / 2;
        int y0 = cuerpoY() + (cuerpoH() - alto) / 2;

        Casilla apuntada = null;
        // The grid always has 6 cells. Missing entries draw as empty cells, and entries beyond the
        // sixth are never shown.
        for (int i = 0; i < 6; i++) {
            Casilla casilla = i < lista.size() ? lista.get(i) : null;
            int x = x0 + (i % 3) * (lado + hueco);
            int y = y0 + (i / 3) * (lado + hueco);
            boolean encima = dentro(mouseX, mouseY, x, y, lado, lado);
            // Only occupied cells count as hovered, so empty ones get no sound, no tooltip and no
            // click.
            if (encima && casilla != null) {
                hover = i;
                apuntada = casilla;
            }
            dibujarCasilla(g, casilla, x, y, lado, encima);
        }
        if (hover != -1 && hover != hoverAnterior) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        hoverAnterior = hover;

        if (apuntada != null) {
            g.method_51434(field_22793, tooltipDe(apuntada), mouseX, mouseY);
        }
    }

    private void dibujarCasilla(class_332 g, Casilla casilla, int x, int y, int lado, boolean encima) {
        if (casilla == null) {
            return; // hueco sin Pokémon: el fondo se basta
        }

        // The model rests at 60% of the cell, with a minimum of 8. For example, a side of 64 gives
        // 38.
        int modelo = ladoHover(Math.max(8, Math.round(lado * RELLENO_MODELO)), encima, lado);
        float tinte = casilla.bloqueado() ? TINTE_BLOQUEADO : 1f;
        modelos.dibujar(g, casilla.uuid(), casilla.especie(),
                x + (lado - modelo) / 2, y + (lado - modelo) / 2, modelo, partialTick, tinte);

        int escalaT = escalaTexto();
        class_2561 nivel = TiendasTextos.comp("nivel", "{nivel}", String.valueOf(casilla.nivel()));
        // 9: alto de una línea de la fuente
        dibujarTextoCentrado(g, nivel, x, lado, y + lado - 9 * escalaT - sc(1), escalaT,
                casilla.bloqueado() ? 0xFF9B7F76 : 0xFFE0CFC6);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (confirmPopup.isOpen() || button != 0 || hover == -1) {
            return super.method_25402(mouseX, mouseY, button);
        }

        List<Casilla> lista = casillas();
        // The list may have shrunk since the frame that set hover.
        Casilla casilla = hover < lista.size() ? lista.get(hover) : null;
        if (casilla != null && !casilla.bloqueado()) {
            PokePadSounds.playUI(PokePadSounds.CLICK);
            alElegir(casilla);
        }
        return true; // bloqueado o vacío: se traga el click sin pitido
    }
}
