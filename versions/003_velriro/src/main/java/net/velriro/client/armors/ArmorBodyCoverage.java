/*
 * Decides, for player entities only, which humanoid model parts to hide based on which armor slots
 * hold a CustomArmorItem. It is called after the model's pose update (see HumanoidModelMixin), so
 * the flags it sets win over the ones that method set. The head part is never touched.
 */
package net.velriro.client.armors;

import net.velriro.main.armors.item.CustomArmorItem;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_572;

@Environment(EnvType.CLIENT)
public final class ArmorBodyCoverage {
    private ArmorBodyCoverage() {}

    /**
     * Oculta cuerpo y piernas del HumanoidModel solo cuando el equipamiento visible
     * los tapa. La cabeza no se toca.
     */
    public static void apply(class_572<?> model, class_1309 entity) {

        // Non-player entities return early, so their model parts keep whatever field_3665 values
        // the model gave them.
        if (!(entity instanceof class_1657)) {
            return;
        }

        boolean chestCovered =
                isCustomArmor(entity, class_1304.field_6174);
        boolean legsCovered =
                isCustomArmor(entity, class_1304.field_6172);
        boolean feetCovered =
                isCustomArmor(entity, class_1304.field_6166);

        // Ocultamos piernas y botas juntas.
        boolean hideLegs = legsCovered && feetCovered;

        // field_3665 is written on every player call, so a part reappears once its armor is
        // removed. For example, custom chest and legs with vanilla boots give chestCovered true
        // and hideLegs false, so only field_3391 is set to false.
        model.field_3391.field_3665 = !chestCovered;

        model.field_3392.field_3665 = !hideLegs;
        model.field_3397.field_3665 = !hideLegs;
    }

    private static boolean isCustomArmor(class_1309 entity, class_1304 slot) {
        // Only the item's type is checked. An empty slot yields an empty stack whose item is not a
        // CustomArmorItem, so it counts as uncovered.
        return entity.method_6118(slot).method_7909() instanceof CustomArmorItem;
    }
}
