package net.velriro.client.cosmetics.pet;

/** Mutable pet state, kept per tick so rendering can interpolate between ticks. */
final class PetState {
    String petId;
    double prevX, prevY, prevZ;
    double curX, curY, curZ;
    double oscPhase;
    double prevOscOffset, curOscOffset;
    float prevYaw, curYaw;
    /**
     * Only the current pitch is stored, so pitch is never interpolated.
     */
    float curPitch;
    boolean walking;
}
