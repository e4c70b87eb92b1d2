/*
 * Keeps a client-side map from block position to the wall-clock time, in milliseconds, when that
 * position's cooldown ends. register stores the current time plus a duration, and isOnCooldown
 * reads that value back.
 */
package net.velriro.client.pokestops;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;

public final class ClientCooldownTracker {

    private ClientCooldownTracker() {}

    private static final ConcurrentHashMap<class_2338, Long> EXPIRATIONS = new ConcurrentHashMap<>();

    public static void register(class_2338 pos, long cooldownMs) {
        EXPIRATIONS.put(pos, System.currentTimeMillis() + cooldownMs);
    }

    public static boolean isOnCooldown(class_2338 pos) {
        Long expiresAt = EXPIRATIONS.get(pos);
        if (expiresAt == null) return false;
        // Expired entries are removed only here, when a position is looked up, so entries that are
        // never queried stay in the map.
        if (System.currentTimeMillis() >= expiresAt) {
            EXPIRATIONS.remove(pos);
            return false;
        }
        return true;
    }
}
