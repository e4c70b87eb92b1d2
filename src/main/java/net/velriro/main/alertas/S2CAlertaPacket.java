package net.velriro.main.alertas;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Paquete S2C (servidor → cliente): envía una alerta al cliente.
 *
 * <p>Campos:
 * <ul>
 *     <li>{@code mensaje} — Texto a mostrar.</li>
 *     <li>{@code duracionMs} — Duración en ms.</li>
 * </ul>
 *
 * <p>Codec: string + varint int.
 */
public record S2CAlertaPacket(String mensaje, int duracionMs) implements class_8710 {

    /**
     * Uses the "velriro" namespace, separate from the bingo and gacha ids.
     */
    public static final class_8710.class_9154<S2CAlertaPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("velriro", "alerta"));

    public static final class_9139<class_9129, S2CAlertaPacket> CODEC =
            class_9139.method_56437(
                    (buf, pkt) -> {
                        // No explicit length limit is passed here, unlike the bingo and gacha
                        // strings. Both sides use the library default.
                        buf.method_10814(pkt.mensaje);
                        buf.method_10804(pkt.duracionMs);
                    },
                    buf -> new S2CAlertaPacket(buf.method_19772(), buf.method_10816())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
