/*
 * Carries two server-to-client scoreboard flags and ties its type id, velriro:scoreboard_config,
 * to a codec that writes and reads them.
 */
package net.velriro.main.scoreboard;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Servidor -> cliente: configuración del scoreboard (si se oculta la fecha
 * y si el jugador puede alternar el scoreboard).
 */
public record S2CScoreboardConfigPacket(boolean hideDate, boolean canToggleScoreboard)
        implements class_8710 {

    /**
     * Sender and receiver must both register this id to route the payload.
     */
    public static final class_8710.class_9154<S2CScoreboardConfigPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("velriro", "scoreboard_config"));

    public static final class_9139<class_9129, S2CScoreboardConfigPacket> CODEC =
            class_9139.method_56437(
                    (buf, pkt) -> {
                        // The decoder reads two booleans in this same order, hideDate then
                        // canToggleScoreboard; swapping either side would swap the flags on
                        // arrival.
                        buf.method_52964(pkt.hideDate);
                        buf.method_52964(pkt.canToggleScoreboard);
                    },
                    buf -> new S2CScoreboardConfigPacket(buf.readBoolean(), buf.readBoolean())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
