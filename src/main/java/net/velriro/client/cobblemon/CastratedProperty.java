/*
 * A Cobblemon custom property that tests a Pokémon but never changes it. Both apply overloads are
 * empty, and both matches overloads defer to CastrationRule, with the entity form checking its
 * Pokemon. asString returns the key the property was built with.
 */
package net.velriro.client.cobblemon;

import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class CastratedProperty implements CustomPokemonProperty {
    private final String key;

    public CastratedProperty(String key) {
        this.key = key;
    }

    @Override
    public String asString() {
        return key;
    }

    @Override
    public void apply(Pokemon pokemon) {
    }

    @Override
    public void apply(PokemonEntity pokemonEntity) {
    }

    @Override
    public boolean matches(Pokemon pokemon) {
        return CastrationRule.isCastrated(pokemon);
    }

    @Override
    public boolean matches(PokemonEntity pokemonEntity) {
        return matches(pokemonEntity.getPokemon());
    }
}
