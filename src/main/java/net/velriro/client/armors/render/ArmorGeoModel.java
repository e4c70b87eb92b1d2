package net.velriro.client.armors.render;

import java.util.function.Supplier;

import net.velriro.main.armors.item.CustomArmorItem;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * Puente cliente-only entre la pieza que se está renderizando y las rutas de KitSkinPaths.
 * Usa un Supplier del stack para leer la skin desde el stack que renderizamos.
 */
public class ArmorGeoModel extends GeoModel<CustomArmorItem> {

   /**
    * Default until bindStack runs. Every resource getter reads the supplier again, so a skin
    * change on the stack shows up on the next lookup.
    */
   private Supplier<class_1799> currentStack = () -> class_1799.field_8037;

   /**
    * The supplier is read on every lookup, so it must return the stack being drawn at that moment,
    * not a stack captured once.
    */
   public void bindStack(Supplier<class_1799> stackSupplier) {
      this.currentStack = stackSupplier;
   }

   @Override
   public class_2960 getModelResource(CustomArmorItem animatable) {
      return KitSkinPaths.model(animatable, this.currentStack.get());
   }

   @Override
   public class_2960 getTextureResource(CustomArmorItem animatable) {
      return KitSkinPaths.texture(animatable, this.currentStack.get());
   }

   @Override
   public class_2960 getAnimationResource(CustomArmorItem animatable) {
      return KitSkinPaths.animation(animatable, this.currentStack.get());
   }
}
