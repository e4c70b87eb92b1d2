/*
 * Server-to-client packet carrying whether the watermark is on and the text to show; its TYPE and
 * CODEC are registered by the watermark client module.
 */
package net.velriro.client.betatest;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BetatestWatermarkPayload(boolean enabled, String watermarkId) implements class_8710 {
    public static final class_8710.class_9154<BetatestWatermarkPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("dmonbetatest", "watermark"));

    public static final class_9139<class_9129, BetatestWatermarkPayload> CODEC = class_9139.method_56437(
            (buffer, payload) -> {
                // Fields are written boolean then string, and the decoder reads them in that same
                // order, so the two lambdas must change together.
                buffer.method_52964(payload.enabled);
                buffer.method_10814(payload.watermarkId);
            },
            buffer -> new BetatestWatermarkPayload(buffer.readBoolean(), buffer.method_19772()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        // Identifies this payload to the networking layer through TYPE.
        return TYPE;
    }
}
