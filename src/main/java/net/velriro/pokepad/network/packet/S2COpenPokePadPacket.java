/*
 * Defines the empty server-to-client payload under the pokepad:open id, which
 * PokePadNetworkRegistry.sendOpenPokePad sends.
 */
package net.velriro.pokepad.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server-to-client order to open the PokePad screen. */
public record S2COpenPokePadPacket() implements class_8710 {

    public static final class_8710.class_9154<S2COpenPokePadPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("pokepad", "open"));
    /**
     * Because the record has no components, the codec is made from a single instance rather than
     * from writer and reader lambdas.
     */
    public static final class_9139<class_9129, S2COpenPokePadPacket> CODEC = class_9139.method_56431(new S2COpenPokePadPacket());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
