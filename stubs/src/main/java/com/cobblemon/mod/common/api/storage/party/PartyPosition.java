// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.storage.party.PartyPosition: only the members the mod uses.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.storage.StorePosition;

public record PartyPosition(int slot) implements StorePosition {
}
