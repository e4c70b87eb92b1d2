// Stand-in for the maker's hunts mod net.velriro.cazas.api.RotationSnapshot: only the members the mod uses.
package net.velriro.cazas.api;

import java.util.List;
import java.util.Set;

import net.velriro.cazas.data.CazaDef;

/** The current rotation as one player sees it; {@code claimed} holds the caza ids the player completed. */
public record RotationSnapshot(String rotationId, long expiresAt, List<CazaDef> capturas, List<CazaDef> crianza,
                               Set<String> claimed) {
}
