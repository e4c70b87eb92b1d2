/*
 * Maps a currency id to its display label, matching the three known ids regardless of case.
 */
package net.velriro.pokepad.tienda;

/** Etiquetas UI para las divisas del sistema PokéPad. */
public final class CurrencyLabels {

    private CurrencyLabels() { }

    public static String label(String currencyId) {
        // A null id gives an empty label instead of an exception.
        if (currencyId == null) {
            return "";
        }
        if ("diosescoins".equalsIgnoreCase(currencyId)) {
            return "DiosesCoins";
        }
        if ("pokedolares".equalsIgnoreCase(currencyId)) {
            return "$";
        }
        if ("battle_points".equalsIgnoreCase(currencyId)) {
            return "PB";
        }
        // Any other id is shown as given.
        return currencyId;
    }
}
