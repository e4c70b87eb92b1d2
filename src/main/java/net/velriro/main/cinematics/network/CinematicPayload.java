/*
 * Carries a video URL, a stop time in seconds and an exit flag from server to client, identified
 * by TYPE. CODEC writes the three fields in declaration order with class_9135 codecs and rebuilds
 * the record through its canonical constructor. Reordering the pairs therefore changes the wire
 * layout the receiving side must match.
 */
package net.velriro.main.cinematics.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Paquete personalizado Servidor → Cliente para disparar cinemáticas desde el servidor.
 */
public record CinematicPayload(
    String videoUrl,
    int stopAfterSeconds,
    boolean canExit
) implements class_8710 {

    public static final class_8710.class_9154<CinematicPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655("diosesmoncinematics", "play_cinematic"));

    public static final class_9139<class_2540, CinematicPayload> CODEC = class_9139.method_56436(
        class_9135.field_48554,            CinematicPayload::videoUrl,
        class_9135.field_48550,            CinematicPayload::stopAfterSeconds,
        class_9135.field_48547,            CinematicPayload::canExit,
        CinematicPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
