// Stand-in for GeckoLib 4.5 software.bernie.geckolib.animatable.client.GeoRenderProvider: only the members the mod uses.
package software.bernie.geckolib.animatable.client;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_572;
import net.minecraft.class_756;

/**
 * Renderer hooks an item hands over; both return null unless overridden.
 */
public interface GeoRenderProvider {
    default <T extends class_1309> class_572<?> getGeoArmorRenderer(T livingEntity, class_1799 itemStack,
                                                                 class_1304 equipmentSlot, class_572<T> original) {
        return null;
    }

    default class_756 getGeoItemRenderer() {
        return null;
    }
}
