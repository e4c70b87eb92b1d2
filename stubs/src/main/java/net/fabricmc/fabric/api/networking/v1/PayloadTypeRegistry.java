// Stand-in for Fabric API net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry: the codec of each payload
// id, per phase and direction; registering an id twice throws, as Fabric does.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import net.fabricmc.fabric.impl.networking.PayloadRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public interface PayloadTypeRegistry<B extends ByteBuf> {
    <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);

    static PayloadTypeRegistry<class_9129> playS2C() {
        return PayloadRegistry.PLAY_S2C;
    }

    static PayloadTypeRegistry<class_9129> playC2S() {
        return PayloadRegistry.PLAY_C2S;
    }

    static PayloadTypeRegistry<class_2540> configurationS2C() {
        return PayloadRegistry.CONFIGURATION_S2C;
    }

    static PayloadTypeRegistry<class_2540> configurationC2S() {
        return PayloadRegistry.CONFIGURATION_C2S;
    }
}
