// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.pokemon.egg.EggGroup: only the members the mod uses.
package com.cobblemon.mod.common.api.pokemon.egg;

public enum EggGroup {
    MONSTER,
    WATER_1,
    BUG,
    FLYING,
    FIELD,
    FAIRY,
    GRASS,
    HUMAN_LIKE,
    WATER_3,
    MINERAL,
    AMORPHOUS,
    WATER_2,
    DITTO,
    DRAGON,
    UNDISCOVERED
}
