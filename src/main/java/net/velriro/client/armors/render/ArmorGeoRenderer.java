package net.velriro.client.armors.render;

import net.velriro.main.armors.item.CustomArmorItem;
import net.minecraft.class_572;
import net.minecraft.class_630;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Renderer de armor GeoArmorRenderer. matchScale copia la escala de las partes del
 * modelo base a los bones de la armadura, y el ArmorEmissiveLayer agrega la capa
 * emisiva.
 */
public class ArmorGeoRenderer extends GeoArmorRenderer<CustomArmorItem> {

   public ArmorGeoRenderer() {
      this(new ArmorGeoModel());
   }

   private ArmorGeoRenderer(ArmorGeoModel model) {
      super(model);
      // The method reference is resolved at lookup time, so the model always follows the stack
      // this renderer is currently holding.
      model.bindStack(this::getCurrentStack);
      this.addRenderLayer(new ArmorEmissiveLayer(this));
   }

   @Override
   protected void applyBaseTransformations(class_572<?> baseModel) {
      super.applyBaseTransformations(baseModel);
      // Copies each base model part's scale onto the matching armor bone after the base
      // transformations, so the armor follows scaled parts.
      matchScale(this.head,     baseModel.field_3398);
      matchScale(this.body,     baseModel.field_3391);
      matchScale(this.rightArm, baseModel.field_3401);
      matchScale(this.leftArm,  baseModel.field_27433);
      matchScale(this.rightLeg, baseModel.field_3392);
      matchScale(this.leftLeg,  baseModel.field_3397);
      // Las botas heredan la escala de la pierna correspondiente
      matchScale(this.rightBoot, baseModel.field_3392);
      matchScale(this.leftBoot,  baseModel.field_3397);
   }

   private static void matchScale(GeoBone bone, class_630 part) {
      // A geo model may lack some bones. Those bones are skipped instead of failing.
      if (bone == null) return;
      bone.updateScale(part.field_37938, part.field_37939, part.field_37940);
   }
}
