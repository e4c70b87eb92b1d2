/*
 * Keeps a WebSocket to the cosmetics server and applies cosmetic updates the server pushes.
 * connect closes any current socket, then on the executor from class_156.method_18349() gets the
 * session token and opens a new socket, storing it in SOCKET once the handshake succeeds.
 * WsListener joins text fragments into whole messages, parses each one into a PlayerCosmetics and
 * passes the CosmeticManager write to class_310.method_1551().execute. onError and onClose clear
 * SOCKET, and messages are requested one at a time.
 */
package net.velriro.client.cosmetics.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.atomic.AtomicReference;

import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;
import net.minecraft.class_156;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WebSocket singleton que mantiene la conexión con la API de cosméticos
 * y escucha eventos de actualización de cosméticos en tiempo real.
 */
public final class WsClientManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-client");
    // Mismo servidor que la API REST: https -> wss, http -> ws.
    private static final String WS_BASE = CosmeticApiClient.SERVER.replaceFirst("^http", "ws") + "/ws";

    private static final HttpClient HTTP_CLIENT = HttpClient.newHttpClient();
    /**
     * Holds the open socket or null; connect sets it, while disconnect, onError and onClose clear
     * it.
     */
    private static final AtomicReference<WebSocket> SOCKET = new AtomicReference<>(null);

    private WsClientManager() {}

    public static void connect(UUID uuid) {
        // Any existing socket is closed before a new one is opened.
        disconnect();

        CompletableFuture.runAsync(() -> {
            // Sin JWT de sesión no se conecta
            String jwt;
            try {
                // If no token can be obtained, the connection attempt is dropped and no retry is
                // scheduled.
                jwt = SessionTokenManager.getToken();
            } catch (Exception e) {
                LOGGER.error("[WS] No hay JWT de sesión disponible, abortando conexión: {}", e.getMessage());
                return;
            }
            // The player UUID and the token are sent as query parameters, concatenated as they
            // are.
            URI uri = URI.create(WS_BASE + "?uuid=" + uuid + "&token=" + jwt);
            HTTP_CLIENT.newWebSocketBuilder()
                    .buildAsync(uri, new WsListener())
                    .whenComplete((ws, err) -> {
                        if (err != null) {
                            LOGGER.error("[WS] Error crítico al conectar: {}", err.getMessage());
                        } else {
                            // The socket is stored only on success, so isConnected stays false
                            // until the handshake completes.
                            SOCKET.set(ws);
                        }
                    });
        }, class_156.method_18349());
    }

    public static void disconnect() {
        // getAndSet clears the slot atomically, so two concurrent calls cannot both close the same
        // socket.
        WebSocket ws = SOCKET.getAndSet(null);
        // No close frame is sent once input is closed; exceptions thrown while sending are
        // ignored.
        if (ws != null && !ws.isInputClosed()) {
            try {
                ws.sendClose(WebSocket.NORMAL_CLOSURE, "Client disconnect");
            } catch (Exception ignored) {}
        }
    }

    public static boolean isConnected() {
        WebSocket ws = SOCKET.get();
        return ws != null && !ws.isInputClosed();
    }

    private static class WsListener implements WebSocket.Listener {
        /**
         * Per-listener accumulator for a message split across several onText calls.
         */
        private final StringBuilder buffer = new StringBuilder();

        @Override
        public void onOpen(WebSocket ws) {
            // Without this initial request no messages are delivered; each later callback requests
            // the next one.
            ws.request(1);
        }

        @Override
        public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
            buffer.append(data);
            if (last) {
                handleMessage(buffer.toString());
                // Reset after handling so the next message starts empty.
                buffer.setLength(0);
            }
            ws.request(1);
            // Returning null signals that the data has been fully consumed.
            return null;
        }

        private void handleMessage(String json) {
            try {
                JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
                // Messages without a uuid are ignored without logging.
                if (!obj.has("uuid")) return;

                UUID targetUuid = UUID.fromString(obj.get("uuid").getAsString());
                // Same null rules as CosmeticApiClient.parse: an absent or JSON-null hat or pet
                // becomes null.
                String hatId = obj.has("hat") && !obj.get("hat").isJsonNull() ? obj.get("hat").getAsString() : null;
                String petId = obj.has("pet") && !obj.get("pet").isJsonNull() ? obj.get("pet").getAsString() : null;

                List<String> ownedHats = List.of();
                List<String> ownedPets = List.of();

                if (obj.has("owned") && obj.get("owned").isJsonObject()) {
                    JsonObject owned = obj.getAsJsonObject("owned");
                    // getAsJsonArray throws if the value is not an array, which drops the whole
                    // message in the catch below.
                    if (owned.has("hats")) ownedHats = parseList(owned.getAsJsonArray("hats"));
                    if (owned.has("pets")) ownedPets = parseList(owned.getAsJsonArray("pets"));
                }

                boolean fullUnlock = obj.has("fullUnlock") && !obj.get("fullUnlock").isJsonNull()
                        && obj.get("fullUnlock").getAsBoolean();

                PlayerCosmetics updated = new PlayerCosmetics(hatId, petId, ownedHats, ownedPets, fullUnlock);
                // The record is built on the listener thread; only the CosmeticManager write is
                // passed to the executor.
                class_310.method_1551().execute(() ->
                        CosmeticManager.getInstance().setCosmetics(targetUuid, updated)
                );
            } catch (Exception e) {
                // A bad message is logged and dropped, and the socket stays open.
                LOGGER.error("[WS] Error mapeando JSON al record PlayerCosmetics: {}", e.getMessage());
            }
        }

        private List<String> parseList(JsonArray array) {
            List<String> list = new ArrayList<>();
            array.forEach(element -> list.add(element.getAsString()));
            return list;
        }

        @Override
        public CompletionStage<?> onPing(WebSocket ws, ByteBuffer message) {
            // The pong echoes the ping payload.
            ws.sendPong(message);
            ws.request(1);
            return null;
        }

        @Override
        public void onError(WebSocket ws, Throwable error) {
            LOGGER.warn("[WS] Error: {}", error.getMessage());
            // Clearing SOCKET makes isConnected false; nothing here reconnects.
            SOCKET.set(null);
        }

        @Override
        public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
            // Cleared on any close, whether the server or disconnect started it.
            SOCKET.set(null);
            return null;
        }
    }
}
