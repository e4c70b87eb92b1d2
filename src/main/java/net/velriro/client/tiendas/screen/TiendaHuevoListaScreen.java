/*
 * Shows the moves the chosen pokemon can learn as a scrolling, clipped list with a scrollbar, and
 * turns a left click on a row into a purchase that asks for confirmation first. pedirDatos asks
 * for data tagged with uuidPokemon, and lista() only accepts the shared client state when its uuid
 * matches, so data belonging to another pokemon is treated as still loading. Each frame,
 * dibujarContenido recomputes the list bounds and the hovered row. The mouse handlers then read
 * those fields, so a click acts on the row that was hovered during the last render. Scroll is
 * clamped only while rendering, and the wheel and scrollbar handlers write it without bounds.
 */
package net.velriro.client.tiendas.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadScrollbar;
import net.velriro.client.tiendas.ClientTiendasState;
import net.velriro.client.tiendas.TiendasClientNetwork;
import net.velriro.client.tiendas.TiendasTextos;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5251;

/**
 * Segundo paso de Centro de Huevo: los movimientos que el pokemon elegido
 * puede aprender. Cada fila muestra la TM de simpletms del movimiento como
 * icono, su nombre y su precio; al pasar el raton sale un tooltip con el
 * nombre, el tipo (con su color) y una mini-lore de los stats. Comprar pide
 * confirmacion antes de gastar.
 */
public final class TiendaHuevoListaScreen extends TiendaNetherScreen {
    /**
     * Keys the data request, the match check in lista() and the purchase action sent on confirm.
     */
    private final String uuidPokemon;
    private final net.velriro.client.pokepad.widget.PokePadScrollbar barra =
            new net.velriro.client.pokepad.widget.PokePadScrollbar();
    /**
     * Pixel offset of the list content, clamped each render to the range from 0 to content height
     * minus visible height.
     */
    private float scroll;
    /**
     * Index of the row under the mouse in the last render, or -1; hoverAnterior is compared with
     * it so the click sound plays only when the hovered row changes.
     */
    private int hover = -1;
    private int hoverAnterior = -1;
    /**
     * List bounds, rewritten on every render with moves; dibujarFila places the icon and price
     * from listaX and listaW.
     */
    private int listaX;
    private int listaY;
    private int listaW;
    private int listaH;

    /**
     * Unscaled row height; once scaled it is also the scroll distance of one wheel step.
     */
    private static final int FILA_H = 12;

    /**
     * Joined with the move name, a move named "tackle" becomes "simpletms:tm_tackle".
     */
    private static final String TMS_NAMESPACE = "simpletms";
    private static final String TMS_PREFIJO = "tm_";
    /** Item que se muestra si no existe la TM del movimiento. */
    private static final String ITEM_RESERVA = "minecraft:enchanted_book";

    private static final int MARGEN = 2;

    public TiendaHuevoListaScreen(String uuidPokemon) {
        super("huevo_lista", "huevo.titulo");
        this.uuidPokemon = uuidPokemon;
    }

    @Override
    protected void pedirDatos() {
        // The request key carries the pokemon uuid, for example "huevo_lista:" followed by it.
        TiendasClientNetwork.pedir("huevo_lista:" + uuidPokemon);
    }

    @Override
    protected boolean mostrarVolver() {
        return true;
    }

    @Override
    protected void alVolver() {
        irA(new TiendaHuevoEquipoScreen());
    }

