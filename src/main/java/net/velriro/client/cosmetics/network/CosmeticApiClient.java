/*
 * Downloads the cosmetic registry and a player's cosmetics over HTTP, and sends equip changes.
 * Every request goes through SessionTokenManager.sendAuthenticated, which is given a lambda that
 * builds the request from a bearer token. fetchRegistry runs on the caller's thread, while
 * fetchAndApply and equipCosmetic run on a virtual-thread executor. fetchAndApply stores its
 * parsed result in CosmeticManager; equipCosmetic only logs replies other than 200. Failures are
 * logged and turned into empty results instead of exceptions, and every request uses the shared
 * HttpClient and five-second timeout.
 */
package net.velriro.client.cosmetics.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticType;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cliente HTTP — obtiene los cosméticos desde la API
 * con autenticación JWT vía SessionTokenManager.
 */
public final class CosmeticApiClient {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-client");

    /** Servidor de la API de cosméticos; se cambia con {@code -Dvelriro.cosmetics.url}. */
    static final String SERVER = System.getProperty("velriro.cosmetics.url", "https://api.cosmetics-backend.example:8443");

    /**
     * Base for every endpoint: /registry, /{uuid} and /{uuid}/equip are appended to it.
     */
    private static final String API_BASE = SERVER + "/cosmetics";
    /**
     * Used both as the client's connect timeout and as each request's timeout.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(5);

    /**
     * Shared by every request in this class and pinned to HTTP/1.1.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(TIMEOUT)
            .version(HttpClient.Version.HTTP_1_1)
            .build();

    /**
     * Each submitted task gets its own virtual thread, so blocking sends in fetchAndApply and
     * equipCosmetic do not wait for a free pooled thread.
     */
    private static final Executor EXECUTOR = Executors.newVirtualThreadPerTaskExecutor();

    private CosmeticApiClient() {}

    /**
     * Entry remoto del registro de cosméticos.
     */
    public record RegistryEntry(String id, String displayName, String rarity, String type,
                                String modelPath, String texturePath, String animationPath,
                                boolean anchorToHeadBone, boolean geckoLib,
                                float gridRotX, float gridRotY, float gridRotZ,
                                long price, boolean hidden) {}

    /**
     * Descarga el registro de cosméticos desde la API
     * (GET /cosmetics/registry, con JWT). Síncrono: llamar fuera del hilo
     * de render. Devuelve lista vacía si la petición falla.
     */
    public static List<RegistryEntry> fetchRegistry() {
        try {
            // The request is built inside a lambda so sendAuthenticated supplies the token, sent
            // as "Bearer " followed by the token.
            HttpResponse<String> response = SessionTokenManager.sendAuthenticated(HTTP,
                    token -> HttpRequest.newBuilder()
                            .uri(URI.create(API_BASE + "/registry"))
                            .timeout(TIMEOUT)
                            .header("Authorization", "Bearer " + token)
                            .GET()
                            .build(),
                    HttpResponse.BodyHandlers.ofString());

            // Any status other than 200, redirects and 404 included, logs the body and yields an
            // empty list.
            if (response.statusCode() != 200) {
                LOGGER.warn("[Velriro-Client] /cosmetics/registry body: {}", response.body());
                return List.of();
            }
            return parseRegistry(response.body());

        } catch (IOException | InterruptedException e) {
            LOGGER.warn("[Velriro-Client] Error consultando registry: {}", e.getMessage(), e);
            return List.of();
        }
    }

