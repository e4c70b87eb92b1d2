// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.storage.StorePosition: only the members the mod uses.
package com.cobblemon.mod.common.api.storage;

/** Where a Pokémon sits in a store (party slot or PC box + slot). */
public interface StorePosition {
}
