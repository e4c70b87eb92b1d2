/*
 * Singleton cache of per-player cosmetic data and render animatables. On a miss, getCosmetics
 * starts a CosmeticApiClient fetch at most once every 30 s per player and returns null.
 * setCosmetics stores the result and resets the throttle. Hat and pet animatables are kept per
 * player and reused while the definition id stays the same.
 */
package net.velriro.client.cosmetics.cosmetic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.client.cosmetics.network.CosmeticApiClient;
import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public final class CosmeticManager {

    private static final CosmeticManager INSTANCE = new CosmeticManager();

    /**
     * These maps are keyed by player UUID, and an entry is replaced only when the definition id
     * changes.
     */
    private final Map<UUID, CosmeticAnimatable> hatAnimatables = new HashMap<>();
    private final Map<UUID, CosmeticAnimatable> petAnimatables = new HashMap<>();

    private final Map<UUID, PlayerCosmetics> userData = new ConcurrentHashMap<>();
    // Throttle para re-consultas a la API: máximo 1 fetch por jugador cada 30 segundos.
    private final Map<UUID, Long> lastFetchTime = new ConcurrentHashMap<>();
    private static final long FETCH_COOLDOWN_MS = 30_000;

    private CosmeticManager() {}

    public static CosmeticManager getInstance() { return INSTANCE; }

    // ── Estado de cosméticos por jugador ──────────────────────────────────────
    // Los datos se obtienen de la API (via CosmeticApiClient).
    // Los caches Map actúan como capa de rendimiento: no se re-consulta la API
    // más de una vez cada FETCH_COOLDOWN_MS por jugador.

    @Nullable
    public PlayerCosmetics getCosmetics(UUID uuid) {
        PlayerCosmetics data = userData.get(uuid);
        if (data != null) return data;

        long now = System.currentTimeMillis();
        Long last = lastFetchTime.get(uuid);
        // Example: a miss at 0 ms fetches. Misses at 10 000 ms or 30 000 ms do not fetch. A miss
        // at 30 001 ms does, because the test is strictly greater than.
        if (last == null || now - last > FETCH_COOLDOWN_MS) {
            // The timestamp is written before the fetch so that misses while it is still running
            // are throttled.
            lastFetchTime.put(uuid, now);
            CosmeticApiClient.fetchAndApply(uuid);
        }
        // Callers get null on every miss, including the first one. Data appears only once
        // something calls setCosmetics.
        return null;
    }

    public void setCosmetics(UUID uuid, PlayerCosmetics cosmetics) {
        userData.put(uuid, cosmetics);
        lastFetchTime.remove(uuid); // resetear throttle → próxima lectura es hit seguro
    }

    // ── Animatables ───────────────────────────────────────────────────────────

    @Nullable
    public CosmeticAnimatable getOrCreateHatAnimatable(UUID uuid, CosmeticDefinition def) {
        // A null definition drops the stored animatable, so re-equipping later starts fresh.
        if (def == null) { hatAnimatables.remove(uuid); return null; }
        return hatAnimatables.compute(uuid, (k, existing) -> {
            // A matching id keeps the existing animation state, and a different id builds a new
            // animatable.
            if (existing != null && existing.getDefinition().id().equals(def.id())) return existing;
            return new CosmeticAnimatable(def);
        });
    }

    @Nullable
    public CosmeticAnimatable getOrCreatePetAnimatable(UUID uuid, CosmeticDefinition def) {
        if (def == null) { petAnimatables.remove(uuid); return null; }
        return petAnimatables.compute(uuid, (k, existing) -> {
            if (existing != null && existing.getDefinition().id().equals(def.id())) return existing;
            return new CosmeticAnimatable(def);
        });
    }

    /**
     * Clearing the fetch time lets the player's next lookup fetch at once.
     */
    public void clearPlayer(UUID uuid) {
        userData.remove(uuid);
        lastFetchTime.remove(uuid);
        hatAnimatables.remove(uuid);
        petAnimatables.remove(uuid);
    }

    public void clearAll() {
        userData.clear();
        lastFetchTime.clear();
        hatAnimatables.clear();
        petAnimatables.clear();
    }
}
