/*
 * Carries the quest id a client pins to its HUD to the server as one string, where an empty string
 * means nothing is pinned; the codec writes and reads only that field.
 */
package net.velriro.quests.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S: el jugador fija una misión en su HUD ("" = ninguna fijada). */
public record C2SSetPinnedQuestPacket(String questId) implements class_8710 {

    public static final class_8710.class_9154<C2SSetPinnedQuestPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("diosesmonmisiones", "set_pinned_quest"));

    /**
     * The writer and the reader must keep the same field and the same 256 bound, or the server
     * decodes a different packet than the client sent.
     */
    public static final class_9139<class_9129, C2SSetPinnedQuestPacket> CODEC =
            class_9139.method_56437(
                    (buf, packet) -> buf.method_10788(packet.questId, 256),
                    buf -> new C2SSetPinnedQuestPacket(buf.method_10800(256))
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
