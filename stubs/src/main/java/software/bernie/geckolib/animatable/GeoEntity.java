// Stand-in for GeckoLib 4.5 software.bernie.geckolib.animatable.GeoEntity: only the members the mod uses.
package software.bernie.geckolib.animatable;

import net.minecraft.class_1297;
import net.minecraft.class_1937;

public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        class_1937 world = ((class_1297) this).method_37908();
        return world == null ? 0 : world.method_8510();
    }
}
