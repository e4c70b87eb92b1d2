/*
 * Client reply for the configuration-phase gate: a record holding one version string, tagged with
 * the velriro:gate_pong type and serialized by a codec that writes only that field.
 */
package net.velriro.main.security.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Fase de configuración: respuesta del cliente con la versión de velriro-client. */
public record GatePongPayload(String version) implements class_8710 {

    public static final class_9154<GatePongPayload> TYPE =
            new class_9154(class_2960.method_60655("velriro", "gate_pong"));

    /**
     * Writing and reading must stay in step, because the version string is the only field on the
     * wire and the reader rebuilds the payload from it alone.
     */
    public static final class_9139<class_2540, GatePongPayload> CODEC =
            class_9139.method_56437(
                    (buf, p) -> buf.method_10814(p.version),
                    buf -> new GatePongPayload(buf.method_19772()));

    @Override
    public class_9154<? extends class_8710> method_56479() { return TYPE; }
}
