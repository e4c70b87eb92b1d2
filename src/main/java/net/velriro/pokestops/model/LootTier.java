/*
 * Immutable loot tier: rolls is how many weighted picks one claim makes, cooldownSeconds is how
 * long before the same player can claim again, and lootEntries is the pool. The list is stored as
 * passed.
 */
package net.velriro.pokestops.model;

import java.util.List;

import lombok.Getter;

@Getter
public final class LootTier {

    private final String          name;
    private final double          weight;
    private final int             rolls;
    private final long            cooldownSeconds;
    private final List<LootEntry> lootEntries;

    public LootTier(final String name, final double weight, final int rolls,
                    final long cooldownSeconds, final List<LootEntry> lootEntries) {
        this.name            = name;
        this.weight          = weight;
        this.rolls           = rolls;
        this.cooldownSeconds = cooldownSeconds;
        this.lootEntries     = lootEntries;
    }
}
