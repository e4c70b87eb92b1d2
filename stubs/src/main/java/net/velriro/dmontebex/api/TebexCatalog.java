// Stand-in for the maker's mod dmontebex: net.velriro.dmontebex.api.TebexCatalog. The real mod reads the Tebex
// store; this one has no store: its catalogue is only what <config dir>/dmontebex/catalog.json holds (re-read when
// the file changes), e.g. {"kits":{"id":{"price":500,"discount":"10"}},"cosmetics":{...},"crates":{...}}.
// Without that file the catalogue is unavailable. It never records or reports a purchase.
package net.velriro.dmontebex.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TebexCatalog {

    private static final Logger LOGGER = LoggerFactory.getLogger("dmontebex");

    private static long loadedStamp = Long.MIN_VALUE;
    private static Map<String, Map<String, TebexCatalogEntry>> sections;

    private TebexCatalog() {}

    public static boolean isAvailable() {
        return current() != null;
    }

    public static Optional<TebexCatalogEntry> getForKit(String kitId) {
        return find("kits", kitId);
    }

    public static Optional<TebexCatalogEntry> getForCosmetic(String cosmeticId) {
        return find("cosmetics", cosmeticId);
    }

    public static Optional<TebexCatalogEntry> getForCrate(String crateId) {
        return find("crates", crateId);
    }

    private static Optional<TebexCatalogEntry> find(String section, String id) {
        Map<String, Map<String, TebexCatalogEntry>> catalog = current();
        if (catalog == null || id == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(catalog.getOrDefault(section, Map.of()).get(id));
    }

    private static synchronized Map<String, Map<String, TebexCatalogEntry>> current() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("dmontebex").resolve("catalog.json");
        long stamp;
        try {
            stamp = Files.exists(file) ? Files.getLastModifiedTime(file).toMillis() : Long.MIN_VALUE;
        } catch (IOException e) {
            stamp = Long.MIN_VALUE;
        }
        if (stamp == loadedStamp) {
            return sections;
        }
        loadedStamp = stamp;
        sections = stamp == Long.MIN_VALUE ? null : read(file);
        return sections;
    }

    private static Map<String, Map<String, TebexCatalogEntry>> read(Path file) {
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, Map<String, TebexCatalogEntry>> result = new HashMap<>();
            for (String section : new String[] {"kits", "cosmetics", "crates"}) {
                Map<String, TebexCatalogEntry> entries = new HashMap<>();
                if (root.has(section)) {
                    for (Map.Entry<String, JsonElement> e : root.getAsJsonObject(section).entrySet()) {
                        JsonObject o = e.getValue().getAsJsonObject();
                        entries.put(e.getKey(), new TebexCatalogEntry(o.get("price").getAsLong(),
                                o.has("discount") ? o.get("discount").getAsString() : "0"));
                    }
                }
                result.put(section, entries);
            }
            return result;
        } catch (IOException | RuntimeException e) {
            LOGGER.error("[DMONTebex] Catálogo ilegible: {}", file, e);
            return null;
        }
    }
}
