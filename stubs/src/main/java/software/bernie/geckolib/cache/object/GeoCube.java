// Stand-in for GeckoLib 4.5 software.bernie.geckolib.cache.object.GeoCube: only the members the mod uses.
package software.bernie.geckolib.cache.object;

/** A baked cube: its six faces. */
public record GeoCube(GeoQuad[] quads) {
}
