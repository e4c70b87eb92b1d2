package net.velriro.main.combat;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Servidor -> cliente: informa si el jugador destinatario está en
 * combat tag y cuántos segundos le quedan.
 *
 * @param tagged           {@code true} si tiene combat tag activo
 * @param secondsRemaining segundos restantes
 */
public record S2CCombatTagPacket(boolean tagged, int secondsRemaining)
        implements class_8710 {

    /**
     * The id velriro:combat_tag must match the client's registration.
     */
    public static final class_8710.class_9154<S2CCombatTagPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("velriro", "combat_tag"));

    /**
     * The read must mirror the write: a boolean, then secondsRemaining as a VarInt. A VarInt takes
     * one byte up to 127 and five for negative values.
     */
    public static final class_9139<class_9129, S2CCombatTagPacket> CODEC =
            class_9139.method_56437(
                    (buf, pkt) -> {
                        buf.method_52964(pkt.tagged);
                        buf.method_10804(pkt.secondsRemaining);
                    },
                    buf -> new S2CCombatTagPacket(buf.readBoolean(), buf.method_10816())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
