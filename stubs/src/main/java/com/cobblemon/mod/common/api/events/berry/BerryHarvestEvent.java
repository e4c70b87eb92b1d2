// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.events.berry.BerryHarvestEvent: only the members the mod uses.
package com.cobblemon.mod.common.api.events.berry;

import com.cobblemon.mod.common.api.berry.Berry;

import net.minecraft.class_3222;

/** A player harvested a berry tree. */
public class BerryHarvestEvent {
    private final Berry berry;
    private final class_3222 player;

    public BerryHarvestEvent(Berry berry, class_3222 player) {
        this.berry = berry;
        this.player = player;
    }

    public Berry getBerry() {
        return berry;
    }

    public class_3222 getPlayer() {
        return player;
    }
}
