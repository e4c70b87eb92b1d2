// Stand-in for the maker's hunts mod net.velriro.cazas.data.CazaDef: only the members the mod uses.
package net.velriro.cazas.data;

/**
 * One hunt of a rotation: catch ({@link Mode#CAPTURA}, with a ball and an ability) or breed
 * ({@link Mode#CRIANZA}, with perfect IVs, an ability and the egg group).
 */
public record CazaDef(String cazaId, Mode mode, String species, int stars, Rarity rarity, String ball,
                      String ability, int perfectIvs, String eggGroup) {

    public enum Mode { CAPTURA, CRIANZA }

    public enum Rarity { COMUN, POCO_COMUN, RARA, EPICA, LEGENDARIA }
}
