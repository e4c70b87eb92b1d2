/*
 * Shows market offers of Pokémon as shop tiles, with purchased offers marked and per-offer IVs in
 * the tooltip. Data comes from the cached ClientTiendasState.mercado(). fichas turns each offer
 * into a tile keyed by its index as a string, tooltipDe finds the offer again through that key,
 * and alComprar sends the same key with the "mercado" action.
 */
package net.velriro.client.tiendas.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.velriro.client.tiendas.ClientTiendasState;
import net.velriro.client.tiendas.TiendasClientNetwork;
import net.velriro.client.tiendas.TiendasTextos;
import net.velriro.tiendas.network.TiendasStats;
import net.minecraft.class_2561;

/**
 * Mercado: ofertas de pokémon, cada una con sus IVs en el tooltip. Las ya compradas se muestran
 * marcadas como tales.
 */
public final class TiendaMercadoScreen extends TiendaEscaparateScreen {

    public TiendaMercadoScreen() {
        super("mercado", "mercado.titulo");
    }

    @Override
    protected void pedirDatos() {
        // Requests market data each time, even if a cached copy exists.
        TiendasClientNetwork.pedir("mercado");
    }

    @Override
    protected int casillaMaxAncho() {
        return 88;
    }

    @Override
    protected int casillaAlto() {
        return 47;
    }

    @Override
    protected boolean mostrarNombreEnCasilla() {
        return true;
    }

    @Override
    protected boolean cargado() {
        return ClientTiendasState.mercado() != null;
    }

    @Override
    protected boolean hayError() {
        ClientTiendasState.Mercado d = ClientTiendasState.mercado();
        return d != null && d.error();
    }

    @Override
    protected long expiraEn() {
        ClientTiendasState.Mercado d = ClientTiendasState.mercado();
        // Without data, the expiry is reported as 0.
        return d == null ? 0L : d.expiraEn();
    }

    @Override
    protected List<Ficha> fichas() {
        ClientTiendasState.Mercado d = ClientTiendasState.mercado();
        if (d == null) return Collections.emptyList();
        List<Ficha> out = new ArrayList<>(d.ofertas().size());
        for (ClientTiendasState.Oferta o : d.ofertas()) {
            // The offer index, as a string, is the tile key; both buscar and alComprar depend on
            // this format.
            out.add(new Ficha(String.valueOf(o.indice()), o.especie(),
                    o.shiny() ? Set.of("shiny") : Set.of(),
                    nombreDe(o), o.precio(), d.moneda(), o.comprada()));
        }
        return out;
    }

    @Override
    protected List<class_2561> tooltipDe(Ficha ficha) {
        ClientTiendasState.Oferta o = buscar(ficha.clave());
        // If no cached offer matches the key, the tooltip shows only the tile's name.
        if (o == null) return List.of(ficha.nombre());
        List<class_2561> out = new ArrayList<>();
        out.add(nombreDe(o));
        // The comprada flag picks the lore key. The IV placeholders read indices 0 to 5 in a fixed
        // order, which assumes the offer's IVs follow that stat order.
        out.addAll(TiendasTextos.lore(o.comprada() ? "mercado.lore-comprada" : "mercado.lore",
                "{nivel}", String.valueOf(o.nivel()),
                "{shiny}", TiendasTextos.str(o.shiny() ? "si" : "no"),
                "{ivs-perfectos}", String.valueOf(o.ivsPerfectos()),
                "{maximo-stats}", String.valueOf(TiendasStats.IDS.size()),
                "{iv-ps}", String.valueOf(o.iv(0)),
                "{iv-ataque}", String.valueOf(o.iv(1)),
                "{iv-defensa}", String.valueOf(o.iv(2)),
                "{iv-ataque-especial}", String.valueOf(o.iv(3)),
                "{iv-defensa-especial}", String.valueOf(o.iv(4)),
                "{iv-velocidad}", String.valueOf(o.iv(5)),
                "{precio}", TiendasTextos.dinero(o.precio()),
                "{moneda}", TiendasTextos.moneda(monedaDe())));
        return out;
    }

    @Override
    protected void alComprar(Ficha ficha) {
        TiendasClientNetwork.accion("mercado", ficha.clave());
    }

    private static net.minecraft.class_2561 nombreDe(ClientTiendasState.Oferta o) {
        // Prefijo del lang (según esté comprada o no) seguido del nombre traducido de la especie.
        net.minecraft.class_2561 nombre = net.minecraft.class_2561.method_43471(
                "cobblemon.species." + o.especie() + ".name");
        return TiendasTextos.comp(o.comprada() ? "mercado.nombre-comprada" : "mercado.nombre")
                .method_27661().method_10852(nombre);
    }

    private static String monedaDe() {
        ClientTiendasState.Mercado d = ClientTiendasState.mercado();
        return d == null ? "" : d.moneda();
    }

    private static ClientTiendasState.Oferta buscar(String clave) {
        ClientTiendasState.Mercado d = ClientTiendasState.mercado();
        if (d == null) return null;
        for (ClientTiendasState.Oferta o : d.ofertas()) {
            // Linear search over the offers. It returns the first offer whose index, as a string,
            // equals the key, or null if none does.
            if (String.valueOf(o.indice()).equals(clave)) return o;
        }
        return null;
    }
}