    @Override
    protected void dibujarContenido(class_332 g, int mouseX, int mouseY) {
        // Loading, missing pokemon and empty move list each show one centred message and skip the
        // list entirely.
        ClientTiendasState.HuevoLista datos = lista();
        if (datos == null) {
            dibujarTextoCentrado(g, TiendasTextos.comp("cargando"),
                    cuerpoX(), cuerpoW(), cuerpoY() + cuerpoH() / 2,
                    escalaTexto(), -6586506);
            return;
        }
        if (!datos.existe()) {
            dibujarTextoCentrado(g, TiendasTextos.comp("ivs.pokemon-no-disponible"),
                    cuerpoX(), cuerpoW(), cuerpoY() + cuerpoH() / 2,
                    escalaTexto(), -6586506);
            return;
        }
        if (datos.movimientos().isEmpty()) {
            dibujarTextoCentrado(g, TiendasTextos.comp("huevo.sin-movimientos"),
                    cuerpoX(), cuerpoW(), cuerpoY() + cuerpoH() / 2,
                    escalaTexto(), -6586506);
            return;
        }

        int escalaT = escalaTexto();
        // Reserves one scaled text line plus a margin at the bottom for the footer drawn by
        // dibujarPie.
        int pieH = field_22793.field_2000 * escalaT + sc(MARGEN);
        int anchoBarra = PokePadScrollbar.ancho(escala);
        int aire = PokePadScrollbar.aire(escala);
        listaX = cuerpoX() + sc(MARGEN);
        listaY = cuerpoY() + sc(MARGEN - 1);
        // Width leaves a margin on both sides plus the scrollbar and the gap before it.
        listaW = cuerpoW() - sc(MARGEN) * 2 - anchoBarra - aire;
        listaH = cuerpoH() - sc(MARGEN - 1) - pieH;

        int contenido = datos.movimientos().size() * sc(FILA_H);
        // With sc(FILA_H) at 12 and 10 moves, content is 120; a visible height of 80 limits scroll
        // to 0..40. When the content is shorter than the list, the upper bound is 0 and scroll
        // stays at 0.
        scroll = class_3532.method_15363(scroll, 0.0F, Math.max(0, contenido - listaH));
        barra.layout(listaX + listaW + aire, listaY, anchoBarra, listaH, scroll,
                contenido, PokePadScrollbar.minPulgar(escala));

        // Reset every frame so hover is -1 whenever no visible row is under the mouse.
        hover = -1;
        List<class_2561> tooltip = null;
        // Begins the list mask that the later tooltip must avoid; method_44380 ends it.
        g.method_44379(listaX, listaY, listaX + listaW, listaY + listaH);
        int y = listaY - Math.round(scroll);
        for (int i = 0; i < datos.movimientos().size(); i++, y += sc(FILA_H)) {
            // Rows fully outside the visible band are skipped, but the loop still advances y for
            // them.
            if (y + sc(FILA_H) < listaY || y > listaY + listaH) continue;
            // The vertical test is clipped to the visible band, so a half-hidden row does not
            // react to the mouse above or below the list.
            boolean encima = mouseX >= listaX && mouseX < listaX + listaW
                    && mouseY >= Math.max(y, listaY) && mouseY < Math.min(y + sc(FILA_H), listaY + listaH);
            if (encima) hover = i;
            dibujarFila(g, datos, datos.movimientos().get(i), y, encima);
            if (encima) {
                tooltip = tooltipDe(datos, datos.movimientos().get(i));
            }
        }
        g.method_44380();
        barra.render(g, mouseX, mouseY,
                1714425872, 1142950410,
                -6079992, -78766);

        // Sounds on entering a new row, not on leaving the list or staying on the same row.
        if (hover != -1 && hover != hoverAnterior) PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        hoverAnterior = hover;

        dibujarPie(g, datos);

        // Se pinta despues de todo el contenido para que no quede recortado
        // por la mascara de la lista.
        if (tooltip != null) {
            g.method_51434(field_22793, tooltip, mouseX, mouseY);
        }
    }

    private void dibujarFila(class_332 g, ClientTiendasState.HuevoLista datos,
                             ClientTiendasState.Movimiento movimiento, int y, boolean encima) {
        // Each drawn row is MARGEN shorter than the slot, leaving a gap between rows.
        int filaH = sc(FILA_H) - sc(MARGEN);
        int escalaT = escalaTexto();
        int centrado = y + (filaH - field_22793.field_2000 * escalaT) / 2;

        // Lado del icono en reposo: multiplo de 16 si cabe, si no lo que
        // quede de la fila (minimo 8).
        int disponible = filaH - sc(MARGEN);
        // For example, 20 available gives 16, 40 gives 32, 10 stays 10, and 5 is raised to 8.
        int reposo = disponible >= 16 ? (disponible / 16) * 16 : Math.max(8, disponible);
        int icono = ladoHover(reposo, encima, filaH);
        int iconoX = listaX + sc(MARGEN);
        int iconoY = y + (filaH - icono) / 2;
        // El icono se centra en el hueco de reposo y se escala al lado actual.
        class_4587 ms = g.method_51448();
        ms.method_22903();
        // The item renders at 16 pixels, so it is scaled by icono/16; the horizontal offset keeps
        // it centred on the resting slot while its size changes.
        ms.method_46416(iconoX + (reposo - icono) / 2f, iconoY, 0.0F);
        ms.method_22905(icono / 16f, icono / 16f, 1f);
        g.method_51427(itemDe(movimiento), 0, 0);
        ms.method_22909();
        g.method_51452();

        // Text starts after the resting slot rather than the current icon, so it does not shift
        // when the icon grows on hover.
        dibujarTexto(g, nombreDe(movimiento), iconoX + reposo + sc(MARGEN + 1), centrado, escalaT,
                -2043962);
        int ancho = anchoPrecio(datos.moneda(), datos.precio(), escalaT);
        // The price width is measured first so the price ends one margin from the list's right
        // edge.
        dibujarPrecioEn(g, datos.moneda(), datos.precio(), listaX + listaW - ancho - sc(MARGEN + 1), centrado, escalaT);
    }

    /** TM de simpletms del movimiento si existe; si no, un libro encantado. */
    private static class_1799 itemDe(ClientTiendasState.Movimiento movimiento) {
        // An unknown item result switches to the enchanted book.
        class_1799 mt = TiendasItems.stack(TMS_NAMESPACE + ":" + TMS_PREFIJO + movimiento.nombre(), 0);
        return TiendasItems.esDesconocido(mt) ? TiendasItems.stack(ITEM_RESERVA, 0) : mt;
    }

