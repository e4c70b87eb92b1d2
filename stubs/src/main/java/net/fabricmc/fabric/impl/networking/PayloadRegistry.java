// Part of the Fabric API stand-in: one table of payload codecs (phase + direction).
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.ByteBuf;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PayloadRegistry<B extends ByteBuf> implements PayloadTypeRegistry<B> {
    public static final PayloadRegistry<class_9129> PLAY_S2C = new PayloadRegistry<>("play S2C");
    public static final PayloadRegistry<class_9129> PLAY_C2S = new PayloadRegistry<>("play C2S");
    public static final PayloadRegistry<class_2540> CONFIGURATION_S2C = new PayloadRegistry<>("configuration S2C");
    public static final PayloadRegistry<class_2540> CONFIGURATION_C2S = new PayloadRegistry<>("configuration C2S");

    private final String name;
    private final Map<class_2960, class_9139<? super B, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadRegistry(String name) {
        this.name = name;
    }

    @Override
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered (" + name + ")!");
        }
    }

    public boolean contains(class_2960 id) {
        return codecs.containsKey(id);
    }

    /** The payload encoded with its registered codec and decoded again, as it arrives on the other side. */
    @SuppressWarnings("unchecked")
    public class_8710 roundTrip(class_8710 payload, B buf) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9139<? super B, class_8710> codec = (class_9139<? super B, class_8710>) codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id + " is not registered (" + name + ")");
        codec.encode(buf, payload);
        class_8710 decoded = codec.decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        }
        return decoded;
    }
}