    /**
     * Expects a top-level JSON array of objects; id, displayName, rarity, type, modelPath and
     * texturePath are read unconditionally, while the remaining fields fall back to defaults.
     */
    private static List<RegistryEntry> parseRegistry(String json) {
        try {
            JsonArray arr = JsonParser.parseString(json).getAsJsonArray();
            List<RegistryEntry> result = new ArrayList<>();
            for (JsonElement el : arr) {
                JsonObject o = el.getAsJsonObject();
                // Defaults when a key is absent: animationPath "", anchorToHeadBone and geckoLib
                // true, grid rotation 15/135/0, price 0, hidden false; so {"id":"a",...} with no
                // gridRotY gets 135.
                result.add(new RegistryEntry(
                        o.get("id").getAsString(),
                        o.get("displayName").getAsString(),
                        o.get("rarity").getAsString(),
                        o.get("type").getAsString(),
                        o.get("modelPath").getAsString(),
                        o.get("texturePath").getAsString(),
                        jsonStringOrEmpty(o, "animationPath"),
                        !o.has("anchorToHeadBone") || o.get("anchorToHeadBone").getAsBoolean(),
                        !o.has("geckoLib") || o.get("geckoLib").getAsBoolean(),
                        jsonFloatOr(o, "gridRotX", 15f),
                        jsonFloatOr(o, "gridRotY", 135f),
                        jsonFloatOr(o, "gridRotZ", 0f),
                        jsonLongOr(o, "price", 0L),
                        o.has("hidden") && !o.get("hidden").isJsonNull()
                                && o.get("hidden").getAsBoolean()
                ));
            }
            // The returned list cannot be modified by callers.
            return List.copyOf(result);
        } catch (Exception e) {
            // One malformed entry throws here and discards the whole registry, not just that
            // entry.
            LOGGER.error("[Velriro-Client] Error parseando registry JSON: {}", e.getMessage());
            return List.of();
        }
    }

    /**
     * Outcomes: 404 stores PlayerCosmetics.EMPTY for the player, other non-200 statuses leave the
     * stored state unchanged, and I/O errors are only logged; the future completes normally in all
     * of these cases.
     */
    public static CompletableFuture<Void> fetchAndApply(UUID uuid) {
        return CompletableFuture.runAsync(() -> {
            try {
                HttpResponse<String> response = SessionTokenManager.sendAuthenticated(HTTP,
                        token -> HttpRequest.newBuilder()
                                .uri(URI.create(API_BASE + "/" + uuid))
                                .timeout(TIMEOUT)
                                .header("Authorization", "Bearer " + token)
                                .GET()
                                .build(),
                        HttpResponse.BodyHandlers.ofString());

                // 404 is treated as a player with no cosmetic record, so any previously cached
                // cosmetics for this UUID are replaced with EMPTY.
                if (response.statusCode() == 404) {
                    CosmeticManager.getInstance().setCosmetics(uuid, PlayerCosmetics.EMPTY);
                    return;
                }

                if (response.statusCode() != 200) {
                    LOGGER.warn("[Velriro-Client] API devolvió {} para {}", response.statusCode(), uuid);
                    return;
                }

                // parse returns EMPTY on malformed JSON, so a bad 200 body also clears the
                // player's cosmetics.
                PlayerCosmetics parsed = parse(response.body());
                CosmeticManager.getInstance().setCosmetics(uuid, parsed);

            } catch (IOException | InterruptedException e) {
                LOGGER.warn("[Velriro-Client] Error consultando API para {}: {}", uuid, e.getMessage());
            }
        }, EXECUTOR);
    }

    /**
     * PUT /cosmetics/{uuid}/equip
     * Envía el equipamiento actualizado a la API REST en segundo plano.
     *
     * @param uuid       UUID del jugador
     * @param type       slot del cosmético
     * @param cosmeticId ID del cosmético a equipar, o null para desequipar
     */
    public static void equipCosmetic(UUID uuid, CosmeticType type, @Nullable String cosmeticId) {
        // The future is discarded, so the caller is never told whether the equip succeeded, and
        // the local CosmeticManager state is not touched here.
        CompletableFuture.runAsync(() -> {
            try {
                // The slot name is the enum constant in lower case; a constant named HAT would be
                // sent as "hat".
                String slotName = type.name().toLowerCase();
                // Gson escapa los valores; un id nulo se serializa como "id":null
                JsonObject payload = new JsonObject();
                payload.addProperty("type", slotName);
                payload.addProperty("id", cosmeticId);
                String body = payload.toString();

                HttpResponse<String> putRes = SessionTokenManager.sendAuthenticated(HTTP,
                        token -> HttpRequest.newBuilder()
                                .uri(URI.create(API_BASE + "/" + uuid + "/equip"))
                                .timeout(TIMEOUT)
                                .header("Authorization", "Bearer " + token)
                                .header("Content-Type", "application/json")
                                .PUT(HttpRequest.BodyPublishers.ofString(body))
                                .build(),
                        HttpResponse.BodyHandlers.ofString());

                // A non-200 reply is only logged together with its body; nothing is retried or
                // rolled back.
                if (putRes.statusCode() != 200) {
                    LOGGER.warn("[Velriro-Client] equip devolvió {}: {}", putRes.statusCode(), putRes.body());
                }
            } catch (IOException | InterruptedException e) {
                LOGGER.warn("[Velriro-Client] Error en equip: {}", e.getMessage());
            }
        }, EXECUTOR);
    }

