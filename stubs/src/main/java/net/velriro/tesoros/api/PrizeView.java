// Stand-in for the maker's crates mod net.velriro.tesoros.api.PrizeView: only the members the mod uses.
package net.velriro.tesoros.api;

import java.util.List;

/**
 * A prize of a crate: {@code material} is an item id (optionally with components, {@code id[...]}), {@code nbt}
 * extra custom data, {@code probability} its chance in percent.
 */
public record PrizeView(String name, int amount, String material, String nbt, List<String> lore, double probability) {
}
