/*
 * Installs a factory on CustomArmorItem.clientRendererFactory that hands the consumer a
 * GeoRenderProvider. The provider builds one ArmorGeoRenderer and one ArmorItemGeoRenderer on
 * first request and returns those same instances afterwards.
 */
package net.velriro.client.armors;

import net.velriro.client.armors.render.ArmorGeoRenderer;
import net.velriro.client.armors.render.ArmorItemGeoRenderer;
import net.velriro.main.armors.item.CustomArmorItem;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_572;
import net.minecraft.class_756;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public final class ArmorsClientModule {
	private ArmorsClientModule() {
	}

	public static void initialize() {
		// Every run of the factory creates a new provider, so each one keeps its own pair of
		// cached renderers.
		CustomArmorItem.clientRendererFactory = (item, consumer) -> consumer.accept(new GeoRenderProvider() {
			private GeoArmorRenderer<?> armorRenderer;
			private class_756 itemRenderer;

			@Override
			public <T extends class_1309> class_572<?> getGeoArmorRenderer(
				T livingEntity,
				class_1799 itemStack,
				class_1304 equipmentSlot,
				class_572<T> original
			) {
				// The entity, stack, slot and original model arguments are ignored, so every
				// request to this provider gets the same renderer.
				if (this.armorRenderer == null) {
					this.armorRenderer = new ArmorGeoRenderer();
				}

				return this.armorRenderer;
			}

			@Override
			public class_756 getGeoItemRenderer() {
				if (this.itemRenderer == null) {
					this.itemRenderer = new ArmorItemGeoRenderer();
				}

				return this.itemRenderer;
			}
		});
	}
}
