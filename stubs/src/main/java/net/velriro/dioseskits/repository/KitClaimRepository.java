// Stand-in for the maker's kits mod net.velriro.dioseskits.repository.KitClaimRepository: claims kept in memory per player.
package net.velriro.dioseskits.repository;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public final class KitClaimRepository {

    private static final KitClaimRepository INSTANCE = new KitClaimRepository();

    /** "uuid:kitId" -> epoch ms of the last claim. */
    private final Map<String, Long> lastClaims = new ConcurrentHashMap<>();
    /** "uuid:kitId" -> the claim time before the latest claim (absent = none), for a rollback. */
    private final Map<String, Long> previousClaims = new ConcurrentHashMap<>();

    private KitClaimRepository() {}

    public static KitClaimRepository getInstance() {
        return INSTANCE;
    }

    /** Seconds until the kit can be claimed again: 0 = ready, -1 = a one-time kit already claimed. */
    public CompletableFuture<Long> getRemainingCooldown(UUID player, String kitId, int delaySeconds) {
        return CompletableFuture.completedFuture(remaining(key(player, kitId), delaySeconds));
    }

    public CompletableFuture<Boolean> canClaim(UUID player, String kitId, int delaySeconds) {
        return CompletableFuture.completedFuture(remaining(key(player, kitId), delaySeconds) == 0L);
    }

    /** Records the claim now, if the cooldown allows it; false otherwise. */
    public CompletableFuture<Boolean> performClaim(UUID player, String kitId, int delaySeconds) {
        String key = key(player, kitId);
        synchronized (this) {
            if (remaining(key, delaySeconds) != 0L) return CompletableFuture.completedFuture(false);
            Long before = lastClaims.put(key, System.currentTimeMillis());
            if (before != null) previousClaims.put(key, before);
            else previousClaims.remove(key);
        }
        return CompletableFuture.completedFuture(true);
    }

    /** Undoes the latest claim (the items could not be delivered). */
    public synchronized void rollbackClaim(UUID player, String kitId) {
        String key = key(player, kitId);
        Long before = previousClaims.remove(key);
        if (before != null) lastClaims.put(key, before);
        else lastClaims.remove(key);
    }

    private long remaining(String key, int delaySeconds) {
        Long last = lastClaims.get(key);
        if (last == null || delaySeconds == 0) return 0L;
        if (delaySeconds < 0) return -1L;
        long leftMs = last + delaySeconds * 1000L - System.currentTimeMillis();
        return leftMs <= 0 ? 0L : (leftMs + 999L) / 1000L;
    }

    private static String key(UUID player, String kitId) {
        return player + ":" + kitId;
    }
}
