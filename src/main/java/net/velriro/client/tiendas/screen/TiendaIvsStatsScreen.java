/*
 * Lets the player set a target value for each IV of one Pokémon, picked by UUID, and buy the whole
 * batch in one confirmed purchase. Each frame, dibujarContenido rebuilds the targets from the
 * received IVs when they are null, draws one row per stat and the cost button, and records which
 * arrow or the button is under the mouse. method_25402 acts only on that recorded hover state, so
 * what a click does depends on the last draw. When the tick sees a new IVs sequence number, it
 * clears the pending-purchase flag and the targets, so the next draw reloads them from the fresh
 * values.
 */
package net.velriro.client.tiendas.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.tiendas.ClientTiendasState;
import net.velriro.client.tiendas.TiendasClientNetwork;
import net.velriro.client.tiendas.TiendasTextos;
import net.velriro.tiendas.network.TiendasStats;
import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * Técnico de IVs para UN Pokémon: una fila con flechas por stat, un botón con el coste TOTAL de todos
 * los puntos que has movido y un popup de confirmación para el lote entero. Sin botón de confirmar
 * aparte: el propio botón abre la confirmación.
 */
public final class TiendaIvsStatsScreen extends TiendaNetherScreen {

    /**
     * Row height in unscaled units. Every layout constant here passes through sc() before use, and
     * row i is drawn at i * FILA_H below the top of the body.
     */
    private static final int FILA_H = 7;      // IV + flechas muy juntas
    private static final int COL_NOMBRE_X = 2;
    private static final int COL_MENOS_X = 58;
    private static final int COL_FLECHA_W = 12;
    private static final int COL_VALOR_X = 72;
    private static final int COL_VALOR_W = 22;
    private static final int COL_MAS_X = 96;
    private static final int COL_DELTA_X = 112;

    private static final int BOTON_W = 120;
    private static final int BOTON_H = 13;
    private static final int FLECHA_APAGADA = 0xFF6B564C;
    private static final int FLECHA_ENCIMA = 0xFFFECC52;

    private final String uuidPokemon;
    /**
     * Target IV per stat, indexed like TiendasStats.IDS. Null means it is rebuilt from the
     * Pokémon's current IVs on the next draw.
     */
    private int[] objetivos;
    /**
     * Starts at -1, so the first tick always treats the cached sequence as new.
     */
    private long ultimaSeq = -1L;
    /**
     * Set when a confirmed purchase is sent. It keeps the button disabled until a new IVs sequence
     * arrives.
     */
    private boolean compraEnVuelo;
    private int filaHover = -1;       // -1 = ninguna; si no, la fila cuya flecha está bajo el ratón
    /**
     * True when the hovered arrow is ">" (raise) and false when it is "<" (lower). It only has
     * meaning while filaHover is 0 or more.
     */
    private boolean hoverSubir;
    private boolean botonHover;

    public TiendaIvsStatsScreen(String uuidPokemon) {
        super("ivs_stats", "ivs.titulo");
        this.uuidPokemon = uuidPokemon;
    }

    @Override
    protected void pedirDatos() {
        // Requests IVs only when none are cached.
        if (ClientTiendasState.ivs() == null) TiendasClientNetwork.pedir("ivs");
    }

    @Override
    protected class_2561 titulo() {
        ClientTiendasState.Ivs d = ClientTiendasState.ivs();
        ClientTiendasState.IvPokemon pk = d == null ? null : d.porUuid(uuidPokemon);
        if (pk == null) return super.titulo();
        // The maximum is 31 per stat times the number of stats, for example 31 × 6 = 186 with six
        // stats.
        return TiendasTextos.comp("ivs.titulo-pokemon",
                "{pokemon}", TiendasPokemonRender.nombre(pk.uuid(), pk.especie()),
                "{total}", String.valueOf(pk.total()),
                "{maximo}", String.valueOf(31 * TiendasStats.IDS.size()));
    }

    @Override
    protected boolean mostrarVolver() {
        return true;
    }

    /** Volver vuelve al técnico (el equipo), no a la tienda. */
    @Override
    protected void alVolver() {
        irA(new TiendaIvsEquipoScreen());
    }

    @Override
    public void method_25393() {
        super.method_25393();
        long seq = ClientTiendasState.ivsSeq();
        // Only a change in the sequence resets state, so arrow edits survive ordinary ticks.
        if (seq == ultimaSeq) return;
        ultimaSeq = seq;
        // New data ends any pending purchase, which re-enables the button.
        compraEnVuelo = false;
        objetivos = null;   // se rehacen con los IVs recibidos
    }

