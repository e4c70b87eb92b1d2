// Stand-in for the maker's kits mod net.velriro.dioseskits.blueprint.KitDefinition: only the members the mod uses.
package net.velriro.dioseskits.blueprint;

import java.util.List;

/**
 * A kit. {@code price} is in DiosesCoins (0 = not for sale); {@code delay} is the cooldown in seconds
 * (0 = none, negative = can be claimed once).
 */
public record KitDefinition(String id, String title, String description, long price, int delay,
                            List<String> benefits, List<KitItemDefinition> items) {
}
