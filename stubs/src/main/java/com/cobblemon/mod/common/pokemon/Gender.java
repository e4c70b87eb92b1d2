// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokemon.Gender: only the members the mod uses.
package com.cobblemon.mod.common.pokemon;

public enum Gender {
    MALE,
    FEMALE,
    GENDERLESS
}
