// Stand-in for the maker's GTS mod net.velriro.gts.api.GTSApi: sell, buy, cancel and reclaim GTS listings.
package net.velriro.gts.api;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.PokemonStats;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.velriro.economy.api.EconomyAPI;
import net.velriro.economy.api.transaction.TransactionResult;
import net.velriro.gts.config.GTSConfig;
import net.velriro.gts.data.model.GTSListing;
import net.velriro.gts.data.model.ListingStatus;
import net.velriro.gts.data.model.ListingType;
import net.velriro.gts.data.repository.GTSRepository;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GTSApi {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-gts");
    private static final GTSApi INSTANCE = new GTSApi();
    /** The GTS trades in PokéDólares. */
    private static final String CURRENCY = "pokedolares";
    private static final String EGG_SPECIES_ID = "cobblemon:daycare_egg";
    private static final String CASTRATED_KEY = "daycareCastrated";

    private GTSApi() {}

    public static GTSApi getInstance() {
        return INSTANCE;
    }

    /** Eggs and Pokémon marked untradeable cannot be listed. */
    public static boolean isSellable(Pokemon pokemon) {
        if (pokemon == null) return false;
        try {
            return pokemon.getTradeable()
                    && !EGG_SPECIES_ID.equals(String.valueOf(pokemon.getSpecies().getResourceIdentifier()));
        } catch (Exception e) {
            return false;
        }
    }

    // ===== Sell =====

    /** Takes the Pokémon out of the seller's party and lists it. */
    public void createPokemonListing(class_3222 seller, Pokemon pokemon, long price, int durationH, Consumer<Boolean> done) {
        if (price <= 0 || !isSellable(pokemon)) { done.accept(false); return; }
        GTSListing.PokemonData data = snapshot(seller, pokemon);
        if (!Cobblemon.INSTANCE.getStorage().getParty(seller).remove(pokemon)) { done.accept(false); return; }
        GTSRepository.save(GTSListing.ofPokemon(seller.method_5667(), seller.method_7334().getName(), data,
                price, allowedDuration(durationH)));
        done.accept(true);
    }

    /** Takes {@code quantity} units off the given inventory stack and lists them at a price per unit. */
    public void createItemListing(class_3222 seller, class_1799 stack, int quantity, long pricePerUnit, int durationH,
                                  Consumer<Boolean> done) {
        if (pricePerUnit <= 0 || stack == null || stack.method_7960() || quantity <= 0 || quantity > stack.method_7947()) {
            done.accept(false);
            return;
        }
        class_1799 listed = stack.method_46651(quantity);
        class_2960 key = class_7923.field_41178.method_10221(listed.method_7909());
        String nbt = "";
        try { nbt = listed.method_57376(seller.method_56673(), new class_2487()).toString(); } catch (Exception ignored) {}
        GTSListing.ItemData data = new GTSListing.ItemData(listed, key != null ? key.toString() : "minecraft:air",
                listed.method_7964().getString(), nbt, pricePerUnit);
        stack.method_7934(quantity);
        GTSRepository.save(GTSListing.ofItem(seller.method_5667(), seller.method_7334().getName(), data,
                allowedDuration(durationH)));
        done.accept(true);
    }

    // ===== Buy =====

    /**
     * The buyer pays the seller the asking price and gets the Pokémon in the party. The listing is marked SOLD
     * before the payment, so a second buyer is refused; it goes back on sale if the payment fails.
     */
    public void buyPokemonListing(class_3222 buyer, GTSListing listing, Consumer<Boolean> done) {
        if (listing.getType() != ListingType.POKEMON || listing.getPokemonData() == null
                || isSeller(buyer, listing) || listing.isExpired()
                || !listing.changeStatus(ListingStatus.ACTIVE, ListingStatus.SOLD)) {
            done.accept(false);
            return;
        }
        pay(buyer, listing, listing.getPrice(), paid -> {
            if (!paid) {
                listing.changeStatus(ListingStatus.SOLD, ListingStatus.ACTIVE);
                done.accept(false);
                return;
            }
            givePokemon(buyer, listing.getPokemonData().getPokemon());
            done.accept(true);
        });
    }

    /** The buyer pays {@code quantity} units; the units go to the inventory (dropped when full). */
    public void buyItemListing(class_3222 buyer, GTSListing listing, int quantity, Consumer<Boolean> done) {
        GTSListing.ItemData data = listing.getItemData();
        if (listing.getType() != ListingType.ITEM || data == null || isSeller(buyer, listing) || listing.isExpired()) {
            done.accept(false);
            return;
        }
        boolean reserved;
        synchronized (listing) {
            reserved = listing.getStatus() == ListingStatus.ACTIVE && data.take(quantity);
            if (reserved && data.getTotalStack() == 0) listing.changeStatus(ListingStatus.ACTIVE, ListingStatus.SOLD);
        }
        if (!reserved) { done.accept(false); return; }
        pay(buyer, listing, data.getPricePerUnit() * quantity, paid -> {
            if (!paid) {
                synchronized (listing) {
                    data.putBack(quantity);
                    listing.changeStatus(ListingStatus.SOLD, ListingStatus.ACTIVE);
                }
                done.accept(false);
                return;
            }
            giveItems(buyer, data.copyOf(quantity));
            done.accept(true);
        });
    }

    // ===== Withdraw =====

    /** The seller (or, with {@code admin}, anyone) takes the listing down; what is left goes back to the player. */
    public void cancelListing(class_3222 player, GTSListing listing, boolean admin, Consumer<Boolean> done) {
        if (!admin && !isSeller(player, listing)) { done.accept(false); return; }
        done.accept(withdraw(player, listing));
    }

    /** Takes down every listing of the player still in ACTIVE status (expired ones too); reports how many. */
    public void reclaimAllActiveListings(class_3222 player, Consumer<Integer> done) {
        GTSRepository.findBySellerActive(player.method_5667().toString()).thenAccept(listings -> {
            int count = 0;
            for (GTSListing l : listings) {
                if (withdraw(player, l)) count++;
            }
            done.accept(count);
        });
    }

    private boolean withdraw(class_3222 player, GTSListing listing) {
        int left = 0;
        synchronized (listing) {
            if (!listing.changeStatus(ListingStatus.ACTIVE, ListingStatus.CANCELLED)) return false;
            if (listing.getType() == ListingType.ITEM) {
                left = listing.getItemData().getTotalStack();
                if (!listing.getItemData().take(left)) left = 0;
            }
        }
        if (listing.getType() == ListingType.POKEMON) {
            givePokemon(player, listing.getPokemonData().getPokemon());
        } else if (left > 0) {
            giveItems(player, listing.getItemData().copyOf(left));
        }
        return true;
    }

    // ===== Helpers =====

    private static boolean isSeller(class_3222 player, GTSListing listing) {
        return listing.getSellerUUID().equals(player.method_5667().toString());
    }

    private static int allowedDuration(int hours) {
        GTSConfig config = GTSConfig.getInstance();
        return config.getAllowedDurationHours().contains(hours) ? hours : config.getDefaultDurationHours();
    }

    /** Moves {@code amount} PokéDólares from the buyer to the seller; reports on the server thread. */
    private static void pay(class_3222 buyer, GTSListing listing, long amount, Consumer<Boolean> after) {
        UUID seller = UUID.fromString(listing.getSellerUUID());
        EconomyAPI.createTransaction()
                .from(buyer.method_5667())
                .to(seller)
                .amount(amount)
                .currency(CURRENCY)
                .execute()
                .exceptionally(ex -> {
                    LOGGER.error("[GTS] Payment for listing {} failed", listing.getId(), ex);
                    return TransactionResult.ERROR;
                })
                .thenAccept(result -> buyer.field_13995.execute(() -> after.accept(result == TransactionResult.SUCCESS)));
    }

    private static void givePokemon(class_3222 player, Pokemon pokemon) {
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
    }

    private static void giveItems(class_3222 player, class_1799 stack) {
        int left = stack.method_7947();
        int max = Math.max(1, stack.method_7914());
        while (left > 0) {
            int n = Math.min(max, left);
            class_1799 part = stack.method_46651(n);
            player.method_31548().method_7394(part);
            if (!part.method_7960()) player.method_7328(part, false);
            left -= n;
        }
    }

    private static GTSListing.PokemonData snapshot(class_3222 owner, Pokemon pk) {
        String nature = "";
        try { nature = pk.getNature().getName().method_12832(); } catch (Exception ignored) {}
        String ability = "";
        try { ability = pk.getAbility().getName(); } catch (Exception ignored) {}
        String tera = null;
        try { if (pk.getTeraType() != null) tera = pk.getTeraType().getName(); } catch (Exception ignored) {}
        String held = null;
        try {
            class_1799 item = pk.heldItem();
            if (item != null && !item.method_7960()) held = item.method_57376(owner.method_56673(), new class_2487()).toString();
        } catch (Exception ignored) {}
        List<String> moves = new ArrayList<>();
        try { pk.getMoveSet().forEach(m -> { if (m != null) moves.add(m.getName()); }); } catch (Exception ignored) {}
        String ot = null;
        try { ot = pk.getOriginalTrainerName(); } catch (Exception ignored) {}
        boolean castrated = false;
        try { castrated = pk.getPersistentData().method_10577(CASTRATED_KEY); } catch (Exception ignored) {}
        return new GTSListing.PokemonData(pk, pk.getSpecies().getName(), pk.getLevel(), nature, ability,
                pk.getGender().name(), pk.getShiny(), stats(pk.getIvs()), stats(pk.getEvs()), pk.getFriendship(),
                ot, tera, held, moves, castrated);
    }

    private static Map<String, Integer> stats(PokemonStats stats) {
        Map<String, Integer> out = new LinkedHashMap<>();
        String[] keys = {"hp", "atk", "def", "spa", "spd", "spe"};
        Stats[] order = {Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED};
        for (int i = 0; i < keys.length; i++) {
            Integer v = stats != null ? stats.get(order[i]) : null;
            out.put(keys[i], v != null ? v : 0);
        }
        return out;
    }
}
