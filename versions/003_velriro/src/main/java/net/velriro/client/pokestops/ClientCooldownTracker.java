/*
 * Tracks cooldowns per position as absolute wall-clock expiry times in one shared static
 * concurrent map. register sets or overwrites an entry, and isOnCooldown checks it against the
 * current time.
 */
package net.velriro.client.pokestops;

import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

@Environment(EnvType.CLIENT)
public final class ClientCooldownTracker {

    private static final ConcurrentHashMap<class_2338, Long> EXPIRATIONS = new ConcurrentHashMap<>();

    private ClientCooldownTracker() {
    }

    public static void register(class_2338 pos, long cooldownMs) {
        EXPIRATIONS.put(pos, System.currentTimeMillis() + cooldownMs);
    }

    public static boolean isOnCooldown(class_2338 pos) {
        Long expiresAt = EXPIRATIONS.get(pos);
        if (expiresAt == null) {
            return false;
        }
        // An entry that expires exactly now counts as finished. It is also removed here, so
        // expired positions do not stay in the map.
        if (System.currentTimeMillis() >= expiresAt) {
            EXPIRATIONS.remove(pos);
            return false;
        }
        return true;
    }
}
