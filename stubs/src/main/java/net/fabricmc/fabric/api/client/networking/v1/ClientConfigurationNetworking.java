// Stand-in for Fabric API net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking: receivers
// of the configuration phase (before play); the host's `s2c` verb sends configuration payloads (Transport).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.Transport;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientConfigurationNetworking {
    private ClientConfigurationNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, ConfigurationPayloadHandler<T> handler) {
        return Transport.CLIENT_CONFIGURATION_RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    @FunctionalInterface
    public interface ConfigurationPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        PacketSender responseSender();
    }
}
