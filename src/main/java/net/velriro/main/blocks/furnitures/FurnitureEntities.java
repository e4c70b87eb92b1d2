package net.velriro.main.blocks.furnitures;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Entidades propias de los muebles. Por ahora solo el asiento de las sillas,
 * que se crea al hacer clic derecho sobre ellas.
 */
public final class FurnitureEntities {

    /**
     * Registered when this class initializes; init() exists only to trigger that. FurnitureBlock
     * uses SEAT on right-click, so init() must run first. The hitbox is 1/16 = 0.0625 of a block
     * on each side.
     */
    public static final class_1299<SeatEntity> SEAT = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("velriro-client", "furniture_seat"),
            class_1299.class_1300.<SeatEntity>method_5903(SeatEntity::new, class_1311.field_17715)
                    .method_17687(1 / 16f, 1 / 16f)
                    .method_27299(10)
                    .method_5905("furniture_seat"));

    private FurnitureEntities() {
    }

    public static void init() {
        // La inicializacion de la clase registra el tipo.
    }
}
