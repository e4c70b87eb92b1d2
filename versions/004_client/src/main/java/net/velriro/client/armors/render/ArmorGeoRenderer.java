/*
 * Worn-armor renderer that pairs ArmorGeoModel with the emissive glow layer and, after GeckoLib
 * positions and rotates its bones from the vanilla humanoid model, also copies each vanilla part's
 * scale onto the matching bone.
 */
package net.velriro.client.armors.render;

import net.velriro.main.armors.item.CustomArmorItem;
import net.minecraft.class_572;
import net.minecraft.class_630;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class ArmorGeoRenderer extends GeoArmorRenderer<CustomArmorItem> {

    public ArmorGeoRenderer() {
        super(new ArmorGeoModel());
        addRenderLayer(new ArmorEmissiveLayer(this));
    }

    @Override
    protected void applyBaseTransformations(class_572<?> baseModel) {
        // Aplica posição e rotação do modelo vanilla
        super.applyBaseTransformations(baseModel);

        // Sincroniza a escala dos bones do Geckolib com os bones equivalentes do modelo vanilla
        matchScale(head,     baseModel.field_3398);
        matchScale(body,     baseModel.field_3391);
        matchScale(rightArm, baseModel.field_3401);
        matchScale(leftArm,  baseModel.field_27433);
        matchScale(rightLeg, baseModel.field_3392);
        matchScale(leftLeg,  baseModel.field_3397);
        // Boots have no vanilla part of their own and follow the leg parts, so they scale with the
        // legs.
        matchScale(rightBoot, baseModel.field_3392);
        matchScale(leftBoot,  baseModel.field_3397);
    }

    private static void matchScale(GeoBone bone, class_630 part) {
        // Bones the model does not define are null and are skipped.
        if (bone == null) return;
        bone.updateScale(part.field_37938, part.field_37939, part.field_37940);
    }
}
