// Stand-in for the maker's GTS mod net.velriro.gts.filter.FilterState: the browse filter and the order it asks for.
package net.velriro.gts.filter;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import net.velriro.gts.data.model.GTSListing;
import net.velriro.gts.data.model.ListingType;

public class FilterState {

    private static final String[] STAT_KEYS = {"hp", "atk", "def", "spa", "spd", "spe"};

    private ListingType listingType = ListingType.POKEMON;
    private String searchQuery;
    private SortOrder sortOrder = SortOrder.NEWEST;
    private String nature;
    private Boolean shiny;
    private String gender;
    private int minLevel;
    private int maxLevel;
    private long minPrice;
    private long maxPrice;
    private String itemCategory;
    private String teraType;
    private Boolean castrated;
    private final int[] minIvs = new int[6];
    private final int[] minEvs = new int[6];

    public ListingType getListingType() { return listingType; }
    public void setListingType(ListingType listingType) { this.listingType = listingType; }
    public void setSearchQuery(String searchQuery) { this.searchQuery = searchQuery; }
    public void setSortOrder(SortOrder sortOrder) { this.sortOrder = sortOrder; }
    public void setNature(String nature) { this.nature = nature; }
    public void setShiny(Boolean shiny) { this.shiny = shiny; }
    public void setGender(String gender) { this.gender = gender; }
    public void setMinLevel(int minLevel) { this.minLevel = minLevel; }
    public void setMaxLevel(int maxLevel) { this.maxLevel = maxLevel; }
    public void setMinPrice(long minPrice) { this.minPrice = minPrice; }
    public void setMaxPrice(long maxPrice) { this.maxPrice = maxPrice; }
    public void setItemCategory(String itemCategory) { this.itemCategory = itemCategory; }
    public void setTeraType(String teraType) { this.teraType = teraType; }
    public void setCastrated(boolean castrated) { this.castrated = castrated; }
    public void setMinIv(int index, int value) { minIvs[index] = value; }
    public void setMinEv(int index, int value) { minEvs[index] = value; }

    /** True when the listing passes every filter that is set (0 / null = no limit). */
    public boolean matches(GTSListing l) {
        if (l.getType() != listingType) return false;
        long price = l.getPrice();
        if (minPrice > 0 && price < minPrice) return false;
        if (maxPrice > 0 && price > maxPrice) return false;
        String q = searchQuery == null ? "" : searchQuery.trim().toLowerCase(Locale.ROOT);
        if (q.startsWith("@")) {
            if (!lower(l.getSellerName()).contains(q.substring(1))) return false;
            q = "";
        }
        if (l.getType() == ListingType.POKEMON) {
            GTSListing.PokemonData pd = l.getPokemonData();
            if (pd == null) return false;
            if (!q.isEmpty() && !lower(pd.getSpecies()).contains(q)) return false;
            if (nature != null && !sameId(nature, pd.getNature())) return false;
            if (shiny != null && shiny != pd.isShiny()) return false;
            if (gender != null && !gender.equalsIgnoreCase("ANY") && !gender.equalsIgnoreCase(pd.getGender())) return false;
            if (minLevel > 0 && pd.getLevel() < minLevel) return false;
            if (maxLevel > 0 && pd.getLevel() > maxLevel) return false;
            if (teraType != null && !sameId(teraType, pd.getTeraType())) return false;
            if (castrated != null && castrated != pd.isCastrated()) return false;
            for (int i = 0; i < 6; i++) {
                if (minIvs[i] > 0 && stat(pd.getIvs(), i) < minIvs[i]) return false;
                if (minEvs[i] > 0 && stat(pd.getEvs(), i) < minEvs[i]) return false;
            }
        } else {
            GTSListing.ItemData id = l.getItemData();
            if (id == null) return false;
            if (!q.isEmpty() && !lower(id.getItemId()).contains(q) && !lower(id.getDisplayName()).contains(q)) return false;
            if (itemCategory != null && !itemCategory.isBlank()) {
                String cat = itemCategory.toLowerCase(Locale.ROOT);
                String itemId = lower(id.getItemId());
                String namespace = itemId.contains(":") ? itemId.substring(0, itemId.indexOf(':')) : "minecraft";
                if (!namespace.equals(cat) && !itemId.contains(cat)) return false;
            }
        }
        return true;
    }

    /** The order of the results; ties go newest first. */
    public Comparator<GTSListing> comparator() {
        Comparator<GTSListing> newest = Comparator.comparingLong(GTSListing::getCreatedAt).reversed();
        Comparator<GTSListing> key = switch (sortOrder) {
            case NEWEST -> newest;
            case NAME_ASC -> Comparator.comparing(FilterState::nameKey);
            case NAME_DESC -> Comparator.comparing(FilterState::nameKey).reversed();
            case LEVEL_ASC -> Comparator.comparingInt(FilterState::levelKey);
            case LEVEL_DESC -> Comparator.comparingInt(FilterState::levelKey).reversed();
            case DETAILS_ASC -> Comparator.comparingInt(FilterState::detailsKey);
            case DETAILS_DESC -> Comparator.comparingInt(FilterState::detailsKey).reversed();
            case PRICE_ASC -> Comparator.comparingLong(GTSListing::getPrice);
            case PRICE_DESC -> Comparator.comparingLong(GTSListing::getPrice).reversed();
            case EXPIRES_ASC -> Comparator.comparingLong(GTSListing::getExpiresAt);
            case EXPIRES_DESC -> Comparator.comparingLong(GTSListing::getExpiresAt).reversed();
        };
        return key.thenComparing(newest);
    }

    private static String nameKey(GTSListing l) {
        if (l.getPokemonData() != null) return lower(l.getPokemonData().getSpecies());
        return l.getItemData() != null ? lower(l.getItemData().getDisplayName()) : "";
    }

    private static int levelKey(GTSListing l) {
        return l.getPokemonData() != null ? l.getPokemonData().getLevel() : 0;
    }

    /** Pokémon: IV total; items: units for sale. */
    private static int detailsKey(GTSListing l) {
        if (l.getPokemonData() != null) return l.getPokemonData().getIvTotal();
        return l.getItemData() != null ? l.getItemData().getTotalStack() : 0;
    }

    private static int stat(Map<String, Integer> stats, int index) {
        Integer v = stats == null ? null : stats.get(STAT_KEYS[index]);
        return v == null ? 0 : v;
    }

    /** Compares ids ignoring case and a leading namespace ("cobblemon:adamant" = "Adamant"). */
    private static boolean sameId(String wanted, String actual) {
        if (actual == null) return false;
        return strip(wanted).equalsIgnoreCase(strip(actual));
    }

    private static String strip(String id) {
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
