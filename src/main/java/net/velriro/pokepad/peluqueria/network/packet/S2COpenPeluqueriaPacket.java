/*
 * Empty server-to-client payload registered under the pokepad:open_peluqueria identifier; it
 * carries no fields, so arriving at the client is its whole message.
 */
package net.velriro.pokepad.peluqueria.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record S2COpenPeluqueriaPacket() implements class_8710 {

    public static final class_8710.class_9154<S2COpenPeluqueriaPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("pokepad", "open_peluqueria"));

    /**
     * Built from one shared instance, so every decode yields an identical empty record and nothing
     * is written to the buffer.
     */
    public static final class_9139<class_9129, S2COpenPeluqueriaPacket> CODEC =
            class_9139.method_56431(new S2COpenPeluqueriaPacket());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
