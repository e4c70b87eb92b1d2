/*
 * Defines the payload that tells the client which scoreboard template to use. Its codec writes and
 * reads only the template id, as a single string.
 */
package net.velriro.main.scoreboard;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Paquete S2C que indica al cliente qué template de scoreboard usar.
 */
public record S2CScoreboardTemplatePacket(String templateId)
        implements class_8710 {

    public static final class_8710.class_9154<S2CScoreboardTemplatePacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("velriro", "scoreboard_template"));

    public static final class_9139<class_9129, S2CScoreboardTemplatePacket> CODEC = class_9139.method_56437(
            (buf, pkt) -> buf.method_10814(pkt.templateId),
            buf -> new S2CScoreboardTemplatePacket(buf.method_19772())
    );

    /**
     * Returns the shared TYPE, which is the same key that ScoreboardNetworkModule registers with
     * CODEC.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
