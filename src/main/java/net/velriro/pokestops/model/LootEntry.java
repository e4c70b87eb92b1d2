/*
 * Immutable loot entry: an item identifier string, an inclusive count range, a weight for
 * selection among its tier's entries, and a chance applied after selection. Lombok generates the
 * getters.
 */
package net.velriro.pokestops.model;

import lombok.Getter;

@Getter
public final class LootEntry {

    private final String item;
    private final int    minCount;
    private final int    maxCount;
    private final double weight;
    private final double chance;

    public LootEntry(final String item, final int minCount, final int maxCount,
                     final double weight, final double chance) {
        this.item     = item;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.weight   = weight;
        this.chance   = chance;
    }
}
