/*
 * One player's cooldown for one pokestop, holding its expiry as a Date built from epoch
 * milliseconds. isActive and remainingSeconds read the clock on each call.
 */
package net.velriro.pokestops.model;

import java.util.Date;

import lombok.Getter;

@Getter
public final class PlayerCooldown {

    private final String playerId;
    private final String pokestopId;
    private final Date   expireAt;

    public PlayerCooldown(final String playerId, final String pokestopId, final long expiresAtMs) {
        this.playerId   = playerId;
        this.pokestopId = pokestopId;
        this.expireAt   = new Date(expiresAtMs);
    }

    public long getExpiresAt() {
        return expireAt.getTime();
    }

    public boolean isActive() {
        return System.currentTimeMillis() < expireAt.getTime();
    }

    public long remainingSeconds() {
        // Integer division truncates, so 1999 ms left reads as 1 second; after expiry it is
        // clamped to 0.
        return Math.max(0, (expireAt.getTime() - System.currentTimeMillis()) / 1000);
    }
}
