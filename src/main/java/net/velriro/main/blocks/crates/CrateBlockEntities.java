package net.velriro.main.blocks.crates;

import java.util.Arrays;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Declara el BlockEntityType compartido por TODOS los tipos de cofre (un solo BE para los bloques
 * de cada {@link CrateType}).
 */
public final class CrateBlockEntities {

    /**
     * Calling CrateBlocks.get loads CrateBlocks, whose static block registers every crate first. A
     * new CrateType is therefore covered without editing this array.
     */
    public static final class_2591<CrateBlockEntity> CRATE = class_2378.method_10230(
            class_7923.field_41181, class_2960.method_60655("velriro-client", "crate"),
            class_2591.class_2592.method_20528(
                    CrateBlockEntity::new,
                    Arrays.stream(CrateType.values()).map(CrateBlocks::get).toArray(class_2248[]::new)).build());

    private CrateBlockEntities() {
    }

    /** Fuerza la carga de la clase y con ello el registro. */
    public static void init() {
    }
}
