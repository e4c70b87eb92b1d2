// Stand-in for the maker's clans mod velriro-clans: net.velriro.clans.manager.ClansManager (reached by the mod
// through reflection). Who is in which clan, held in memory; nobody starts in a clan.
package net.velriro.clans.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.clans.clan.Clan;
import net.velriro.clans.player.ClanPlayerData;

public final class ClansManager {
    private static final ClansManager INSTANCE = new ClansManager();

    private final Map<UUID, ClanPlayerData> players = new ConcurrentHashMap<>();

    private ClansManager() {}

    public static ClansManager getInstance() {
        return INSTANCE;
    }

    /** The player's clan data, or null for a player the clans mod has never seen. */
    public ClanPlayerData getPlayerData(UUID player) {
        return players.get(player);
    }

    /** Host need (players found or join clans by command in the real mod): the player is now in the clan. */
    public void join(UUID player, Clan clan) {
        players.computeIfAbsent(player, k -> new ClanPlayerData()).setClan(clan);
    }
}
