package net.velriro.client.blocks.capsule;

import java.util.HashMap;
import java.util.Map;

import net.velriro.main.blocks.capsule.CapsuleBlockEntity;
import net.minecraft.class_1144;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_310;

/**
 * Sonido activo de la capsula en cliente, con el mismo loop de la maquina fosil de
 * Cobblemon. Se crea al primer chequeo dentro de rango y se detiene al salir de rango.
 * Estado de cliente global estatico.
 */
public final class CapsuleSoundHandler {

    private static final double RANGE = 24.0;
    private static final int CHECK_INTERVAL_TICKS = 20;

    /**
     * Keyed by core position, so each capsule has at most one loop. Sounds that have already
     * stopped are pruned before every check.
     */
    private static final Map<class_2338, CapsuleLoopSound> ACTIVE = new HashMap<>();

    private CapsuleSoundHandler() {
    }

    /** Se invoca desde el tick del BE; solo actua cada CHECK_INTERVAL_TICKS ticks. */
    public static void tick(CapsuleBlockEntity be) {
        class_1937 level = be.method_10997();
        // Works only when level time is a multiple of 20, so every capsule checks on the same
        // ticks.
        if (level == null || level.method_8510() % CHECK_INTERVAL_TICKS != 0L) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        // Purging first means a capsule whose loop ended is restarted in this same check.
        // Otherwise containsKey would still find the dead sound.
        purgeFinished(mc.method_1483());

        class_2338 core = be.method_11016();
        boolean inRange = mc.field_1724.method_5649(core.method_10263() + 0.5,
                core.method_10264() + 1.5, core.method_10260() + 0.5) <= RANGE * RANGE;
        if (!inRange) {
            CapsuleLoopSound sound = ACTIVE.remove(core);
            if (sound != null) {
                mc.method_1483().method_4870(sound); // cortar ya
            }
            return;
        }
        if (!ACTIVE.containsKey(core)) {
            CapsuleLoopSound sound = new CapsuleLoopSound(core);
            // Keyed by getCorePos, the position the sound stored, so a later remove(core) finds
            // it.
            ACTIVE.put(sound.getCorePos(), sound);
            mc.method_1483().method_4873(sound);
        }
    }

    private static void purgeFinished(class_1144 soundManager) {
        ACTIVE.values().removeIf(sound -> !soundManager.method_4877(sound));
    }
}
