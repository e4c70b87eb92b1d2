// Stand-in for the maker's shop mod net.velriro.shop.api.ShopItemView: only the members the mod uses.
package net.velriro.shop.api;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/** An article of a shop: prices, currency, and either a vanilla item or console commands to deliver. */
public final class ShopItemView {

    private final String id;
    private final String categoryId;
    private final String itemId;
    private final String displayName;
    private final List<String> lore;
    private final double buyPrice;
    private final double sellPrice;
    private final int discountPercent;
    private final String currencyId;
    private final boolean canBuy;
    private final boolean canSell;
    private final String base64;
    private final int customModelData;
    private final List<String> commands;

    ShopItemView(String id, String categoryId, String itemId, String displayName, List<String> lore, double buyPrice,
                 double sellPrice, int discountPercent, String currencyId, String base64, int customModelData,
                 List<String> commands) {
        this.id = id;
        this.categoryId = categoryId;
        this.itemId = itemId;
        this.displayName = displayName;
        this.lore = List.copyOf(lore);
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.discountPercent = discountPercent;
        this.currencyId = currencyId;
        this.canBuy = buyPrice > 0;
        this.canSell = sellPrice > 0 && commands.isEmpty();
        this.base64 = base64;
        this.customModelData = customModelData;
        this.commands = List.copyOf(commands);
    }

    public String getId() { return id; }
    public String getCategoryId() { return categoryId; }
    /** The vanilla item delivered or taken (also the icon). */
    public String getItemId() { return itemId; }
    public String getDisplayName() { return displayName; }
    public List<String> getLore() { return lore; }
    public boolean canBuy() { return canBuy; }
    public boolean canSell() { return canSell; }
    public Optional<String> getBase64() { return Optional.ofNullable(base64); }
    public int getCustomModelData() { return customModelData; }
    public boolean hasCommands() { return !commands.isEmpty(); }
    public List<String> getCommands() { return commands; }
    /** The article's currency, or the shop's when the article names none. */
    public String getEffectiveCurrencyId() { return currencyId; }
    public double getSellPrice() { return sellPrice; }

    /** The buy price after the article's discount. */
    public double getEffectiveBuyPrice() {
        return buyPrice * (100 - discountPercent) / 100.0;
    }

    public String getFormattedEffectiveBuyPrice() {
        return format(getEffectiveBuyPrice());
    }

    public String getFormattedSellPrice() {
        return format(sellPrice);
    }

    private static String format(double price) {
        return String.format(Locale.GERMANY, "%,d", Math.round(price));
    }
}
