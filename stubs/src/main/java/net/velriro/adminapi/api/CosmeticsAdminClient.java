// Stand-in for the maker's mod velriro-adminapi: net.velriro.adminapi.api.CosmeticsAdminClient, an HTTP client of
// the cosmetics admin API. Base URL: system property velriro.adminapi.url (default http://127.0.0.1:8790).
// Calls: GET /cosmetics/registry -> [{"id","type","displayName"}]; POST /players/<uuid>/grant and
// POST /players/<uuid>/equip with {"slot":"hat|pet","id":"..."} -> 2xx when done, else {"message":"..."}.
package net.velriro.adminapi.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class CosmeticsAdminClient {

    private static final Duration TIMEOUT = Duration.ofSeconds(5);
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

    private CosmeticsAdminClient() {}

    public enum Slot {
        HAT,
        PET;

        /** The slot's name on the wire. */
        public String wire() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public record RegistryEntry(String id, String type, String displayName) {}

    public record AdminResult(boolean ok, int status, String message) {}

    /** The cosmetics the admin API knows; throws when the API can't be read. */
    public static List<RegistryEntry> fetchRegistry() {
        HttpRequest request = HttpRequest.newBuilder(uri("/cosmetics/registry")).timeout(TIMEOUT).GET().build();
        HttpResponse<String> response;
        try {
            response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted", e);
        }
        if (response.statusCode() / 100 != 2) {
            throw new IllegalStateException("HTTP " + response.statusCode() + " " + response.body());
        }
        JsonArray array = JsonParser.parseString(response.body()).getAsJsonArray();
        List<RegistryEntry> entries = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject o = element.getAsJsonObject();
            entries.add(new RegistryEntry(text(o, "id"), text(o, "type"), text(o, "displayName")));
        }
        return entries;
    }

    public static AdminResult grant(UUID player, Slot slot, String cosmeticId) {
        return post("/players/" + player + "/grant", slot, cosmeticId);
    }

    public static AdminResult equip(UUID player, Slot slot, String cosmeticId) {
        return post("/players/" + player + "/equip", slot, cosmeticId);
    }

    private static AdminResult post(String path, Slot slot, String cosmeticId) {
        JsonObject body = new JsonObject();
        body.addProperty("slot", slot.wire());
        body.addProperty("id", cosmeticId);
        HttpRequest request = HttpRequest.newBuilder(uri(path))
                .timeout(TIMEOUT)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))
                .build();
        try {
            HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            return new AdminResult(response.statusCode() / 100 == 2, response.statusCode(), message(response.body()));
        } catch (IOException e) {
            return new AdminResult(false, -1, e.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new AdminResult(false, -1, e.toString());
        }
    }

    private static URI uri(String path) {
        String base = System.getProperty("velriro.adminapi.url", "http://127.0.0.1:8790");
        return URI.create(base.endsWith("/") ? base.substring(0, base.length() - 1) + path : base + path);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String message(String body) {
        if (body == null || body.isBlank()) {
            return "";
        }
        try {
            JsonElement parsed = JsonParser.parseString(body);
            if (parsed.isJsonObject() && parsed.getAsJsonObject().has("message")) {
                return parsed.getAsJsonObject().get("message").getAsString();
            }
        } catch (RuntimeException ignored) {
            // not JSON: the body itself is the message
        }
        return body;
    }
}
