// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.berry.Berry: only the members the mod uses.
package com.cobblemon.mod.common.api.berry;

import net.minecraft.class_2960;

/** A berry kind, e.g. cobblemon:oran_berry. */
public class Berry {
    private final class_2960 identifier;

    public Berry(class_2960 identifier) {
        this.identifier = identifier;
    }

    public class_2960 getIdentifier() {
        return identifier;
    }
}
