package net.velriro.client.pokepad.modules.misiones;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum QuestStatus {
    ACTIVE,
    COMPLETED,
    LOCKED
}