    @Override
    protected void dibujarContenido(class_332 g, int mouseX, int mouseY) {
        ClientTiendasState.Ivs d = ClientTiendasState.ivs();
        if (d == null) {
            dibujarCentrado(g, TiendasTextos.comp("cargando"));
            return;
        }
        ClientTiendasState.IvPokemon pokemon = d.porUuid(uuidPokemon);
        if (pokemon == null) {
            dibujarCentrado(g, TiendasTextos.comp("ivs.pokemon-no-disponible"));
            return;
        }
        asegurarObjetivos(pokemon);
        // Hover is cleared before the rows are drawn, so a row hovered in an earlier frame cannot
        // receive the click. Rows set it again only when an active arrow is under the mouse.
        filaHover = -1;

        for (int i = 0; i < TiendasStats.IDS.size(); i++) {
            dibujarFila(g, d, pokemon, i, cuerpoY() + sc(i * FILA_H), mouseX, mouseY);
        }
        dibujarBoton(g, d, pokemon, mouseX, mouseY);
    }

    private void dibujarFila(class_332 g, ClientTiendasState.Ivs d, ClientTiendasState.IvPokemon pokemon,
                             int indice, int y, int mouseX, int mouseY) {
        int escT = escalaTexto();
        int actual = pokemon.iv(indice);
        int objetivo = objetivos[indice];

        // Centres the text vertically: y plus (scaled row height − font height × text scale) / 2.
        int textoY = y + (sc(FILA_H) - this.field_22793.field_2000 * escT) / 2;
        dibujarTexto(g, TiendasTextos.comp("ivs.stat." + TiendasStats.IDS.get(indice)),
                cuerpoX() + sc(COL_NOMBRE_X), textoY, escT, 0xFFE0CFC6);
        boolean movido = objetivo != actual;
        dibujarTextoCentrado(g, String.valueOf(objetivo),
                cuerpoX() + sc(COL_VALOR_X), sc(COL_VALOR_W), textoY, escT,
                movido ? 0xFF3FD06A : 0xFFFFFFFF);

        // "<" stays active while the target is above the minimum. The minimum is 0 if the shop
        // allows lowering and the current IV otherwise, so with lowering off a stat at 20 cannot
        // go below 20.
        if (dibujarFlecha(g, "<", cuerpoX() + sc(COL_MENOS_X), y,
                objetivo > minimo(d, actual), mouseX, mouseY)) {
            filaHover = indice;
            hoverSubir = false;
        }
        // ">" stays active while the target is below 31, the ceiling this screen enforces.
        if (dibujarFlecha(g, ">", cuerpoX() + sc(COL_MAS_X), y,
                objetivo < 31, mouseX, mouseY)) {
            filaHover = indice;
            hoverSubir = true;
        }
        if (movido) {
            // For example, a target of 25 from 20 shows "+5". Negative differences already carry
            // their minus sign.
            int diff = objetivo - actual;
            dibujarTexto(g, (diff > 0 ? "+" : "") + diff, cuerpoX() + sc(COL_DELTA_X), textoY,
                    escT, 0xFF3FD06A);
        }
    }

    /** Flecha de ajuste, centrada en su casilla. Devuelve si el ratón está encima. */
    private boolean dibujarFlecha(class_332 g, String glifo, int x, int y,
                                  boolean activa, int mouseX, int mouseY) {
        int w = sc(COL_FLECHA_W);
        int h = sc(FILA_H);
        // Inactive arrows never report hover, so a click on one falls through to the other
        // handlers.
        boolean encima = activa && dentro(mouseX, mouseY, x, y, w, h);
        int escT = escalaTexto();
        int textoY = y + (h - this.field_22793.field_2000 * escT) / 2;
        int color = !activa ? FLECHA_APAGADA : encima ? FLECHA_ENCIMA : 0xFFE0CFC6;
        dibujarTextoCentrado(g, glifo, x, w, textoY, escT, color);
        return encima;
    }

    private void dibujarBoton(class_332 g, ClientTiendasState.Ivs d, ClientTiendasState.IvPokemon pokemon,
                              int mouseX, int mouseY) {
        int puntos = puntos(pokemon);
        int w = sc(BOTON_W);
        int h = sc(BOTON_H);
        int x = cuerpoX() + (cuerpoW() - w) / 2;
        int y = cuerpoY() + cuerpoH() - h - sc(1);
        // The button is clickable only when at least one point has moved and no purchase is
        // pending.
        boolean activo = puntos > 0 && !compraEnVuelo;
        botonHover = activo && dentro(mouseX, mouseY, x, y, w, h);

        PokePadDraw.Sprite base = !activo ? TiendasSprites.BOTON_APAGADO
                : botonHover ? TiendasSprites.BOTON_HOVER : TiendasSprites.BOTON;
        // Resets blending and sets the shader colour to opaque white before the sprite is drawn,
        // so it is not tinted by earlier colour state.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(g, base, x, y, w, h);

        int escT = escalaTexto();
        int textoY = y + (h - this.field_22793.field_2000 * escT) / 2;
        if (puntos == 0) {
            dibujarTextoCentrado(g, TiendasTextos.comp("ivs.sin-seleccion"), x, w, textoY, escT,
                    0xFF8A7466);
            return;
        }
        class_2561 etiqueta = TiendasTextos.comp("ivs.comprar", "{puntos}", String.valueOf(puntos));
        // Cost is unit price × points, held in a long; for example, a price of 100 with 7 points
        // gives 700.
        long total = d.precio() * puntos;
        int hueco = sc(3);
        // The label width, the gap and the price width together give the width of the group, which
        // is centred in the button starting at bx.
        int ancho = this.field_22793.method_27525(etiqueta) * escT
                + hueco + anchoPrecio(d.moneda(), total, escT);
        int bx = x + (w - ancho) / 2;
        dibujarTexto(g, etiqueta, bx, textoY, escT, 0xFFFFFFFF);
        dibujarPrecioEn(g, d.moneda(), total,
                bx + this.field_22793.method_27525(etiqueta) * escT + hueco, textoY, escT);
    }

