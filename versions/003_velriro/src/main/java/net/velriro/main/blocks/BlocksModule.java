package net.velriro.main.blocks;

import net.velriro.main.VelriroMod;
import net.velriro.main.blocks.crates.CrateBlockEntities;
import net.velriro.main.blocks.crates.CrateBlocks;
import net.velriro.main.blocks.elevators.ElevatorBlockEntities;
import net.velriro.main.blocks.elevators.ElevatorBlocks;

/** Entrada del módulo de bloques. */
public final class BlocksModule {

    private BlocksModule() {
    }

    /**
     * Each init only forces class loading. Blocks come before their BlockEntityType classes, whose
     * valid-block arrays read those registered blocks.
     */
    public static void initialize() {
        ModBlocks.init();             // registra los 6 bloques Núcleo + sus BlockItems
        ModBlockEntities.init();      // registra el BlockEntityType
        ElevatorBlocks.init();        // registra los bloques de elevador
        ElevatorBlockEntities.init(); // registra el BlockEntityType del elevador
        CrateBlocks.init();           // registra los 6 cofres + BlockItems
        CrateBlockEntities.init();    // registra el BlockEntityType de los cofres
        // The counts in this message are literal and do not follow changes to NucleoColor or
        // CrateType.
        VelriroMod.LOGGER.info("[BLOCKS] M\u00f3dulo de bloques inicializado \u2014 6 Bloques N\u00facleo, 2 Ascensores y 6 Cofres registrados.");
    }
}
