/*
 * Renders SeatEntity as nothing at all. method_3936 is left empty, while method_3931 still answers
 * with a fixed texture id built by class_2960.method_60656.
 */
package net.velriro.client.blocks.furnitures;

import net.velriro.main.blocks.furnitures.SeatEntity;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

public class SeatEntityRenderer extends class_897<SeatEntity> {

    public SeatEntityRenderer(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public void method_3936(SeatEntity entity, float entityYaw, float partialTick,
                            class_4587 poseStack, class_4597 buffer, int packedLight) {
        // Asiento invisible: no se pinta nada.
    }

    @Override
    public class_2960 method_3931(SeatEntity entity) {
        // Every seat gets the same id. Because method_3936 draws nothing, this texture is not used
        // for drawing here.
        return class_2960.method_60656("textures/misc/white.png");
    }
}
