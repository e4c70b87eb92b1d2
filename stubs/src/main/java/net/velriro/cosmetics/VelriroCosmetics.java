// Stand-in for the maker's cosmetics mod main class net.velriro.cosmetics.VelriroCosmetics: per-player caches in memory.
package net.velriro.cosmetics;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class VelriroCosmetics {

    private static final VelriroCosmetics INSTANCE = new VelriroCosmetics();

    private final Map<UUID, CosmeticsCache> caches = new ConcurrentHashMap<>();

    private VelriroCosmetics() {}

    public static VelriroCosmetics getInstance() {
        return INSTANCE;
    }

    /** The player's cache, created empty on first use. */
    public static CompletableFuture<CosmeticsCache> getCacheAsync(class_3222 player) {
        UUID uuid = player.method_5667();
        return CompletableFuture.completedFuture(INSTANCE.caches.computeIfAbsent(uuid, k -> new CosmeticsCache()));
    }

    /** Equips the cosmetic on the player if the player has it unlocked. */
    public void equipCosmetic(class_3222 player, CosmeticType type, String id) {
        CosmeticsCache cache = caches.computeIfAbsent(player.method_5667(), k -> new CosmeticsCache());
        if (cache.hasUnlocked(type, id, player)) cache.equipCosmetic(type, id);
    }

    public void unequipCosmetic(class_3222 player, CosmeticType type) {
        CosmeticsCache cache = caches.get(player.method_5667());
        if (cache != null) cache.unequipCosmetic(type);
    }
}
