// Stand-in for the maker's mod velriro-autoregister: net.velriro.autoregister.LpHelper (LuckPerms node checks).
// The permission table lives here; the host sets it (verb `perm <node> <true|false>`). Default: no one has a node.
package net.velriro.autoregister;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LpHelper {

    /** Key for the entries that apply to every player. */
    private static final UUID EVERYONE = new UUID(0L, 0L);
    private static final Map<UUID, Map<String, Boolean>> TABLE = new ConcurrentHashMap<>();

    private LpHelper() {}

    public static boolean has(UUID player, String node) {
        if (player != null) {
            Boolean own = TABLE.getOrDefault(player, Map.of()).get(node);
            if (own != null) {
                return own;
            }
        }
        return TABLE.getOrDefault(EVERYONE, Map.of()).getOrDefault(node, false);
    }

    /**
     * Host need (not part of the real mod): sets a node for one player, or for every player when
     * {@code player} is null. A player's own entry wins over the everyone entry.
     */
    public static void set(UUID player, String node, boolean value) {
        TABLE.computeIfAbsent(player == null ? EVERYONE : player, k -> new ConcurrentHashMap<>()).put(node, value);
    }
}
