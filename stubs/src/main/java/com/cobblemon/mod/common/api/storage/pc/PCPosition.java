// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.storage.pc.PCPosition: only the members the mod uses.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.storage.StorePosition;

public record PCPosition(int box, int slot) implements StorePosition {
}
