package net.velriro.pokepad.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server-to-client order to open {@code screen} with two extra arguments.
 *
 * @param screen the target screen id
 * @param arg1 the first screen argument
 * @param arg2 the second screen argument
 */
public record S2COpenScreenPacket(String screen, String arg1, String arg2) implements class_8710 {

    /**
     * Length limit passed for each of the three strings on both encode and decode. Both sides must
     * keep using the same value.
     */
    public static final int MAX_FIELD = 64;

    public static final class_8710.class_9154<S2COpenScreenPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("pokepad", "open_screen"));
    public static final class_9139<class_9129, S2COpenScreenPacket> CODEC = class_9139.method_56437(
        (class_9129 buf, S2COpenScreenPacket payload) -> {
            // The write order must match the read order: screen, arg1, arg2.
            buf.method_10788(payload.screen(), MAX_FIELD);
            buf.method_10788(payload.arg1(), MAX_FIELD);
            buf.method_10788(payload.arg2(), MAX_FIELD);
        },
        (class_9129 buf) -> new S2COpenScreenPacket(
            buf.method_10800(MAX_FIELD),
            buf.method_10800(MAX_FIELD),
            buf.method_10800(MAX_FIELD)
        )
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
