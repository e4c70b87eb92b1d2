/*
 * Sends one player's PvP state as the UUID followed by the state's byte id, the same layout as one
 * bulk entry without the leading count. Decoding reads them in the same order, and an unknown byte
 * becomes ENABLED.
 */
package net.velriro.main.combat;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record S2CPvpStatePacket(UUID playerId, PvpState state) implements class_8710 {

    public static final class_8710.class_9154<S2CPvpStatePacket> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655("velriro", "pvp_state"));

    public static final class_9139<class_9129, S2CPvpStatePacket> CODEC =
        class_9139.method_56437(
            (buf, pkt) -> {
                buf.method_10797(pkt.playerId);
                buf.method_52997(pkt.state.id());
            },
            buf -> new S2CPvpStatePacket(buf.method_10790(), PvpState.fromId(buf.readByte()))
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
