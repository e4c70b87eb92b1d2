// Stand-in for GeckoLib 4.5 software.bernie.geckolib.cache.object.GeoVertex: only the members the mod uses.
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

/** A corner of a cube face, in block units. */
public record GeoVertex(Vector3f position) {
}
