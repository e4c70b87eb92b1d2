// Stand-in for the maker's kits mod net.velriro.dioseskits.blueprint.KitItemDefinition: only the members the mod uses.
package net.velriro.dioseskits.blueprint;

import java.util.List;
import java.util.Map;

/**
 * One entry of a kit: an item ({@code type} is an item id) or, with {@code type: command}, console commands
 * where {@code {player}} stands for the player's name.
 */
public record KitItemDefinition(String type, int amount, String name, List<String> lore, Map<String, Integer> enchants,
                                List<String> flags, Map<String, Object> meta, List<String> commands) {

    public boolean esItemDeComando() {
        return "command".equalsIgnoreCase(type) || (commands != null && !commands.isEmpty());
    }
}
