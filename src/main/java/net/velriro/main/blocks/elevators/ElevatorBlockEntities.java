package net.velriro.main.blocks.elevators;

import java.util.Arrays;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** BlockEntityType compartido por los 2 Ascensores. */
public final class ElevatorBlockEntities {

    public static final class_2591<ElevatorBlockEntity> ELEVATOR = class_2378.method_10230(
            class_7923.field_41181, class_2960.method_60655("velriro-client", "elevator"),
            class_2591.class_2592.method_20528(
                    ElevatorBlockEntity::new,
                    Arrays.stream(ElevatorVariant.values()).map(ElevatorBlocks::get).toArray(class_2248[]::new)).build());

    private ElevatorBlockEntities() {
    }

    /** Fuerza la carga de la clase y con ello el registro. */
    public static void init() {
    }
}
