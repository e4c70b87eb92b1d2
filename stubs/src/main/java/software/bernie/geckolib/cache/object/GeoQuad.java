// Stand-in for GeckoLib 4.5 software.bernie.geckolib.cache.object.GeoQuad: only the members the mod uses.
package software.bernie.geckolib.cache.object;

/** One face of a cube: four vertices. */
public record GeoQuad(GeoVertex[] vertices) {
}
