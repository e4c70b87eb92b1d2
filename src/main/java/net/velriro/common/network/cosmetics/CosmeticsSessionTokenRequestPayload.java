package net.velriro.common.network.cosmetics;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * C2S: el cliente pide al servidor un token de sesion de cosmeticos nuevo
 * (el suyo caduco o la API respondio 401). Sin datos: la respuesta llega en
 * {@link CosmeticsSessionTokenPayload}.
 */
public record CosmeticsSessionTokenRequestPayload() implements class_8710 {

    public static final CosmeticsSessionTokenRequestPayload INSTANCE = new CosmeticsSessionTokenRequestPayload();

    public static final class_8710.class_9154<CosmeticsSessionTokenRequestPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655("velriro", "cosmetics_session_token_request"));

    public static final class_9139<class_2540, CosmeticsSessionTokenRequestPayload> CODEC =
        class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
