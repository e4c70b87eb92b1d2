/*
 * Defines a network payload that carries a session token string and an expiry long, with a codec
 * that writes and reads both fields and an identifier under the velriro namespace.
 */
package net.velriro.common.network.cosmetics;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record CosmeticsSessionTokenPayload(String token, long expiresAt) implements class_8710 {

    public static final class_8710.class_9154<CosmeticsSessionTokenPayload> TYPE =
        new class_8710.class_9154(class_2960.method_60655("velriro", "cosmetics_session_token"));

    /**
     * The codec encodes token before expiresAt and decodes them in the same order into the
     * canonical constructor, so both sides must use this codec.
     */
    public static final class_9139<class_2540, CosmeticsSessionTokenPayload> CODEC =
        class_9139.method_56435(
            class_9135.field_48554,
            CosmeticsSessionTokenPayload::token,
            class_9135.field_48551,
            CosmeticsSessionTokenPayload::expiresAt,
            CosmeticsSessionTokenPayload::new);

    /**
     * Returns the shared TYPE constant, so every instance is identified by the same registered id.
     */
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
