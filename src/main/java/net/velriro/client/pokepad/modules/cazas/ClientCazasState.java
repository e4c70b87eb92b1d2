package net.velriro.client.pokepad.modules.cazas;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Estado cliente de la app Cazas en la PokéPad.
 * El servidor manda un snapshot JSON; aquí se parsea a 2 listas de tarjetas
 * (capturas y crianza) más la fecha de expiración.
 */
@Environment(EnvType.CLIENT)
public final class ClientCazasState {

    private static final ClientCazasState INSTANCE = new ClientCazasState();
    private static final Gson GSON = new Gson();
    // Se limpia con el resto del estado del PokePad al entrar/salir de un servidor.
    static { net.velriro.client.pokepad.state.PokePadStateRegistry.register(() -> get().clear()); }

    private ClientCazasState() {}
    public static ClientCazasState get() { return INSTANCE; }

    /** Una tarjeta de caza. capture distingue Capturas vs Crianza (mismo shape). */
    @Environment(EnvType.CLIENT)
    public record CazaCard(String species, int stars, boolean completed, boolean capture,
                           String rarity, String ball, String ability, int perfectIvs,
                           String eggGroup, java.util.List<String> rewards) {}

    private volatile boolean hasData = false;
    private volatile long expiresAt = 0L;
    private volatile java.util.List<CazaCard> capturas = java.util.List.of();
    private volatile java.util.List<CazaCard> crianza = java.util.List.of();

    /** Parsea el snapshot JSON del servidor; si no es válido, limpia el estado. */
    public void applyJson(String json) {
        try {
            JsonObject o = GSON.fromJson(json, JsonObject.class);
            if (o == null || !o.has("expiresAt")) { clear(); return; }
            this.expiresAt = o.get("expiresAt").getAsLong();
            this.capturas = parseList(o.getAsJsonArray("capturas"), true);
            this.crianza = parseList(o.getAsJsonArray("crianza"), false);
            this.hasData = true;
        } catch (Exception ignored) { clear(); }
    }

    public void clear() {
        this.hasData = false;
        this.expiresAt = 0L;
        this.capturas = java.util.List.of();
        this.crianza = java.util.List.of();
    }

    public boolean hasData() { return hasData; }
    public long expiresAt() { return expiresAt; }
    public java.util.List<CazaCard> capturas() { return capturas; }
    public java.util.List<CazaCard> crianza() { return crianza; }

    private static java.util.List<CazaCard> parseList(JsonArray a, boolean capture) {
        java.util.List<CazaCard> out = new java.util.ArrayList<>();
        if (a == null) return out;
        for (int i = 0; i < a.size(); i++) {
            JsonObject c = a.get(i).getAsJsonObject();
            java.util.List<String> rw = new java.util.ArrayList<>();
            JsonArray rwA = c.has("rewards") ? c.getAsJsonArray("rewards") : null;
            if (rwA != null) for (int r = 0; r < rwA.size(); r++) rw.add(rwA.get(r).getAsString());
            out.add(new CazaCard(
                    s(c, "species"),
                    c.has("stars") ? c.get("stars").getAsInt() : 1,
                    c.has("completed") && c.get("completed").getAsBoolean(),
                    capture,
                    s(c, "rarity"), s(c, "ball"), s(c, "ability"),
                    c.has("perfectIvs") ? c.get("perfectIvs").getAsInt() : 0,
                    s(c, "eggGroup"), rw));
        }
        return out;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
