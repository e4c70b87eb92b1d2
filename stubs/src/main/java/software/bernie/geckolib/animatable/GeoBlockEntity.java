// Stand-in for GeckoLib 4.5 software.bernie.geckolib.animatable.GeoBlockEntity: only the members the mod uses.
package software.bernie.geckolib.animatable;

import net.minecraft.class_1937;
import net.minecraft.class_2586;

public interface GeoBlockEntity extends GeoAnimatable {
    @Override
    default double getTick(Object blockEntity) {
        class_1937 world = ((class_2586) this).method_10997();
        return world == null ? 0 : world.method_8510();
    }

    /**
     * Starts the triggerable animation {@code animName} of the controller {@code controllerName}.
     * Server and client share one process here, so the call reaches the block entity's own
     * animation manager directly instead of going through a sync packet.
     */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(0).tryTriggerAnimation(controllerName, animName);
    }

    /** Stops the triggered animation of the named controller (see {@link #triggerAnim}). */
    default void stopTriggeredAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(0).stopTriggeredAnimation(controllerName, animName);
    }
}
