/*
 * Runs ArmorBodyCoverage.apply at the end of class_572.method_17087, passing that method's entity,
 * so its visibility choices override any set earlier in the method.
 */
package net.velriro.client.armors.mixin;

import net.velriro.client.armors.ArmorBodyCoverage;
import net.minecraft.class_1309;
import net.minecraft.class_572;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_572.class)
public abstract class HumanoidModelMixin {
	@Inject(method = "method_17087(Lnet/minecraft/class_1309;FFFFF)V", at = @At("TAIL"))
	private void velriro$ocultarCuerpoBajoArmadura(class_1309 entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
		// The cast through Object is needed because the mixin class is not declared as a subtype
		// of class_572.
		ArmorBodyCoverage.apply((class_572<?>) (Object) this, entity);
	}
}
