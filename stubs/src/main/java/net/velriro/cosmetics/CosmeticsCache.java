// Stand-in for the maker's cosmetics mod net.velriro.cosmetics.CosmeticsCache: one player's unlocked and equipped cosmetics.
package net.velriro.cosmetics;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.autoregister.LpHelper;
import net.minecraft.class_3222;

public class CosmeticsCache {

    /** type -> cosmetic id -> expiry in epoch ms (0 = permanent). */
    private final Map<CosmeticType, Map<String, Long>> unlocked = new EnumMap<>(CosmeticType.class);
    private final Map<CosmeticType, String> equipped = new EnumMap<>(CosmeticType.class);

    /** Unlocked in the cache (and not expired), or granted by the node {@code velriro.cosmetics.<type>.<id>}. */
    public synchronized boolean hasUnlocked(CosmeticType type, String id, class_3222 player) {
        Long expiry = unlocked.getOrDefault(type, Map.of()).get(id);
        if (expiry != null && (expiry == 0L || expiry > System.currentTimeMillis())) return true;
        return LpHelper.has(player.method_5667(), "velriro.cosmetics." + type.name().toLowerCase(Locale.ROOT) + "." + id);
    }

    /** Unlocks the cosmetic; {@code expiresAt} is an epoch ms, 0 for a permanent unlock. */
    public synchronized void unlockCosmetic(CosmeticType type, String id, long expiresAt) {
        unlocked.computeIfAbsent(type, t -> new ConcurrentHashMap<>()).put(id, expiresAt);
    }

    public synchronized String getEquipped(CosmeticType type) {
        return equipped.get(type);
    }

    public synchronized void equipCosmetic(CosmeticType type, String id) {
        equipped.put(type, id);
    }

    public synchronized void unequipCosmetic(CosmeticType type) {
        equipped.remove(type);
    }
}
