/*
 * A Pokémon counts as castrated when method_10577 on its persistent data returns true for the
 * daycareCastrated key; a null Pokémon never counts.
 */
package net.velriro.client.cobblemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class CastrationRule {
    public static final String CASTRATED_NBT_KEY = "daycareCastrated";

    private CastrationRule() {
    }

    public static boolean isCastrated(Pokemon pokemon) {
        return pokemon != null && pokemon.getPersistentData().method_10577(CASTRATED_NBT_KEY);
    }
}
