// Stand-in for Placeholder API 2.x eu.pb4.placeholders.api.PlaceholderContext: only the members the mod uses.
package eu.pb4.placeholders.api;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Who a placeholder is parsed for. */
public record PlaceholderContext(MinecraftServer server, class_3222 player) {
    public static PlaceholderContext of(class_3222 player) {
        return new PlaceholderContext(player.method_5682(), player);
    }

    public boolean hasPlayer() {
        return player != null;
    }
}
