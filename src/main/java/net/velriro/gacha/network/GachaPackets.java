/*
 * Defines the gacha status exchange under the "gacha" namespace. The client sends an empty
 * Request, and the server answers with a Status that carries the crate id, phase, timers and key
 * count. GachaPayloads registers both payloads.
 */
package net.velriro.gacha.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class GachaPackets {
    public static final String NETWORK_NAMESPACE = "gacha";
    /**
     * Length cap of 128 for crateId, applied on both the write and the read so both ends agree.
     */
    public static final int MAX_ID = 128;

    private GachaPackets() {}

    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655(NETWORK_NAMESPACE, path));
    }

    public record Request() implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = id("status_request");
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56431(new Request());
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * The encoder and decoder must list the fields in the same order, because nothing on the wire
     * labels them.
     */
    public record Status(
            String crateId,
            GachaPhase phase,
            long remainingMs,
            long activeSeconds,
            long goalSeconds,
            int ownedKeys
    ) implements class_8710 {
        public static final class_8710.class_9154<Status> TYPE = id("status");
        public static final class_9139<class_9129, Status> CODEC = class_9139.method_56437(
                (buf, packet) -> {
                    buf.method_10788(packet.crateId(), MAX_ID);
                    // Only the phase's ordinal goes out, as one byte. The decoder maps it back
                    // through GachaPhase.byId, so reordering the enum constants changes what each
                    // byte means.
                    buf.method_52997(packet.phase().ordinal());
                    // The three long fields are written back to back and read in the same
                    // sequence; swapping any two would silently mix up remainingMs, activeSeconds
                    // and goalSeconds.
                    buf.method_10791(packet.remainingMs());
                    buf.method_10791(packet.activeSeconds());
                    buf.method_10791(packet.goalSeconds());
                    buf.method_10804(packet.ownedKeys());
                },
                buf -> new Status(
                        buf.method_10800(MAX_ID),
                        GachaPhase.byId(buf.readByte()),
                        buf.method_10792(),
                        buf.method_10792(),
                        buf.method_10792(),
                        buf.method_10816()
                )
        );

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }
}
