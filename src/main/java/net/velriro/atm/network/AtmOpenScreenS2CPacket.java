/*
 * Carries one block position from server to client under the identifier velriro-atm:open_screen.
 * CODEC writes and reads nothing but pos, so the client must decode it with this same codec
 * registered under ID.
 */
package net.velriro.atm.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record AtmOpenScreenS2CPacket(class_2338 pos) implements class_8710 {

    public static final class_8710.class_9154<AtmOpenScreenS2CPacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("velriro-atm", "open_screen"));

    public static final class_9139<class_9129, AtmOpenScreenS2CPacket> CODEC =
            class_9139.method_56437(
                    (buf, packet) -> buf.method_10807(packet.pos),
                    buf -> new AtmOpenScreenS2CPacket(buf.method_10811())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
