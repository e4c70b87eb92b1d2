/*
 * Mutable per-player pet data. ClientPetManager writes it each tick, and ClientPetRenderer blends
 * its prev and cur pairs.
 */
package net.velriro.client.cosmetics.pet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
final class PetState {
    String petId;
    double prevX, prevY, prevZ;
    double curX,  curY,  curZ;
    double oscPhase, prevOscOffset, curOscOffset;
    float  prevYaw, curYaw, curPitch;
    boolean walking;
}
