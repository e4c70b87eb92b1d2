/*
 * Sends a quest's updated progress to the client as a quest id plus a JSON string, under TYPE.
 */
package net.velriro.quests.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** S2C: progreso actualizado de una misión, como JSON en {@code progressJson}. */
public record S2CQuestProgressDeltaPacket(
        String questId,
        String progressJson
) implements class_8710 {

    public static final class_8710.class_9154<S2CQuestProgressDeltaPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("diosesmonmisiones", "quest_delta"));

    /**
     * Fields are written and read in the same order, id then JSON. The id is capped at 256
     * characters and the JSON at 32767, and the writer and reader apply the same caps.
     */
    public static final class_9139<class_9129, S2CQuestProgressDeltaPacket> CODEC =
            class_9139.method_56437(
                    (buf, packet) -> {
                        buf.method_10788(packet.questId, 256);
                        buf.method_10788(packet.progressJson, 32767);
                    },
                    buf -> new S2CQuestProgressDeltaPacket(
                            buf.method_10800(256),
                            buf.method_10800(32767)
                    )
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
