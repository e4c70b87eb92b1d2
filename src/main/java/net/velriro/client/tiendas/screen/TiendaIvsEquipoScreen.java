/*
 * Runs the first step of the IV centre: it requests "ivs", builds a slot for each team entry,
 * shows each pokemon's IVs in a tooltip, and opens the stats screen for the chosen uuid. casillas
 * and tooltipDe read ClientTiendasState.ivs() again on every call, so they reflect the latest data
 * received.
 */
package net.velriro.client.tiendas.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velriro.client.tiendas.ClientTiendasState;
import net.velriro.client.tiendas.TiendasClientNetwork;
import net.velriro.client.tiendas.TiendasTextos;
import net.velriro.tiendas.network.TiendasStats;
import net.minecraft.class_2561;

/**
 * Centro de IVs, paso 1: las casillas del equipo del jugador. Al elegir una
 * se pasa a la pantalla de stats de ese pokemon.
 */
public final class TiendaIvsEquipoScreen extends TiendaEquipoScreen {
    public TiendaIvsEquipoScreen() {
        super("ivs_equipo", "ivs.titulo");
    }

    @Override
    protected void pedirDatos() {
        TiendasClientNetwork.pedir("ivs");
    }

    @Override
    protected boolean cargado() {
        return ClientTiendasState.ivs() != null;
    }

    @Override
    protected List<Casilla> casillas() {
        ClientTiendasState.Ivs datos = ClientTiendasState.ivs();
        if (datos == null) return Collections.emptyList();
        // Empty team entries stay as null slots so positions follow the team order; 6 is only the
        // initial capacity.
        List<Casilla> lista = new ArrayList<>(6);
        for (ClientTiendasState.IvPokemon p : datos.equipo()) {
            lista.add(p == null ? null
                    : new Casilla(p.uuid(), p.especie(), p.nivel(), p.bloqueado()));
        }
        return lista;
    }

    @Override
    protected List<class_2561> tooltipDe(Casilla casilla) {
        ClientTiendasState.Ivs datos = ClientTiendasState.ivs();
        ClientTiendasState.IvPokemon p = datos == null ? null : datos.porUuid(casilla.uuid());
        // With no data or an unknown uuid, the tooltip is a single empty line.
        if (p == null) return List.of(class_2561.method_43473());
        String nombre = TiendasPokemonRender.nombre(p.uuid(), p.especie());
        // Highest possible IV total, at 31 per stat; with six stat ids this gives 186.
        int maximo = 31 * TiendasStats.IDS.size();
        List<class_2561> lineas = new ArrayList<>();
        lineas.add(TiendasTextos.comp("ivs.pokemon.nombre", "{pokemon}", nombre));
        // Locked pokemon use a different lore key; the IV indices 0 to 5 fill the placeholders in
        // the order ps, atk, def, spa, spd, vel.
        lineas.addAll(TiendasTextos.lore(p.bloqueado() ? "ivs.pokemon.lore-bloqueado" : "ivs.pokemon.lore",
                "{pokemon}", nombre, "{nivel}", String.valueOf(p.nivel()),
                "{total}", String.valueOf(p.total()), "{maximo}", String.valueOf(maximo),
                "{ps}", String.valueOf(p.iv(0)), "{atk}", String.valueOf(p.iv(1)),
                "{def}", String.valueOf(p.iv(2)), "{spa}", String.valueOf(p.iv(3)),
                "{spd}", String.valueOf(p.iv(4)), "{vel}", String.valueOf(p.iv(5))));
        return lineas;
    }

    @Override
    protected void alElegir(Casilla casilla) {
        // Only the uuid is passed on, and the stats screen loads its own data for it.
        irA(new TiendaIvsStatsScreen(casilla.uuid()));
    }
}