    private void dibujarPie(class_332 g, ClientTiendasState.HuevoLista datos) {
        int escalaT = escalaTexto();
        // Placed one scaled pixel above the bottom of the body, inside the space reserved by pieH.
        int y = cuerpoY() + cuerpoH() - field_22793.field_2000 * escalaT - sc(1);
        // Shows the bench message instead of the pokemon name and move count when alBanquillo is
        // set.
        class_2561 texto = datos.alBanquillo()
                ? TiendasTextos.comp("huevo.al-banquillo")
                : TiendasTextos.comp("huevo.pie",
                        "{pokemon}", TiendasPokemonRender.nombre(datos.uuid(), datos.especie()),
                        "{disponibles}", String.valueOf(datos.movimientos().size()));
        dibujarTextoCentrado(g, texto, cuerpoX(), cuerpoW(), y, escalaT,
                datos.alBanquillo() ? -2055606 : -6586506);
    }

    private static class_2561 nombreDe(ClientTiendasState.Movimiento movimiento) {
        return class_2561.method_43471("cobblemon.move." + movimiento.nombre());
    }

    private List<class_2561> tooltipDe(ClientTiendasState.HuevoLista datos,
                                       ClientTiendasState.Movimiento movimiento) {
        List<class_2561> lineas = new ArrayList<>();
        lineas.add(TiendasTextos.comp("huevo.movimiento.nombre").method_27661()
                .method_10852(nombreDe(movimiento)));
        // Locale.ROOT keeps the lower-casing independent of the user's locale, for both the
        // translation key and the colour lookup.
        String tipo = movimiento.tipo().toLowerCase(Locale.ROOT);
        lineas.add(TiendasTextos.comp("huevo.movimiento.tipo").method_27661()
                .method_10852(class_2561.method_43471("cobblemon.type." + tipo)
                        .method_27696(class_2583.field_24360.method_27703(
                                class_5251.method_27717(TiendasTipos.color(tipo))))));
        // A power or accuracy of zero or less is shown as a dash instead of a number.
        lineas.addAll(TiendasTextos.lore("huevo.movimiento.lore",
                "{potencia}", movimiento.potencia() <= 0 ? "—" : String.valueOf(movimiento.potencia()),
                "{precision}", movimiento.precision() <= 0 ? "—" : movimiento.precision() + "%",
                "{pp}", String.valueOf(movimiento.pp()),
                "{precio}", TiendasTextos.dinero(datos.precio()),
                "{moneda}", TiendasTextos.moneda(datos.moneda())));
        lineas.add(class_2561.method_43471("cobblemon.move." + movimiento.nombre() + ".desc"));
        return lineas;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While the confirmation popup is open, every click goes to the parent class only.
        if (confirmPopup.isOpen()) return super.method_25402(mouseX, mouseY, button);
        // A scrollbar click is checked before rows and jumps scroll to the clicked position.
        if (button == 0 && barra.click(mouseX, mouseY)) {
            scroll = barra.scrollPara(mouseY);
            return true;
        }
        ClientTiendasState.HuevoLista datos = lista();
        // hover comes from the last render, so it is checked again against the current list size
        // before indexing.
        if (button == 0 && hover >= 0 && datos != null && hover < datos.movimientos().size()) {
            ClientTiendasState.Movimiento m = datos.movimientos().get(hover);
            PokePadSounds.playUI(PokePadSounds.CLICK);
            // The captured move and uuid are sent only through the popup's callback, after the
            // player confirms.
            confirmPopup.open(nombreDe(m),
                    TiendasTextos.comp("huevo.confirmar.precio", "{precio}", TiendasTextos.dinero(datos.precio())),
                    iconoDe(datos.moneda()), colorDe(datos.moneda()),
                    () -> TiendasClientNetwork.accion("huevo", uuidPokemon, m.nombre()));
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        // Once a scrollbar drag has started, every drag event moves the scroll, whatever the
        // button.
        if (barra.arrastrando()) {
            scroll = barra.scrollPara(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releasing any button ends a scrollbar drag before the parent class handles the event.
        barra.soltar();
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double hAmount, double vAmount) {
        if (vAmount != 0 && !confirmPopup.isOpen()) {
            // One wheel unit moves one scaled row; a positive vAmount lowers scroll, moving the
            // list up toward its start.
            scroll -= (float) (vAmount * sc(FILA_H));
            return true;
        }
        return super.method_25401(mouseX, mouseY, hAmount, vAmount);
    }

    private ClientTiendasState.HuevoLista lista() {
        ClientTiendasState.HuevoLista datos = ClientTiendasState.huevoLista();
        // Data for a different uuid is returned as null and treated like data not yet loaded.
        return datos != null && uuidPokemon.equals(datos.uuid()) ? datos : null;
    }
}
