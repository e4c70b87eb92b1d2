// Stand-in for the maker's shop mod net.velriro.shop.api.ShopCategoryView: only the members the mod uses.
package net.velriro.shop.api;

import java.util.List;
import java.util.Optional;

/** A category of a shop: its menu slot (negative = hidden), its articles in pages, or a link to another shop. */
public final class ShopCategoryView {

    private final String id;
    private final String displayName;
    private final String icon;
    private final String texture;
    private final int customModelData;
    private final int slot;
    private final String refShopId;
    private final int pageSize;
    private final List<ShopItemView> items;

    ShopCategoryView(String id, String displayName, String icon, String texture, int customModelData, int slot,
                     String refShopId, int pageSize, List<ShopItemView> items) {
        this.id = id;
        this.displayName = displayName;
        this.icon = icon;
        this.texture = texture;
        this.customModelData = customModelData;
        this.slot = slot;
        this.refShopId = refShopId;
        this.pageSize = pageSize;
        this.items = List.copyOf(items);
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getIcon() { return icon; }
    public Optional<String> getTexture() { return Optional.ofNullable(texture); }
    public int getCustomModelData() { return customModelData; }
    public int getSlot() { return slot; }
    public boolean hasRefShop() { return refShopId != null; }
    public Optional<String> getRefShopId() { return Optional.ofNullable(refShopId); }

    List<ShopItemView> items() { return items; }

    public int getResolvedTotalPages() {
        return Math.max(1, (items.size() + pageSize - 1) / pageSize);
    }

    /** The articles of page {@code page} (1-based); empty past the last page. */
    public List<ShopItemView> getItemsByPage(int page) {
        int from = (page - 1) * pageSize;
        if (page < 1 || from >= items.size()) return List.of();
        return items.subList(from, Math.min(items.size(), from + pageSize));
    }
}
