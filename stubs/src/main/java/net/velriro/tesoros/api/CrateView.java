// Stand-in for the maker's crates mod net.velriro.tesoros.api.CrateView: only the members the mod uses.
package net.velriro.tesoros.api;

import java.util.List;

public record CrateView(String id, String displayName, List<String> description, KeyView key, List<PrizeView> prizes) {

    /** The key that opens the crate; {@code material} is its item id. */
    public record KeyView(String material) {}
}
