// Stand-in for Minecraft 1.21.1 net.minecraft.network.codec.PacketCodecs (class_9135): the codecs the mod uses.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public interface class_9135 {
    class_9139<ByteBuf, Boolean> field_48547 = class_9139.method_56437(
            (buf, value) -> buf.writeBoolean(value), ByteBuf::readBoolean);
    class_9139<ByteBuf, Integer> field_48550 = class_9139.method_56437(
            (buf, value) -> new class_2540(buf).method_10804(value), buf -> new class_2540(buf).method_10816());
    class_9139<ByteBuf, Long> field_48551 = class_9139.method_56437(
            (buf, value) -> new class_2540(buf).method_10791(value), buf -> new class_2540(buf).method_10792());
    class_9139<ByteBuf, String> field_48554 = class_9139.method_56437(
            (buf, value) -> new class_2540(buf).method_10814(value), buf -> new class_2540(buf).method_19772());
}
