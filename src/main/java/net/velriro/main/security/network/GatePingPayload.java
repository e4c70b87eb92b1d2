package net.velriro.main.security.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Fase de configuración: el servidor pide al cliente que declare su versión. Sin datos. */
public record GatePingPayload() implements class_8710 {

    public static final class_9154<GatePingPayload> TYPE =
            new class_9154(class_2960.method_60655("velriro", "gate_ping"));

    public static final class_9139<class_2540, GatePingPayload> CODEC =
            class_9139.method_56431(new GatePingPayload());

    @Override
    public class_9154<? extends class_8710> method_56479() { return TYPE; }
}
