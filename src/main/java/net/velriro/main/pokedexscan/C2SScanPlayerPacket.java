/*
 * Client-to-server packet that carries the UUID of a player to scan. TYPE gives the packet its
 * "velriro:scan_player" id, and CODEC writes the UUID and reads it back as the packet's only
 * field.
 */
package net.velriro.main.pokedexscan;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record C2SScanPlayerPacket(UUID targetUuid) implements class_8710 {

    public static final class_8710.class_9154<C2SScanPlayerPacket> TYPE =
        new class_8710.class_9154(class_2960.method_60655("velriro", "scan_player"));

    public static final class_9139<class_9129, C2SScanPlayerPacket> CODEC =
        class_9139.method_56437(
            (class_9129 buf, C2SScanPlayerPacket pkt) -> buf.method_10797(pkt.targetUuid),
            (class_9129 buf) -> new C2SScanPlayerPacket(buf.method_10790()));

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
