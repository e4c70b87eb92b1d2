package net.velriro.main.blocks;

import net.velriro.main.VelriroMod;
import net.velriro.main.blocks.crates.CrateBlockEntities;
import net.velriro.main.blocks.crates.CrateBlocks;
import net.velriro.main.blocks.elevators.ElevatorBlockEntities;
import net.velriro.main.blocks.elevators.ElevatorBlocks;

/**
 * Punto de entrada de la sección de bloques.
 *
 * <p>Registra los 5 Bloques Núcleo, los 2 bloques Ascensor y los 7 bloques de Cofre.</p>
 */
public final class BlocksModule {

    private BlocksModule() {
    }

    /** Registra todos los bloques y block entities de esta sección. */
    public static void initialize() {
        // Each block group is registered before its block entities. CapsuleModule shows why this
        // order matters: a block-entity type is built from an already registered block.
        ModBlocks.init();
        ModBlockEntities.init();
        ElevatorBlocks.init();
        ElevatorBlockEntities.init();
        CrateBlocks.init();
        CrateBlockEntities.init();
        VelriroMod.LOGGER.info("[BLOCKS] Módulo de bloques inicializado — 5 Bloques Núcleo, 2 Ascensores y 7 Cofres registrados.");
    }
}
