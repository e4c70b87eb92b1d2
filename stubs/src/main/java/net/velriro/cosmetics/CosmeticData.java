// Stand-in for the maker's cosmetics mod net.velriro.cosmetics.CosmeticData: only the members the mod uses.
package net.velriro.cosmetics;

public class CosmeticData {

    private final String id;
    private final String displayName;

    public CosmeticData(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
