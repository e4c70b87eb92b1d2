/*
 * Defines the payload that carries one scoreboard setting, hideDate, to the client. Its codec
 * writes and reads just that boolean, and its type key is built from "velriro" and
 * "scoreboard_config" and registered in ScoreboardNetworkModule.
 */
package net.velriro.main.scoreboard;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record S2CScoreboardConfigPacket(boolean hideDate)
        implements class_8710 {

    public static final class_8710.class_9154<S2CScoreboardConfigPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("velriro", "scoreboard_config"));

    public static final class_9139<class_9129, S2CScoreboardConfigPacket> CODEC = class_9139.method_56437(
            (buf, pkt) -> buf.method_52964(pkt.hideDate),
            buf -> new S2CScoreboardConfigPacket(buf.readBoolean())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
