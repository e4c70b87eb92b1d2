// Stand-in for the cosmetics backend, the service outside this project that two of its APIs talk to: the client's
// cosmetics API (CosmeticApiClient, WsClientManager) and the admin API of the server (velriro-adminapi's
// CosmeticsAdminClient). An HTTP server on this machine with its own store in memory: the catalogue (read from
// host/cosmetics-catalogue.json on the class path) and each player's owned and equipped cosmetics. The host starts it
// and points both APIs at it (velriro.cosmetics.url = its base, velriro.adminapi.url = its base + /admin).
//  - Client API, each call with "Authorization: Bearer <session token>" (401 without a valid one):
//    GET /cosmetics/registry; GET /cosmetics/<uuid> (404 for a player it has no record of);
//    PUT /cosmetics/<uuid>/equip {"type":"hat|pet","id":"..."|null} (only the token's own player, only what it owns);
//    WebSocket /ws?uuid=<uuid>&token=<token>: every change of a player's cosmetics is pushed to each open socket as
//    {"uuid","hat","pet","owned":{"hats","pets"},"fullUnlock"}.
//  - Admin API, server to server: GET /admin/cosmetics/registry -> [{"id","type","displayName"}];
//    POST /admin/players/<uuid>/grant and /equip {"slot":"hat|pet","id"} -> 200, else {"message"} (the admin equip
//    needs the cosmetic in the catalogue, not owned).
// Session tokens are JWTs (HS256, claims sub = player UUID and exp in seconds) signed with the secret the game
// server shares with the backend (velriro.cosmetics.secret). The game server's token sender is outside this project;
// token(uuid, expiresAt) makes one as it would.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each accepted connection is handled on its own daemon thread and carries one request: serve
 * reads the request line, headers and a Content-Length body, hands a WebSocket upgrade to
 * webSocket and anything else to route, then writes one JSON reply and closes. Grants and equips
 * change the shared PLAYERS map while holding that player's Wardrobe lock, then push sends the
 * player's record to every socket in SOCKETS, whichever uuid the socket was opened with. start
 * must run before any call, and it loads the catalogue only on its first call.
 */
public final class CosmeticsBackend {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** A player's record: owned and equipped cosmetics. */
    private static final class Wardrobe {
        final List<String> hats = new ArrayList<>();
        final List<String> pets = new ArrayList<>();
        String hat;
        String pet;
    }

    private static final Map<String, JsonObject> CATALOGUE = new LinkedHashMap<>();
    private static final Map<UUID, Wardrobe> PLAYERS = new ConcurrentHashMap<>();
    private static final List<OutputStream> SOCKETS = new CopyOnWriteArrayList<>();
    private static ServerSocket server;

    private CosmeticsBackend() {
    }

