// Stand-in for the maker's GTS mod net.velriro.gts.data.model.GTSListing: a listing kept in memory with its goods.
package net.velriro.gts.data.model;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;

public class GTSListing {

    private final String id = UUID.randomUUID().toString();
    private final ListingType type;
    private final String sellerUUID;
    private final String sellerName;
    private final long createdAt;
    private final long expiresAt;
    private final PokemonData pokemonData;
    private final ItemData itemData;
    private final long pokemonPrice;
    private ListingStatus status = ListingStatus.ACTIVE;

    private GTSListing(ListingType type, String sellerUUID, String sellerName, int durationHours,
                       PokemonData pokemonData, ItemData itemData, long pokemonPrice) {
        this.type = type;
        this.sellerUUID = sellerUUID;
        this.sellerName = sellerName;
        this.createdAt = System.currentTimeMillis();
        this.expiresAt = createdAt + durationHours * 3_600_000L;
        this.pokemonData = pokemonData;
        this.itemData = itemData;
        this.pokemonPrice = pokemonPrice;
    }

    public static GTSListing ofPokemon(UUID seller, String sellerName, PokemonData data, long price, int durationHours) {
        return new GTSListing(ListingType.POKEMON, seller.toString(), sellerName, durationHours, data, null, price);
    }

    public static GTSListing ofItem(UUID seller, String sellerName, ItemData data, int durationHours) {
        return new GTSListing(ListingType.ITEM, seller.toString(), sellerName, durationHours, null, data, 0L);
    }

    public String getId() { return id; }
    public ListingType getType() { return type; }
    public String getSellerUUID() { return sellerUUID; }
    public String getSellerName() { return sellerName; }
    public long getCreatedAt() { return createdAt; }
    public long getExpiresAt() { return expiresAt; }
    public PokemonData getPokemonData() { return pokemonData; }
    public ItemData getItemData() { return itemData; }

    public synchronized ListingStatus getStatus() { return status; }

    /** Moves the status from {@code expected} to {@code next}; false when someone else changed it first. */
    public synchronized boolean changeStatus(ListingStatus expected, ListingStatus next) {
        if (status != expected) return false;
        status = next;
        return true;
    }

    /** Pokémon: the asking price; items: the price of one unit (what the PokePad shows as "Precio/u"). */
    public long getPrice() {
        return type == ListingType.POKEMON ? pokemonPrice : itemData.getPricePerUnit();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    /** Time left as "2d 3h", "5h 12m", "12m", "<1m", or "Expirada". */
    public String getRemainingTime() {
        long ms = expiresAt - System.currentTimeMillis();
        if (ms <= 0) return "Expirada";
        long minutes = ms / 60_000L;
        long days = minutes / 1440, hours = (minutes % 1440) / 60, mins = minutes % 60;
        if (days > 0) return days + "d " + hours + "h";
        if (hours > 0) return hours + "h " + mins + "m";
        if (mins > 0) return mins + "m";
        return "<1m";
    }

    /** A snapshot of a listed Pokémon, plus the Pokémon itself to hand over. */
    public static class PokemonData {
        private final Pokemon pokemon;
        private final String species;
        private final int level;
        private final String nature;
        private final String ability;
        private final String gender;
        private final boolean shiny;
        private final Map<String, Integer> ivs;
        private final Map<String, Integer> evs;
        private final int friendship;
        private final String otName;
        private final String teraType;
        private final String heldItemNbt;
        private final List<String> moves;
        private final boolean castrated;

        public PokemonData(Pokemon pokemon, String species, int level, String nature, String ability, String gender,
                           boolean shiny, Map<String, Integer> ivs, Map<String, Integer> evs, int friendship,
                           String otName, String teraType, String heldItemNbt, List<String> moves, boolean castrated) {
            this.pokemon = pokemon;
            this.species = species;
            this.level = level;
            this.nature = nature;
            this.ability = ability;
            this.gender = gender;
            this.shiny = shiny;
            this.ivs = ivs;
            this.evs = evs;
            this.friendship = friendship;
            this.otName = otName;
            this.teraType = teraType;
            this.heldItemNbt = heldItemNbt;
            this.moves = moves;
            this.castrated = castrated;
        }

        public Pokemon getPokemon() { return pokemon; }
        public String getSpecies() { return species; }
        public int getLevel() { return level; }
        public String getNature() { return nature; }
        public String getAbility() { return ability; }
        public String getGender() { return gender; }
        public boolean isShiny() { return shiny; }
        public Map<String, Integer> getIvs() { return ivs; }
        public Map<String, Integer> getEvs() { return evs; }
        public int getFriendship() { return friendship; }
        public String getOtName() { return otName; }
        public String getTeraType() { return teraType; }
        public String getHeldItemNbt() { return heldItemNbt; }
        public List<String> getMoves() { return moves; }
        public boolean isCastrated() { return castrated; }

        public int getIvTotal() {
            int total = 0;
            for (Integer v : ivs.values()) total += v != null ? v : 0;
            return total;
        }
    }

    /** A listed item stack: the stack kept aside and how many units are still for sale. */
    public static class ItemData {
        private final class_1799 stack;
        private final String itemId;
        private final String displayName;
        private final String itemNBT;
        private final long pricePerUnit;
        private int totalStack;

        public ItemData(class_1799 stack, String itemId, String displayName, String itemNBT, long pricePerUnit) {
            this.stack = stack.method_7972();
            this.itemId = itemId;
            this.displayName = displayName;
            this.itemNBT = itemNBT;
            this.pricePerUnit = pricePerUnit;
            this.totalStack = stack.method_7947();
        }

        public String getItemId() { return itemId; }
        public String getDisplayName() { return displayName; }
        public String getItemNBT() { return itemNBT; }
        public long getPricePerUnit() { return pricePerUnit; }
        public synchronized int getTotalStack() { return totalStack; }

        /** Takes {@code amount} units off the sale; false when fewer are left. */
        public synchronized boolean take(int amount) {
            if (amount <= 0 || amount > totalStack) return false;
            totalStack -= amount;
            return true;
        }

        /** Puts units back on sale (a payment that failed). */
        public synchronized void putBack(int amount) {
            totalStack += amount;
        }

        /** A fresh stack of {@code amount} units of the listed item, with its components. */
        public class_1799 copyOf(int amount) {
            return stack.method_46651(amount);
        }
    }
}
