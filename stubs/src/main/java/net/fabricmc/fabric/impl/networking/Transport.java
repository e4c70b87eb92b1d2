// Part of the Fabric API stand-in: the in-process connection between the server and the host's one client.
// A payload is encoded and decoded with its registered codec when it is sent, printed with its id, and handed
// to the other side's receiver on that side's main thread (its task queue), as Fabric does since 1.20.5.
package net.fabricmc.fabric.impl.networking;

import host.HostLog;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Transport {
    public static final Map<class_2960, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS = new ConcurrentHashMap<>();
    public static final Map<class_2960, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS = new ConcurrentHashMap<>();
    public static final Map<class_2960, ClientConfigurationNetworking.ConfigurationPayloadHandler<?>> CLIENT_CONFIGURATION_RECEIVERS = new ConcurrentHashMap<>();

    /** The server player of the host's client, while connected. */
    private static volatile class_3222 localPlayer;

    private Transport() {}

    public static void connect(class_3222 player) {
        localPlayer = player;
    }

    public static void disconnect() {
        localPlayer = null;
    }

    public static boolean clientCanReceive(class_3222 player, class_2960 id) {
        return isLocal(player) && CLIENT_RECEIVERS.containsKey(id);
    }

    public static boolean serverCanReceive(class_2960 id) {
        return localPlayer != null && (SERVER_RECEIVERS.containsKey(id) || playedServer(id));
    }

    /**
     * The channels of the server plugins outside this project that the host plays with {@code s2c} (bingo, safari,
     * tiendas, guardería, gacha, and the game server's cosmetics session token): that server declares it receives them,
     * so the client sends them; they arrive unhandled.
     */
    private static boolean playedServer(class_2960 id) {
        String name = id.toString();
        return PayloadRegistry.PLAY_C2S.contains(id) && (name.startsWith("bingo:") || name.startsWith("safari:")
                || name.startsWith("tiendas:") || name.startsWith("gacha:") || name.startsWith("pokepad:guarderia_")
                || name.equals("velriro:cosmetics_session_token_request"));
    }

    private static boolean isLocal(class_3222 player) {
        return player != null && player == localPlayer && player.field_13987 != null && player.field_13987.hasClient();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void toClient(class_3222 player, class_8710 payload) {
        class_8710 decoded = PayloadRegistry.PLAY_S2C.roundTrip(payload, buffer());
        class_2960 id = payload.method_56479().comp_2242();
        if (!isLocal(player)) {
            HostLog.print("[s2c " + player.method_7334().getName() + "] " + id);
            HostLog.print("  " + decoded);
            return;
        }
        HostLog.print("[s2c] " + id);
        ClientPlayNetworking.PlayPayloadHandler handler = CLIENT_RECEIVERS.get(id);
        if (handler == null) {
            HostLog.print("[s2c unhandled] " + id);
            return;
        }
        class_310 client = class_310.method_1551();
        ClientPlayNetworking.Context context = new ClientPlayNetworking.Context() {
            @Override
            public class_310 client() {
                return client;
            }

            @Override
            public class_746 player() {
                return client.field_1724;
            }

            @Override
            public PacketSender responseSender() {
                return Transport::toServer;
            }
        };
        client.execute(() -> handler.receive(decoded, context));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void toServer(class_8710 payload) {
        toServer(localPlayer, payload);
    }

    /** A payload from the given player's side (the host's `c2s` verb; a player without a client too). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void toServer(class_3222 player, class_8710 payload) {
        class_8710 decoded = PayloadRegistry.PLAY_C2S.roundTrip(payload, buffer());
        class_2960 id = payload.method_56479().comp_2242();
        if (player == null) return;
        ServerPlayNetworking.PlayPayloadHandler handler = SERVER_RECEIVERS.get(id);
        if (handler == null) {
            HostLog.print("[c2s unhandled] " + id + " " + decoded);
            return;
        }
        HostLog.print("[c2s] " + id);
        MinecraftServer server = player.field_13995;
        ServerPlayNetworking.Context context = new ServerPlayNetworking.Context() {
            @Override
            public MinecraftServer server() {
                return server;
            }

            @Override
            public class_3222 player() {
                return player;
            }

            @Override
            public PacketSender responseSender() {
                return p -> toClient(player, p);
            }
        };
        server.execute(() -> handler.receive(decoded, context));
    }

    /**
     * A configuration-phase payload to the host's client (the server plays the configuration phase before play);
     * the client's answer goes back through {@link #toServerConfiguration}.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void toClientConfiguration(class_8710 payload) {
        class_8710 decoded = PayloadRegistry.CONFIGURATION_S2C.roundTrip(payload, buffer());
        class_2960 id = payload.method_56479().comp_2242();
        HostLog.print("[s2c config] " + id);
        ClientConfigurationNetworking.ConfigurationPayloadHandler handler = CLIENT_CONFIGURATION_RECEIVERS.get(id);
        if (handler == null) {
            HostLog.print("[s2c config unhandled] " + id);
            return;
        }
        class_310 client = class_310.method_1551();
        ClientConfigurationNetworking.Context context = new ClientConfigurationNetworking.Context() {
            @Override
            public class_310 client() {
                return client;
            }

            @Override
            public PacketSender responseSender() {
                return Transport::toServerConfiguration;
            }
        };
        client.execute(() -> handler.receive(decoded, context));
    }

    /** The client's configuration-phase answer; no server code of this project receives one, so it is printed. */
    public static void toServerConfiguration(class_8710 payload) {
        class_8710 decoded = PayloadRegistry.CONFIGURATION_C2S.roundTrip(payload, buffer());
        HostLog.print("[c2s config unhandled] " + payload.method_56479().comp_2242() + " " + decoded);
    }

    private static class_9129 buffer() {
        return new class_9129(Unpooled.buffer(), class_5455.field_40585);
    }
}
