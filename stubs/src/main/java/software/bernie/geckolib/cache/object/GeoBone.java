// Stand-in for GeckoLib 4.5 software.bernie.geckolib.cache.object.GeoBone: only the members the mod uses.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

/** A named bone of a baked model with its cubes, child bones and scale. */
public class GeoBone {
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private float scaleX = 1;
    private float scaleY = 1;
    private float scaleZ = 1;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    public List<GeoCube> getCubes() {
        return cubes;
    }

    public void updateScale(float xScale, float yScale, float zScale) {
        this.scaleX = xScale;
        this.scaleY = yScale;
        this.scaleZ = zScale;
    }

}
