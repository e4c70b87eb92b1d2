/*
 * Replaces the position lookup that method_3926 makes and raises the result by the amount
 * HatNametagOffset.computeFor returns for the rendered entity.
 */
package net.velriro.client.cosmetics.mixin;

import net.velriro.client.cosmetics.render.HatNametagOffset;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_897;
import net.minecraft.class_9064;
import net.minecraft.class_9066;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Intercepts the nametag-position lookup that {@code method_3926} performs via
 * {@link class_9066#method_55675(class_9064, int, float)} and raises the returned
 * position by the cosmetic-specific offset, so the floating nametag sits above
 * the equipped hat.
 */
@Mixin(class_897.class)
public abstract class CosmeticNametagOffsetMixin {

    /**
     * The parameters after yRot are the arguments of method_3926 itself, which the redirect passes
     * along so the entity is available here.
     */
    @Redirect(
            method = "method_3926",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_9066;method_55675(Lnet/minecraft/class_9064;IF)Lnet/minecraft/class_243;"
            )
    )
    private class_243 velriro$raiseNametagForHat(class_9066 instance, class_9064 type, int index, float yRot,
                                               class_1297 entity, class_2561 displayName, class_4587 poseStack,
                                               class_4597 bufferSource, int packedLight, float partialTick) {
        // Running the original lookup first keeps the normal placement as the base.
        class_243 base = instance.method_55675(type, index, yRot);
        // A null result is passed through unchanged rather than dereferenced.
        if (base == null) {
            return null;
        }
        float extra = HatNametagOffset.computeFor(entity);
        // With a zero offset, the original instance is returned and no vector is allocated.
        if (extra == 0f) {
            return base;
        }
        // For example, field_1351 of 2.5 with an extra of 0.3 becomes 2.8, and the other two
        // components are copied unchanged.
        return new class_243(base.field_1352, base.field_1351 + extra, base.field_1350);
    }
}