    /**
     * hat and pet become null when absent or JSON null, owned lists are read only when "owned" is
     * an object, and fullUnlock is true only when present and true. For example,
     * {"hat":"x","owned":{"hats":["x"]}} gives hat x, pet null, ownedHats [x], ownedPets [] and
     * fullUnlock false.
     */
    public static PlayerCosmetics parse(String json) {
        try {
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();

            String hat = jsonString(obj, "hat");
            String pet = jsonString(obj, "pet");

            List<String> ownedHats = List.of();
            List<String> ownedPets = List.of();

            if (obj.has("owned") && obj.get("owned").isJsonObject()) {
                JsonObject owned = obj.getAsJsonObject("owned");
                ownedHats = parseStringArray(owned, "hats");
                ownedPets = parseStringArray(owned, "pets");
            }

            boolean fullUnlock = obj.has("fullUnlock") && !obj.get("fullUnlock").isJsonNull()
                    && obj.get("fullUnlock").getAsBoolean();

            return new PlayerCosmetics(hat, pet, ownedHats, ownedPets, fullUnlock);
        } catch (Exception e) {
            LOGGER.error("[Velriro-Client] Error parseando respuesta de API: {}", e.getMessage());
            // Any parse failure, including a body that is not a JSON object, yields EMPTY rather
            // than propagating.
            return PlayerCosmetics.EMPTY;
        }
    }

    @Nullable
    private static String jsonString(JsonObject obj, String key) {
        // Returns null for a missing key or JSON null; a value that is an object or array makes
        // getAsString throw, which parse catches.
        if (obj.has(key) && !obj.get(key).isJsonNull()) return obj.get(key).getAsString();
        return null;
    }

    /**
     * Same lookup as jsonString, but gives "" instead of null so RegistryEntry.animationPath is
     * never null.
     */
    private static String jsonStringOrEmpty(JsonObject obj, String key) {
        if (obj.has(key) && !obj.get(key).isJsonNull()) return obj.get(key).getAsString();
        return "";
    }

    /**
     * Falls back when the key is missing, null or not convertible; "gridRotY":"abc" fails
     * getAsFloat and gives 135.
     */
    private static float jsonFloatOr(JsonObject obj, String key, float defaultValue) {
        if (obj.has(key) && !obj.get(key).isJsonNull()) {
            try { return obj.get(key).getAsFloat(); } catch (Exception e) { return defaultValue; }
        }
        return defaultValue;
    }

    /**
     * Same fallback rules as jsonFloatOr, applied to a long.
     */
    private static long jsonLongOr(JsonObject obj, String key, long defaultValue) {
        if (obj.has(key) && !obj.get(key).isJsonNull()) {
            try { return obj.get(key).getAsLong(); } catch (Exception e) { return defaultValue; }
        }
        return defaultValue;
    }

    /**
     * Returns an empty list when the key is missing or not an array, and an unmodifiable copy
     * otherwise.
     */
    private static List<String> parseStringArray(JsonObject obj, String key) {
        if (obj.has(key) && obj.get(key).isJsonArray()) {
            JsonArray arr = obj.getAsJsonArray(key);
            List<String> list = new ArrayList<>(arr.size());
            // JSON null elements are skipped, so ["a",null,"b"] becomes [a, b].
            for (JsonElement el : arr) if (!el.isJsonNull()) list.add(el.getAsString());
            return List.copyOf(list);
        }
        return List.of();
    }
}
