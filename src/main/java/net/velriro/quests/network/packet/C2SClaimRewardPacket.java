/*
 * Carries a claim for a quest's rewards from client to server: a quest id plus an int array of
 * choices. CODEC encodes the id string, then a count, then each choice in array order, and the
 * packet is registered under TYPE.
 */
package net.velriro.quests.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S: el jugador reclama las recompensas de una misión completada. */
public record C2SClaimRewardPacket(String questId, int[] choices) implements class_8710 {

    public static final class_8710.class_9154<C2SClaimRewardPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("diosesmonmisiones", "claim_reward"));

    public static final class_9139<class_9129, C2SClaimRewardPacket> CODEC =
            class_9139.method_56437(
                    (buf, packet) -> {
                        buf.method_10788(packet.questId, 256);
                        int[] choices = packet.choices;
                        buf.method_10804(choices.length);
                        for (int c : choices) buf.method_10804(c);
                    },
                    buf -> {
                        String questId = buf.method_10800(256);
                        int len = buf.method_10816();
                        // The count is checked before allocating: a negative value or one above
                        // the bytes left throws, so a count of 1000 with 3 readable bytes fails
                        // instead of building a 1000-slot array.
                        if (len < 0 || len > buf.readableBytes())
                            throw new IllegalStateException("Invalid choice count: " + len);
                        int[] choices = new int[len];
                        for (int i = 0; i < len; i++) choices[i] = buf.method_10816();
                        return new C2SClaimRewardPacket(questId, choices);
                    }
            );

    /**
     * Claims with no choices, and the codec then writes a count of 0 and no entries.
     */
    public C2SClaimRewardPacket(String questId) {
        this(questId, new int[0]);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
