// Stand-in for Fabric API net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking: payloads between the
// server and the host's client, each encoded and decoded by its registered codec.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.Transport;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return Transport.SERVER_RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        // For a player other than the host's client, the payload is only printed, while Fabric
        // sends it over that player's connection.
        Transport.toClient(player, payload);
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return Transport.clientCanReceive(player, type.comp_2242());
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        class_3222 player();

        PacketSender responseSender();
    }
}
