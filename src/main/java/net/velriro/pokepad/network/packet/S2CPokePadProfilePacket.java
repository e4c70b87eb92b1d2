/*
 * Carries a job name and level from server to client under the pokepad:profile id. The writer
 * emits the two fields in component order, and the reader rebuilds the record from positional
 * constructor arguments.
 */
package net.velriro.pokepad.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server-to-client message with a player's job profile.
 *
 * @param job the job name
 * @param jobLevel the job level
 */
public record S2CPokePadProfilePacket(String job, int jobLevel) implements class_8710 {

    public static final class_8710.class_9154<S2CPokePadProfilePacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("pokepad", "profile"));
    /**
     * Writer and reader must agree on order: job first, then level. Swapping either side alone
     * would misread every profile packet.
     */
    public static final class_9139<class_9129, S2CPokePadProfilePacket> CODEC = class_9139.method_56437(
        (class_9129 buf, S2CPokePadProfilePacket payload) -> {
            buf.method_10814(payload.job());
            buf.method_10804(payload.jobLevel());
        },
        (class_9129 buf) -> new S2CPokePadProfilePacket(buf.method_19772(), buf.method_10816())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
