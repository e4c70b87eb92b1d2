/*
 * Renders a CustomArmorItem through GeckoLib's item renderer. It wires its ArmorItemGeoModel to
 * the renderer's current item stack, so KitSkinPaths can switch to kit-skin assets, and stacks an
 * ArmorEmissiveLayer on top.
 */
package net.velriro.client.armors.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.main.armors.item.CustomArmorItem;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class ArmorItemGeoRenderer extends GeoItemRenderer<CustomArmorItem> {

   public ArmorItemGeoRenderer() {
      this(new ArmorItemGeoModel());
   }

   /**
    * The public constructor builds the model and passes it here, so the same instance is both
    * handed to super and bound to this renderer's stack.
    */
   private ArmorItemGeoRenderer(ArmorItemGeoModel model) {
      super(model);
      // A method reference, not a stack value, is bound, so the model reads whatever
      // getCurrentItemStack returns at each lookup.
      model.bindStack(this::getCurrentItemStack);
      this.addRenderLayer(new ArmorEmissiveLayer(this));
   }

   /**
    * Solo renderiza desde el hilo de render; fuera de él se ignora la llamada.
    */
   @Override
   public void method_3166(
      class_1799 stack,
      class_811 displayContext,
      class_4587 poseStack,
      class_4597 bufferSource,
      int packedLight,
      int packedOverlay
   ) {
      if (!RenderSystem.isOnRenderThread()) {
         return;
      }

      super.method_3166(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
   }
}
