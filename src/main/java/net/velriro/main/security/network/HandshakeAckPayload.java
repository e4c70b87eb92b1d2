/*
 * Carries the reply to a handshake as one byte array on channel velriro:handshake_ack. CODEC
 * writes blobB and reads it back with paired byte-array calls.
 */
package net.velriro.main.security.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Respuesta al handshake: un blob de bytes. */
public record HandshakeAckPayload(byte[] blobB) implements class_8710 {

    public static final class_9154<HandshakeAckPayload> TYPE =
            new class_9154(class_2960.method_60655("velriro", "handshake_ack"));

    /**
     * Writer and reader use the matching byte-array pair, so blobB round-trips with its length and
     * content intact.
     */
    public static final class_9139<class_9129, HandshakeAckPayload> CODEC =
            class_9139.method_56437(
                    (buf, p) -> buf.method_10813(p.blobB),
                    buf -> new HandshakeAckPayload(buf.method_10795()));

    @Override
    public class_9154<? extends class_8710> method_56479() { return TYPE; }
}
