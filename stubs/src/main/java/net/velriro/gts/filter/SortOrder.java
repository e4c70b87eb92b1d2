// Stand-in for the maker's GTS mod net.velriro.gts.filter.SortOrder: the orders the PokePad client asks for.
package net.velriro.gts.filter;

public enum SortOrder {
    NEWEST,
    NAME_ASC,
    NAME_DESC,
    LEVEL_ASC,
    LEVEL_DESC,
    DETAILS_ASC,
    DETAILS_DESC,
    PRICE_ASC,
    PRICE_DESC,
    EXPIRES_ASC,
    EXPIRES_DESC
}
