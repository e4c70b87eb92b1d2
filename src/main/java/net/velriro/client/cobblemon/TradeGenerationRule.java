/*
 * Decides whether a species may appear in trades: only National Pokédex numbers 1 through 386
 * pass. A null id, or an id that PokemonSpecies cannot resolve, is allowed. For example, number
 * 386 passes, while 387 and 0 are rejected.
 */
package net.velriro.client.cobblemon;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.class_2960;

public final class TradeGenerationRule {
    private static final int HIGHEST_TRADEABLE_DEX_NUMBER = 386;

    private TradeGenerationRule() {
    }

    public static boolean isTradeable(class_2960 speciesId) {
        if (speciesId == null) {
            return true;
        }

        Species species = PokemonSpecies.getByIdentifier(speciesId);
        if (species == null) {
            return true;
        }

        int dexNumber = species.getNationalPokedexNumber();
        return dexNumber >= 1 && dexNumber <= HIGHEST_TRADEABLE_DEX_NUMBER;
    }
}
