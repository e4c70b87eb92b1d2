package net.velriro.main.blocks;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Block Entity types del módulo. Se registra una sola vez para TODOS los Bloques Núcleo. */
public final class ModBlockEntities {

    /**
     * Only the six Núcleo blocks listed here accept this type. A new NucleoColor needs its block
     * added to this array, or it cannot host a NucleoBlockEntity.
     */
    public static final class_2591<NucleoBlockEntity> NUCLEO = class_2378.method_10230(
            class_7923.field_41181, class_2960.method_60655("velriro-client", "nucleo"),
            class_2591.class_2592.method_20528(
                    NucleoBlockEntity::new,
                    new class_2248[]{ModBlocks.NUCLEO_AMARILLO, ModBlocks.NUCLEO_AZUL, ModBlocks.NUCLEO_BLANCO,
                    ModBlocks.NUCLEO_MORADO, ModBlocks.NUCLEO_ROJO, ModBlocks.NUCLEO_VERDE}
            ).build()
    );

    /** Fuerza la carga de la clase y con ello el registro. */
    public static void init() {
    }
}
