package net.velriro.client.pokepad.modules.misiones;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum QuestStatus {
    ACTIVE,
    COMPLETED,
    LOCKED,
    /** Objetivos hechos, pero le falta desbloquear la misión requerida para poder reclamarla. */
    PENDING_UNLOCK
}
