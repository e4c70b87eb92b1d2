// Stand-in for the maker's gym-medals mod medallero: net.velriro.medallero.manager.MedalManager (reached by the mod
// through reflection). Each player's medal ids, held in memory; nobody starts with a medal.
package net.velriro.medallero.manager;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MedalManager {
    private static final MedalManager INSTANCE = new MedalManager();

    private final Map<UUID, Set<String>> medals = new ConcurrentHashMap<>();

    private MedalManager() {}

    public static MedalManager getInstance() {
        return INSTANCE;
    }

    public Set<String> getMedals(UUID player) {
        return Set.copyOf(medals.getOrDefault(player, Set.of()));
    }

    /** Host need (gym leaders award medals in the real mod): the medals the player now owns. */
    public void setMedals(UUID player, Set<String> medalIds) {
        medals.put(player, Set.copyOf(medalIds));
    }
}
