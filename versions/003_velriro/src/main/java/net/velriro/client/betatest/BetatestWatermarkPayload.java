/*
 * Carries the watermark flag and text from server to client. The codec writes the boolean and then
 * the string, and reads them back in that same order. method_56479 returns the shared TYPE id so
 * the networking layer can route the payload.
 */
package net.velriro.client.betatest;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

// S2C: estado de la marca de agua en el cliente.
@Environment(EnvType.CLIENT)
public record BetatestWatermarkPayload(boolean enabled, String watermarkId) implements class_8710 {

    public static final class_8710.class_9154<BetatestWatermarkPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("dmonbetatest", "watermark"));

    public static final class_9139<class_9129, BetatestWatermarkPayload> CODEC =
            class_9139.method_56437(
                    (buf, payload) -> {
                        // The write order here must match the read order in the lambda below, or
                        // the fields would be decoded wrongly.
                        buf.method_52964(payload.enabled);
                        buf.method_10814(payload.watermarkId);
                    },
                    buf -> new BetatestWatermarkPayload(buf.readBoolean(), buf.method_19772())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
