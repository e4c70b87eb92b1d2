package net.velriro.tiendas.network;

import java.util.List;

/**
 * Stats de IVs de las tiendas, en el orden de los arrays "ivs" del sync
 * (PS, Ataque, Defensa, At. Especial, Def. Especial, Velocidad).
 * Son los ids de Showdown de Cobblemon; viajan en la accion "iv_lote"
 * ("id:valor,...") y forman las claves de idioma ivs.stat.&lt;id&gt;.
 */
public final class TiendasStats {

    public static final List<String> IDS = List.of("hp", "atk", "def", "spa", "spd", "spe");

    private TiendasStats() {}
}
