/*
 * Sends one quest to the client as a single JSON string under TYPE.
 */
package net.velriro.quests.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record S2CShowQuestObjectivesPacket(String questJson) implements class_8710 {

    public static final class_8710.class_9154<S2CShowQuestObjectivesPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("diosesmonmisiones", "show_quest_objectives"));

    /**
     * The JSON is capped at 65536 characters on both write and read, so any string the writer
     * accepts fits the reader's limit.
     */
    public static final class_9139<class_9129, S2CShowQuestObjectivesPacket> CODEC =
            class_9139.method_56437(
                    (buf, packet) -> buf.method_10788(packet.questJson, 65536),
                    buf -> new S2CShowQuestObjectivesPacket(buf.method_10800(65536))
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
