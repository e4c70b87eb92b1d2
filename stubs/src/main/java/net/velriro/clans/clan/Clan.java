// Stand-in for the maker's clans mod velriro-clans: net.velriro.clans.clan.Clan (a clan and its tag as written,
// MiniMessage or & colour codes).
package net.velriro.clans.clan;

public final class Clan {
    private final String tagRaw;

    public Clan(String tagRaw) {
        this.tagRaw = tagRaw;
    }

    public String getTagRaw() {
        return tagRaw;
    }
}
