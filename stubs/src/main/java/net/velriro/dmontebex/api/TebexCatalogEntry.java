// Stand-in for the maker's mod dmontebex: net.velriro.dmontebex.api.TebexCatalogEntry (one package of the Tebex
// store catalogue: its price in DiosesCoins and its discount).
package net.velriro.dmontebex.api;

public final class TebexCatalogEntry {

    private final long diosesCoinsPrice;
    private final String discountPercent;

    TebexCatalogEntry(long diosesCoinsPrice, String discountPercent) {
        this.diosesCoinsPrice = diosesCoinsPrice;
        this.discountPercent = discountPercent == null || discountPercent.isBlank() ? "0" : discountPercent.trim();
    }

    public long diosesCoinsPrice() {
        return diosesCoinsPrice;
    }

    public boolean hasDiscount() {
        try {
            return Double.parseDouble(discountPercent) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String discountPercent() {
        return discountPercent;
    }
}
