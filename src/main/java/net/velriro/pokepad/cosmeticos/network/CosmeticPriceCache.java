/*
 * Keeps an in-memory map from cosmetic id to slot and display name, filled from the admin client's
 * registry on a virtual thread from the mod's pool. refreshAsync builds a fresh map off-thread and
 * copies it into BY_ID only when it is non-empty, so a failed or empty fetch keeps the previous
 * entries. The loading flag makes overlapping refresh calls skip fetching. Readers use get or
 * snapshot.
 */
package net.velriro.pokepad.cosmeticos.network;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.adminapi.api.CosmeticsAdminClient;
import net.velriro.threads.ModThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CosmeticPriceCache {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    public record Priced(CosmeticsAdminClient.Slot slot, String displayName) {}
    /**
     * Concurrent so server-thread readers can look up entries while a background refresh is
     * writing.
     */
    private static final Map<String, Priced> BY_ID = new ConcurrentHashMap<>();
    private static volatile boolean loading = false;

    private CosmeticPriceCache() {}

    public static Priced get(String id) {
        return id == null ? null : BY_ID.get(id);
    }

    /**
     * A read-only view of the live map, not a copy, so later refreshes show through it.
     */
    public static Map<String, Priced> snapshot() {
        return Collections.unmodifiableMap(BY_ID);
    }

    public static void refreshAsync() {
        refreshAsync(null);
    }

    public static void refreshAsync(Runnable onComplete) {
        // A call made while a fetch is running does not wait for it. Its callback runs right away,
        // on the caller's thread, against whatever the cache holds now.
        if (loading) {
            if (onComplete != null) onComplete.run();
            return;
        }
        loading = true;
        ModThreadPoolExecutor.virtualForMod("velriro-pokepad").execute(() -> {
            try {
                List<CosmeticsAdminClient.RegistryEntry> entries = CosmeticsAdminClient.fetchRegistry();
                Map<String, Priced> next = new ConcurrentHashMap<>();
                for (CosmeticsAdminClient.RegistryEntry e : entries) {
                    // Entries whose type is null or matches no Slot constant are dropped.
                    CosmeticsAdminClient.Slot slot = parseSlot(e.type());
                    if (slot == null) continue;
                    next.put(e.id(), new Priced(slot, e.displayName()));
                }
                if (!next.isEmpty()) {
                    BY_ID.clear();
                    BY_ID.putAll(next);
                } else {
                    LOGGER.warn("[CosmeticsShop] El catálogo de adminapi vino vacío; se conserva el cache previo.");
                }
            } catch (Throwable t) {
                LOGGER.warn("[CosmeticsShop] No se pudo cargar el catálogo de precios.", t);
            } finally {
                // Runs on every outcome, including thrown errors, so the flag is cleared and the
                // callback always fires once the fetch ends.
                loading = false;
                if (onComplete != null) onComplete.run();
            }
        });
    }

    private static CosmeticsAdminClient.Slot parseSlot(String type) {
        if (type == null) return null;
        try {
            // Upper-cases with Locale.ROOT, so the match ignores case and does not depend on the
            // server locale. For example, a type "x" matches a constant X.
            return CosmeticsAdminClient.Slot.valueOf(type.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
