/*
 * Tells the client about a quest event: a quest id paired with one of three NotificationType
 * values, sent under TYPE.
 */
package net.velriro.quests.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record S2CNotifyQuestPacket(
        String questId,
        S2CNotifyQuestPacket.NotificationType notificationType
) implements class_8710 {

    public enum NotificationType {
        NEW_QUEST,
        QUEST_COMPLETE,
        REWARD_AVAILABLE
    }

    public static final class_8710.class_9154<S2CNotifyQuestPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("diosesmonmisiones", "notify_quest"));

    public static final class_9139<class_9129, S2CNotifyQuestPacket> CODEC =
            class_9139.method_56437(
                    (buf, packet) -> {
                        buf.method_10788(packet.questId, 256);
                        // The enum is sent by constant name, capped at 32 characters. Decoding
                        // uses valueOf, so both sides need the same constant names, and an unknown
                        // name throws IllegalArgumentException.
                        buf.method_10788(packet.notificationType.name(), 32);
                    },
                    buf -> new S2CNotifyQuestPacket(
                            buf.method_10800(256),
                            NotificationType.valueOf(buf.method_10800(32))
                    )
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
