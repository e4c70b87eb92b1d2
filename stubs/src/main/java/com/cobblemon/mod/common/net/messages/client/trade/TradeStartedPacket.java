// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.net.messages.client.trade.TradeStartedPacket: only the members the mod uses.
package com.cobblemon.mod.common.net.messages.client.trade;

import net.minecraft.class_2960;

/** Tells a client a trade started; the mod only uses the offered-slot type. */
public class TradeStartedPacket {
    /** One offered party slot: the Pokémon's species and whether it may be traded. */
    public static class TradeablePokemon {
        private final class_2960 species;
        private final boolean tradeable;

        public TradeablePokemon(class_2960 species, boolean tradeable) {
            this.species = species;
            this.tradeable = tradeable;
        }

        public class_2960 getSpecies() {
            return species;
        }

        public boolean getTradeable() {
            return tradeable;
        }
    }
}
