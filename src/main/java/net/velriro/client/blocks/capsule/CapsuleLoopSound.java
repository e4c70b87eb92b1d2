package net.velriro.client.blocks.capsule;

import net.velriro.main.blocks.capsule.CapsuleBlockEntity;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * Instancia del loop de sonido activo de UNA capsula en cliente.
 */
public class CapsuleLoopSound extends class_1101 {

    /** Mismo sonido de loop que usa la maquina fosil de Cobblemon. */
    private static final class_3414 SOUND = class_3414.method_47908(
            class_2960.method_60655("cobblemon", "block.fossil_machine.active_loop"));
    /** Volumen propio. */
    private static final float VOLUME = 0.3f;
    /** Pitch propio. */
    private static final float PITCH = 0.5f;
    private final class_2338 corePos;

    /**
     * The sound sits at the block centre one block up (x+0.5, y+1.5, z+0.5). CapsuleSoundHandler
     * measures its range from that same point.
     */
    public CapsuleLoopSound(class_2338 corePos) {
        super(SOUND, class_3419.field_15245, class_1113.method_43221());
        // This stored position is the key CapsuleSoundHandler uses for the ACTIVE map, through
        // getCorePos.
        this.corePos = corePos.method_10062();
        this.field_5442 = VOLUME;
        this.field_5441 = PITCH;
        this.field_5446 = true;
        this.field_5451 = 0;
        this.field_5440 = class_1113.class_1114.field_5476; // LINEAR: se atenúa con la distancia al jugador
        this.field_5439 = corePos.method_10263() + 0.5;
        this.field_5450 = corePos.method_10264() + 1.5;
        this.field_5449 = corePos.method_10260() + 0.5;
    }

    public class_2338 getCorePos() {
        return this.corePos;
    }

    /**
     * Stops itself once there is no world or the block at corePos is no longer a
     * CapsuleBlockEntity. A broken or unloaded capsule therefore does not keep looping.
     */
    @Override
    public void method_16896() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || !(mc.field_1687.method_8321(this.corePos) instanceof CapsuleBlockEntity)) {
            this.method_24876(); // mundo o BE descargado -> detener el sonido
        }
    }
}