    private void dibujarCentrado(class_332 g, class_2561 texto) {
        dibujarTextoCentrado(g, texto, cuerpoX(), cuerpoW(),
                cuerpoY() + cuerpoH() / 2, escalaTexto(), 0xFF9B7F76);
    }

    // ─── Ajuste ─────────────────────────────────────────────────────────────

    /** Objetivos = IVs reales al abrir (y tras una compra recargada, para el siguiente lote). */
    private void asegurarObjetivos(ClientTiendasState.IvPokemon pokemon) {
        // Keeps the existing targets unless they are null or their length differs from the number
        // of stats.
        if (objetivos != null && objetivos.length == TiendasStats.IDS.size()) return;
        objetivos = new int[TiendasStats.IDS.size()];
        for (int i = 0; i < objetivos.length; i++) objetivos[i] = pokemon.iv(i);
    }

    private static int minimo(ClientTiendasState.Ivs d, int actual) {
        return d.permiteBajar() ? 0 : actual;
    }

    /** Puntitos totales: suma de los movimientos desde el original. */
    private int puntos(ClientTiendasState.IvPokemon pokemon) {
        if (objetivos == null) return 0;
        int puntos = 0;
        for (int i = 0; i < objetivos.length; i++) {
            // Points count movement in either direction, so lowering costs the same as raising.
            // For example, IVs 10→15 and 20→18 give 5 + 2 = 7 points.
            puntos += Math.abs(objetivos[i] - pokemon.iv(i));
        }
        return puntos;
    }

    /** "id:valor,id:valor": solo los stats movidos respecto al original. */
    private String objetivosParaEnviar(ClientTiendasState.IvPokemon pokemon) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < objetivos.length; i++) {
            // Unchanged stats are left out. Moving two stats with ids a and b to 15 and 18
            // produces "a:15,b:18".
            if (objetivos[i] == pokemon.iv(i)) continue;
            if (s.length() > 0) s.append(',');
            s.append(TiendasStats.IDS.get(i)).append(':').append(objetivos[i]);
        }
        return s.toString();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Clicks while the confirmation popup is open, and clicks with any button other than the
        // left one, go to the parent class.
        if (confirmPopup.isOpen() || button != 0) return super.method_25402(mouseX, mouseY, button);
        ClientTiendasState.Ivs datos = ClientTiendasState.ivs();
        ClientTiendasState.IvPokemon pokemon = datos == null ? null : datos.porUuid(uuidPokemon);
        // Targets are null until the first draw or after a reset, and until then there is nothing
        // local to adjust.
        if (pokemon == null || objetivos == null) return super.method_25402(mouseX, mouseY, button);

        if (filaHover >= 0) {
            int nuevo = objetivos[filaHover] + (hoverSubir ? 1 : -1);
            // Bounds are checked again against the current IVs. An out-of-range step plays the
            // error sound and still consumes the click.
            if (nuevo < minimo(datos, pokemon.iv(filaHover)) || nuevo > 31) {
                PokePadSounds.playError();
                return true;
            }
            objetivos[filaHover] = nuevo;
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            return true;
        }
        if (botonHover) {
            int puntos = puntos(pokemon);
            if (puntos <= 0 || compraEnVuelo) return true;
            PokePadSounds.playUI(PokePadSounds.CLICK);
            long total = datos.precio() * puntos;
            // The points, total and batch string are captured when the popup opens, and the
            // confirm callback sends exactly that batch.
            String envio = objetivosParaEnviar(pokemon);
            confirmPopup.open(
                    TiendasTextos.comp("ivs.comprar", "{puntos}", String.valueOf(puntos)),
                    TiendasTextos.comp("ivs.confirmar.precio", "{precio}", TiendasTextos.dinero(total)),
                    iconoDe(datos.moneda()), colorDe(datos.moneda()),
                    () -> {
                        // The purchase is marked pending before it is sent, so the button stays
                        // disabled until the tick sees a new sequence.
                        compraEnVuelo = true;
                        TiendasClientNetwork.accion("iv_lote", uuidPokemon, envio);
                    });
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

}
