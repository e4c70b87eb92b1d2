/*
 * Skins shop screen: it asks the server for "skins", and every query reads the shared
 * ClientTiendasState.skins() again, where null means nothing has arrived yet. fichas() turns each
 * skin into a Ficha for the parent showcase, using the skin id as its key. tooltipDe() later finds
 * the skin again by that key. Buying sends the "skin" action with that id.
 */
package net.velriro.client.tiendas.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.velriro.client.pokepad.text.LegacyColorUtil;
import net.velriro.client.pokepad.text.MiniMessageUtil;
import net.velriro.client.tiendas.ClientTiendasState;
import net.velriro.client.tiendas.TiendasClientNetwork;
import net.velriro.client.tiendas.TiendasTextos;
import net.minecraft.class_2561;

/**
 * Tienda de skins sobre {@link TiendaEscaparateScreen}: cada skin del estado es
 * una ficha; el tooltip lleva su lore propio más la plantilla de la tienda, y
 * la compra manda la acción «skin» con su id.
 */
public final class TiendaSkinsScreen extends TiendaEscaparateScreen {

    public TiendaSkinsScreen() {
        super("skins", "skins.titulo");
    }

    @Override
    protected void pedirDatos() {
        TiendasClientNetwork.pedir("skins");
    }

    @Override
    protected boolean cargado() {
        // The shop counts as loaded once any skins state exists, even one marked as an error;
        // hayError() tells the two apart.
        return ClientTiendasState.skins() != null;
    }

    @Override
    protected boolean hayError() {
        ClientTiendasState.Skins datos = ClientTiendasState.skins();
        return datos != null && datos.error();
    }

    @Override
    protected long expiraEn() {
        ClientTiendasState.Skins datos = ClientTiendasState.skins();
        return datos == null ? 0L : datos.expiraEn();
    }

    @Override
    protected List<TiendaEscaparateScreen.Ficha> fichas() {
        ClientTiendasState.Skins datos = ClientTiendasState.skins();
        if (datos == null) {
            return Collections.emptyList();
        }
        List<TiendaEscaparateScreen.Ficha> lista = new ArrayList<>(datos.skins().size());
        for (ClientTiendasState.Skin skin : datos.skins()) {
            // A null or empty aspect becomes an empty set, and any other value becomes a set
            // holding just that aspect.
            lista.add(new TiendaEscaparateScreen.Ficha(
                    skin.id(), skin.especie(),
                    skin.aspect() != null && !skin.aspect().isEmpty()
                            ? Set.of(skin.aspect()) : Set.of(),
                    parsear(skin.nombre()), skin.precio(), skin.moneda(), skin.comprada()));
        }
        return lista;
    }

    @Override
    protected List<class_2561> tooltipDe(TiendaEscaparateScreen.Ficha ficha) {
        // If the state has been replaced and this id is gone, the tooltip falls back to the Ficha
        // name alone.
        ClientTiendasState.Skin skin = buscar(ficha.clave());
        if (skin == null) {
            return List.of(ficha.nombre());
        }
        List<class_2561> lineas = new ArrayList<>();
        lineas.add(parsear(skin.nombre()));
        if (!skin.lore().isEmpty()) {
            // Lore propio de la skin, una línea por salto.
            for (String linea : skin.lore().split("\n", -1)) {
                lineas.add(parsear(linea));
            }
        }
        // The shop template changes with comprada(), and its placeholders are filled from this
        // skin.
        lineas.addAll(TiendasTextos.lore(
                skin.comprada() ? "skins.lore-comprada" : "skins.lore",
                "{especie}", skin.especie(),
                "{precio}", TiendasTextos.dinero(skin.precio()),
                "{moneda}", TiendasTextos.moneda(skin.moneda())));
        return lineas;
    }

    @Override
    protected void alComprar(TiendaEscaparateScreen.Ficha ficha) {
        TiendasClientNetwork.accion("skin", ficha.clave());
    }

    /* ── Helpers ── */

    private static ClientTiendasState.Skin buscar(String id) {
        ClientTiendasState.Skins datos = ClientTiendasState.skins();
        if (datos == null) {
            return null;
        }
        for (ClientTiendasState.Skin skin : datos.skins()) {
            // This is a linear search, so if two skins share an id, the first one wins.
            if (skin.id().equals(id)) {
                return skin;
            }
        }
        return null;
    }

    /** Texto con códigos de color legacy → componente SIN itálica. */
    private static class_2561 parsear(String texto) {
        // Null or empty text returns an empty component and is never parsed.
        if (texto == null || texto.isEmpty()) {
            return class_2561.method_43473();
        }
        return MiniMessageUtil.parseNoItalic(LegacyColorUtil.toMiniMessage(texto));
    }
}
