// Stand-in for the maker's shop mod net.velriro.shop.api.ShopView: only the members the mod uses.
package net.velriro.shop.api;

import java.util.List;
import java.util.Optional;

public final class ShopView {

    private final boolean buyEnabled;
    private final boolean sellEnabled;
    private final boolean skipCategoryIfSingle;
    private final List<ShopCategoryView> categories;

    ShopView(boolean buyEnabled, boolean sellEnabled, boolean skipCategoryIfSingle,
             List<ShopCategoryView> categories) {
        this.buyEnabled = buyEnabled;
        this.sellEnabled = sellEnabled;
        this.skipCategoryIfSingle = skipCategoryIfSingle;
        this.categories = List.copyOf(categories);
    }

    /** The shop is built whole when the API loads, so it is always ready once it exists. */
    public boolean isReady() { return true; }
    public boolean isBuyEnabled() { return buyEnabled; }
    public boolean isSellEnabled() { return sellEnabled; }
    public boolean isSkipCategoryIfSingle() { return skipCategoryIfSingle; }
    public List<ShopCategoryView> getCategories() { return categories; }

    public Optional<ShopCategoryView> getCategory(String categoryId) {
        return categories.stream().filter(c -> c.getId().equals(categoryId)).findFirst();
    }

    /** The article {@code itemId} in any category of this shop. */
    public Optional<ShopItemView> findItem(String itemId) {
        for (ShopCategoryView c : categories) {
            for (ShopItemView i : c.items()) {
                if (i.getId().equals(itemId)) return Optional.of(i);
            }
        }
        return Optional.empty();
    }
}
