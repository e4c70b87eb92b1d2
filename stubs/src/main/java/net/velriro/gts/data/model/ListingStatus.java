// Stand-in for the maker's GTS mod net.velriro.gts.data.model.ListingStatus: only the members the mod uses.
package net.velriro.gts.data.model;

public enum ListingStatus {
    ACTIVE,
    SOLD,
    CANCELLED
}
