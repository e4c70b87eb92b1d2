// Stand-in for GeckoLib 4.5 software.bernie.geckolib.animatable.GeoItem: only the members the mod uses.
package software.bernie.geckolib.animatable;

import java.util.function.Consumer;

import net.minecraft.class_310;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;

public interface GeoItem extends GeoAnimatable {
    /** Items hand their client renderers over through this consumer; nothing by default. */
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
    }

    @Override
    default double getTick(Object itemStack) {
        class_310 client = class_310.method_1551();
        return client != null && client.field_1687 != null ? client.field_1687.method_8510() : 0;
    }
}