    /** Starts the backend on a free port once; returns its base URL (no trailing slash). */
    public static synchronized String start() throws IOException {
        if (server == null) {
            try (InputStream in = CosmeticsBackend.class.getResourceAsStream("/host/cosmetics-catalogue.json")) {
                for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    CATALOGUE.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
                }
            }
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        Thread t = new Thread(() -> serve(socket), "cosmetics-backend");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "cosmetics-backend-accept");
            accept.setDaemon(true);
            accept.start();
        }
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** A session token for the player, valid until {@code expiresAtMillis}, as the game server signs it. */
    public static String token(UUID player, long expiresAtMillis) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String header = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", player.toString());
        claims.addProperty("exp", expiresAtMillis / 1000L);
        String body = b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return header + "." + body + "." + b64.encodeToString(sign(header + "." + body));
    }

    /** The player a token was issued for, or null when it is not signed with the secret or has expired. */
    private static UUID check(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) return null;
        byte[] expected = sign(parts[0] + "." + parts[1]);
        try {
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) return null;
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (claims.get("exp").getAsLong() * 1000L <= System.currentTimeMillis()) return null;
            return UUID.fromString(claims.get("sub").getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            String secret = System.getProperty("velriro.cosmetics.secret", "velriro-cosmetics-stand-in");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP -------------------------------------------------------------------------------------------------

    private record Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
        String bearer() {
            String auth = headers.getOrDefault("authorization", "");
            return auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }
    }

    private record Response(int status, String body) {
    }

    private static void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Request request = read(in);
            if (request == null) return;
            if ("websocket".equalsIgnoreCase(request.headers().getOrDefault("upgrade", ""))) {
                webSocket(request, in, out);
                return;
            }
            Response response;
            try {
                response = route(request);
            } catch (RuntimeException e) {
                response = error(400, e.toString());
            }
            byte[] body = response.body().getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 " + response.status() + " " + reason(response.status()) + "\r\n"
                    + "Content-Type: application/json\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException ignored) {
            // the other side went away
        }
    }

    private static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) return null;
        String[] first = line.split(" ");
        Map<String, String> headers = new HashMap<>();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        String target = first[1];
        int q = target.indexOf('?');
        Map<String, String> query = new HashMap<>();
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            target = target.substring(0, q);
        }
        return new Request(first[0], target, query, headers, body);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') break;
            if (c != '\r') line.write(c);
        }
        return c < 0 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
    }

    private static Response route(Request r) {
        String[] p = r.path().substring(1).split("/");
        if (p.length >= 1 && p[0].equals("admin")) {
            if (r.method().equals("GET") && r.path().equals("/admin/cosmetics/registry")) {
                JsonArray out = new JsonArray();
                for (JsonObject c : CATALOGUE.values()) {
                    JsonObject e = new JsonObject();
                    e.addProperty("id", c.get("id").getAsString());
                    e.addProperty("type", c.get("type").getAsString().toLowerCase(Locale.ROOT));
                    e.addProperty("displayName", c.get("displayName").getAsString());
                    out.add(e);
                }
                return new Response(200, out.toString());
            }
            if (r.method().equals("POST") && p.length == 4 && p[1].equals("players")) {
                UUID player = UUID.fromString(p[2]);
                JsonObject body = JsonParser.parseString(r.body()).getAsJsonObject();
                String slot = body.get("slot").getAsString();
                String id = body.get("id").getAsString();
                if (p[3].equals("grant")) return grant(player, slot, id);
                if (p[3].equals("equip")) return equip(player, slot, id, false);
            }
            return error(404, "no existe " + r.method() + " " + r.path());
        }
        if (p.length >= 2 && p[0].equals("cosmetics")) {
            UUID caller = check(r.bearer());
            if (caller == null) return error(401, "token de sesión inválido o caducado");
            if (r.method().equals("GET") && p.length == 2 && p[1].equals("registry")) {
                JsonArray out = new JsonArray();
                CATALOGUE.values().forEach(out::add);
                return new Response(200, out.toString());
            }
            if (r.method().equals("GET") && p.length == 2) {
                UUID player = UUID.fromString(p[1]);
                Wardrobe w = PLAYERS.get(player);
                return w == null ? error(404, "sin cosméticos") : new Response(200, json(player, w).toString());
            }
            if (r.method().equals("PUT") && p.length == 3 && p[2].equals("equip")) {
                UUID player = UUID.fromString(p[1]);
                if (!player.equals(caller)) return error(403, "el token es de otro jugador");
                JsonObject body = JsonParser.parseString(r.body()).getAsJsonObject();
                JsonElement id = body.get("id");
                return equip(player, body.get("type").getAsString(), id == null || id.isJsonNull() ? null : id.getAsString(), true);
            }
        }
        return error(404, "no existe " + r.method() + " " + r.path());
    }

    private static Response grant(UUID player, String slot, String id) {
        JsonObject cosmetic = CATALOGUE.get(id);
        if (cosmetic == null || !cosmetic.get("type").getAsString().equalsIgnoreCase(slot)) {
            return error(404, "no hay " + slot + " " + id);
        }
        Wardrobe w = PLAYERS.computeIfAbsent(player, k -> new Wardrobe());
        synchronized (w) {
            List<String> owned = slot.equalsIgnoreCase("hat") ? w.hats : w.pets;
            if (!owned.contains(id)) owned.add(id);
        }
        push(player, w);
        return new Response(200, "{}");
    }

    /**
     * Equips {@code id} in the slot (null: takes it off). The player must own it, except when the game server equips
     * it (admin API: the Peluquería sells a hair by equipping it), which needs it in the catalogue for that slot.
     */
    private static Response equip(UUID player, String slot, String id, boolean mustOwn) {
        boolean hat = slot.equalsIgnoreCase("hat");
        if (!hat && !slot.equalsIgnoreCase("pet")) return error(400, "ranura desconocida " + slot);
        if (!mustOwn && (CATALOGUE.get(id) == null || !CATALOGUE.get(id).get("type").getAsString().equalsIgnoreCase(slot))) {
            return error(404, "no hay " + slot + " " + id);
        }
        Wardrobe w = PLAYERS.computeIfAbsent(player, k -> new Wardrobe());
        synchronized (w) {
            if (mustOwn && id != null && !(hat ? w.hats : w.pets).contains(id)) {
                return error(403, "no tiene " + id);
            }
            if (hat) w.hat = id;
            else w.pet = id;
        }
        push(player, w);
        return new Response(200, "{}");
    }

    private static JsonObject json(UUID player, Wardrobe w) {
        synchronized (w) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", player.toString());
            o.addProperty("hat", w.hat);
            o.addProperty("pet", w.pet);
            JsonObject owned = new JsonObject();
            JsonArray hats = new JsonArray();
            w.hats.forEach(hats::add);
            JsonArray pets = new JsonArray();
            w.pets.forEach(pets::add);
            owned.add("hats", hats);
            owned.add("pets", pets);
            o.add("owned", owned);
            o.addProperty("fullUnlock", false);
            return o;
        }
    }

    private static Response error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Response(status, o.toString());
    }

    private static String reason(int status) {
        return switch (status) {
            case 200 -> "OK";
            case 400 -> "Bad Request";
            case 401 -> "Unauthorized";
            case 403 -> "Forbidden";
            default -> "Not Found";
        };
    }

    // ---- WebSocket --------------------------------------------------------------------------------------------

    private static void webSocket(Request r, InputStream in, OutputStream out) throws IOException {
        if (!r.path().equals("/ws") || check(r.query().get("token")) == null) {
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((r.headers().get("sec-websocket-key") + WS_GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        SOCKETS.add(out);
        try {
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) return;
                long length = b1 & 0x7F;
                if (length == 126) length = (in.read() << 8) | in.read();
                else if (length == 127) length = new java.io.DataInputStream(in).readLong();
                byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] payload = in.readNBytes((int) length);
                if (mask != null) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = b0 & 0x0F;
                if (opcode == 0x8) {
                    frame(out, 0x8, payload);
                    return;
                }
                if (opcode == 0x9) frame(out, 0xA, payload);
            }
        } finally {
            SOCKETS.remove(out);
        }
    }

    /** Sends the player's record to every open socket. */
    private static void push(UUID player, Wardrobe w) {
        byte[] message = json(player, w).toString().getBytes(StandardCharsets.UTF_8);
        for (OutputStream out : SOCKETS) {
            try {
                frame(out, 0x1, message);
            } catch (IOException e) {
                SOCKETS.remove(out);
            }
        }
    }

    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xFF);
            }
            out.write(payload);
            out.flush();
        }
    }
}
