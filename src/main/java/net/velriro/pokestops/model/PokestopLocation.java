/*
 * Immutable configured pokestop: id keys cooldowns and the in-flight guard, tierName selects the
 * loot tier, and x, y, z are sent in the cooldown sync packet.
 */
package net.velriro.pokestops.model;

import lombok.Getter;

@Getter
public final class PokestopLocation {

    private final String id;
    private final String worldKey;
    private final String serverId;
    private final int    x;
    private final int    y;
    private final int    z;
    private final String tierName;

    public PokestopLocation(final String id, final String worldKey, final String serverId,
                            final int x, final int y, final int z, final String tierName) {
        this.id        = id;
        this.worldKey  = worldKey;
        this.serverId  = serverId;
        this.x         = x;
        this.y         = y;
        this.z         = z;
        this.tierName  = tierName;
    }
}
