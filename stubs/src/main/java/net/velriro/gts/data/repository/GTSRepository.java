// Stand-in for the maker's GTS mod net.velriro.gts.data.repository.GTSRepository: listings kept in memory.
package net.velriro.gts.data.repository;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.gts.data.model.GTSListing;
import net.velriro.gts.data.model.ListingStatus;
import net.velriro.gts.filter.FilterState;

public final class GTSRepository {

    private static final Map<String, GTSListing> LISTINGS = new ConcurrentHashMap<>();

    private GTSRepository() {}

    public static void save(GTSListing listing) {
        LISTINGS.put(listing.getId(), listing);
    }

    public static CompletableFuture<Optional<GTSListing>> findById(String id) {
        return CompletableFuture.completedFuture(Optional.ofNullable(id == null ? null : LISTINGS.get(id)));
    }

    /** Active, unexpired listings that pass the filter. */
    public static CompletableFuture<Long> countActive(FilterState filter) {
        return CompletableFuture.completedFuture(
                LISTINGS.values().stream().filter(l -> isOnSale(l) && filter.matches(l)).count());
    }

    /** One page (0-based) of the active, unexpired listings that pass the filter, in the filter's order. */
    public static CompletableFuture<List<GTSListing>> findActive(FilterState filter, int page, int perPage) {
        List<GTSListing> rows = LISTINGS.values().stream()
                .filter(l -> isOnSale(l) && filter.matches(l))
                .sorted(filter.comparator())
                .skip((long) Math.max(0, page) * perPage)
                .limit(perPage)
                .toList();
        return CompletableFuture.completedFuture(rows);
    }

    /** The seller's listings still in ACTIVE status (expired ones included, so they can be reclaimed). */
    public static CompletableFuture<List<GTSListing>> findBySellerActive(String sellerUuid) {
        List<GTSListing> rows = LISTINGS.values().stream()
                .filter(l -> l.getStatus() == ListingStatus.ACTIVE && l.getSellerUUID().equals(sellerUuid))
                .sorted((a, b) -> Long.compare(b.getCreatedAt(), a.getCreatedAt()))
                .toList();
        return CompletableFuture.completedFuture(rows);
    }

    private static boolean isOnSale(GTSListing l) {
        return l.getStatus() == ListingStatus.ACTIVE && !l.isExpired();
    }
}
