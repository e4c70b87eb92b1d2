/*
 * Defines the empty client-to-server payload under the pokepad:status_request id.
 * PokePadStatusModule answers each one by recomputing the status and sending it to the requesting
 * player.
 */
package net.velriro.pokepad.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client-to-server request to refresh the money/permission status. */
public record C2SPokePadStatusRequestPacket() implements class_8710 {

    public static final class_8710.class_9154<C2SPokePadStatusRequestPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("pokepad", "status_request"));
    /**
     * The record has no components, so its codec is built from one shared instance instead of from
     * writer and reader lambdas.
     */
    public static final class_9139<class_9129, C2SPokePadStatusRequestPacket> CODEC = class_9139.method_56431(new C2SPokePadStatusRequestPacket());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
