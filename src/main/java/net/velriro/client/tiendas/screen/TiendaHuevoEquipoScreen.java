/*
 * Feeds the egg shop's team grid from ClientTiendasState.huevo(): it requests the egg data, maps
 * each team member to a grid slot, builds its tooltip, and opens the list screen for the chosen
 * Pokémon. Tooltips look the Pokémon up again by uuid in the current state instead of reading the
 * slot record.
 */
package net.velriro.client.tiendas.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velriro.client.tiendas.ClientTiendasState;
import net.velriro.client.tiendas.TiendasClientNetwork;
import net.velriro.client.tiendas.TiendasTextos;
import net.minecraft.class_2561;

/**
 * Equipo del jugador en la tienda de huevos: cada Pokémon muestra su nivel y cuántos le quedan
 * disponibles; al elegir uno se abre su lista.
 */
public final class TiendaHuevoEquipoScreen extends TiendaEquipoScreen {

    public TiendaHuevoEquipoScreen() {
        super("huevo_equipo", "huevo.titulo");
    }

    @Override
    protected void pedirDatos() {
        TiendasClientNetwork.pedir("huevo");
    }

    @Override
    protected boolean cargado() {
        return ClientTiendasState.huevo() != null;
    }

    @Override
    protected List<Casilla> casillas() {
        ClientTiendasState.Huevo datos = ClientTiendasState.huevo();
        if (datos == null) {
            return Collections.emptyList();
        }
        // Null entries are kept, so empty team slots hold their place in the grid.
        List<Casilla> lista = new ArrayList<>(6);
        for (ClientTiendasState.HuevoPokemon p : datos.equipo()) {
            // Sin disponibles, la casilla sale bloqueada.
            lista.add(p == null ? null
                    : new Casilla(p.uuid(), p.especie(), p.nivel(), p.disponibles() == 0));
        }
        return lista;
    }

    @Override
    protected List<class_2561> tooltipDe(Casilla casilla) {
        ClientTiendasState.Huevo datos = ClientTiendasState.huevo();
        // Looks the Pokémon up by uuid in the current state, which may have changed since the slot
        // was built.
        ClientTiendasState.HuevoPokemon p = buscar(datos, casilla.uuid());
        if (p == null) {
            // When no match is found, a single placeholder line is shown instead of a tooltip.
            return List.of(class_2561.method_43473());
        }
        // El lore cambia si ya no le quedan disponibles.
        String nombre = TiendasPokemonRender.nombre(p.uuid(), p.especie());
        List<class_2561> lineas = new ArrayList<>();
        lineas.add(TiendasTextos.comp("huevo.pokemon.nombre", "{pokemon}", nombre));
        lineas.addAll(TiendasTextos.lore(p.disponibles() == 0 ? "huevo.pokemon.lore-vacio" : "huevo.pokemon.lore",
                "{pokemon}", nombre, "{nivel}", String.valueOf(p.nivel()),
                "{disponibles}", String.valueOf(p.disponibles())));
        return lineas;
    }

    @Override
    protected void alElegir(Casilla casilla) {
        // Opens the egg list screen for this Pokémon, identified by its uuid.
        irA(new TiendaHuevoListaScreen(casilla.uuid()));
    }

    private static ClientTiendasState.HuevoPokemon buscar(ClientTiendasState.Huevo datos, String uuid) {
        if (datos == null) {
            return null;
        }
        for (ClientTiendasState.HuevoPokemon p : datos.equipo()) {
            // Null slots are skipped, and the first uuid match wins.
            if (p != null && p.uuid().equals(uuid)) {
                return p;
            }
        }
        return null;
    }
}
