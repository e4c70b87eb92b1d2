// Stand-in for the maker's clans mod velriro-clans: net.velriro.clans.player.ClanPlayerData (one player's clan).
package net.velriro.clans.player;

import net.velriro.clans.clan.Clan;

public final class ClanPlayerData {
    private volatile Clan clan;

    /** The player's clan, or null when the player is in none. */
    public Clan getClan() {
        return clan;
    }

    public void setClan(Clan clan) {
        this.clan = clan;
    }
}
