// Stand-in for the maker's cosmetics mod net.velriro.cosmetics.CosmeticType: only the members the mod uses.
package net.velriro.cosmetics;

public enum CosmeticType {
    PIN
}
