/*
 * Starts the handshake by sending one byte array, blobA, on channel velriro:handshake. It has the
 * same structure as HandshakeAckPayload apart from the id and the field name.
 */
package net.velriro.main.security.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Inicio del handshake: un blob de bytes. */
public record HandshakePayload(byte[] blobA) implements class_8710 {

    public static final class_9154<HandshakePayload> TYPE =
            new class_9154(class_2960.method_60655("velriro", "handshake"));

    public static final class_9139<class_9129, HandshakePayload> CODEC =
            class_9139.method_56437(
                    (buf, p) -> buf.method_10813(p.blobA),
                    buf -> new HandshakePayload(buf.method_10795()));

    /**
     * Returns TYPE so the networking layer can match this payload to its channel and codec.
     */
    @Override
    public class_9154<? extends class_8710> method_56479() { return TYPE; }
}
