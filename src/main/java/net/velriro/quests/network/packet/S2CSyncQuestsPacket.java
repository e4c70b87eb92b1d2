/*
 * Sends quest data to the client as one JSON string under TYPE.
 */
package net.velriro.quests.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record S2CSyncQuestsPacket(String questsJson) implements class_8710 {

    public static final class_8710.class_9154<S2CSyncQuestsPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("diosesmonmisiones", "sync_quests"));

    /**
     * The cap is 1024 * 1024 = 1,048,576 characters, and the writer and the reader share it, so
     * both enforce one limit.
     */
    private static final int MAX_JSON = 1024 * 1024;

    public static final class_9139<class_9129, S2CSyncQuestsPacket> CODEC =
            class_9139.method_56437(
                    (buf, packet) -> buf.method_10788(packet.questsJson, MAX_JSON),
                    buf -> new S2CSyncQuestsPacket(buf.method_10800(MAX_JSON))
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
