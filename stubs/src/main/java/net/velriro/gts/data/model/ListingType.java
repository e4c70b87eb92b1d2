// Stand-in for the maker's GTS mod net.velriro.gts.data.model.ListingType: only the members the mod uses.
package net.velriro.gts.data.model;

public enum ListingType {
    POKEMON,
    ITEM
}
