/*
 * Loads the global loot tiers from tiers.yml under the Fabric config directory, creating the file
 * from DEFAULT_YAML when it is absent. The read descends from the root mapping through
 * parsearTiers, parsearTier and parsearLootEntry. At each level an invalid item is logged,
 * returned as null and skipped by its caller. Structural errors, such as a tier or loot element
 * that is not a mapping, throw inside leerDesdeDisco, whose catch discards the whole file and
 * returns an empty list. Nothing is cached, so every load call rereads the disk.
 */
package net.velriro.pokestops.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.velriro.pokestops.PokestopsModule;
import net.velriro.pokestops.model.LootEntry;
import net.velriro.pokestops.model.LootTier;
import net.fabricmc.loader.api.FabricLoader;

import org.yaml.snakeyaml.Yaml;

/**
 * Configuración de loot global de VelriRoPokeStops.
 * tiers.yml vive solo en el servidor configurador.
 *
 * <p>Archivo: {@code config/velriro-pokestops/tiers.yml}
 * <pre>
 * tiers:
 *   - name: normal
 *     weight: 100.0
 *     cooldown-seconds: 1800
 *     rolls: 2
 *     loot:
 *       - item: "cobblemon:poke_ball"
 *         min-count: 1
 *         max-count: 3
 *         weight: 60.0
 *         chance: 1.0
 * </pre>
 */
public final class TiersConfig {

    private static final TiersConfig INSTANCE = new TiersConfig();

    private static final String DEFAULT_YAML =
            "# =====================================================================\n" +
            "# VelriRoPokeStops - tiers.yml (solo en el servidor configurador)\n" +
            "# Configuracion global de loot. El spawn y el rayo se configuran aparte\n" +
            "# en spawn.yml (local a cada servidor).\n" +
            "# =====================================================================\n" +
            "tiers:\n" +
            "  - name: normal\n" +
            "    weight: 100.0\n" +
            "    cooldown-seconds: 1800\n" +
            "    rolls: 2\n" +
            "    loot:\n" +
            "      - item: \"cobblemon:poke_ball\"\n" +
            "        min-count: 1\n" +
            "        max-count: 3\n" +
            "        weight: 60.0\n" +
            "        chance: 1.0\n" +
            "      - item: \"cobblemon:great_ball\"\n" +
            "        min-count: 1\n" +
            "        max-count: 2\n" +
            "        weight: 30.0\n" +
            "        chance: 1.0\n" +
            "      - item: \"cobblemon:ultra_ball\"\n" +
            "        min-count: 1\n" +
            "        max-count: 1\n" +
            "        weight: 10.0\n" +
            "        chance: 0.5\n";

    private TiersConfig() {}

    public static TiersConfig getInstance() { return INSTANCE; }

    /**
     * Carga (o crea con valores por defecto) el archivo tiers.yml.
     * Solo debe llamarse cuando {@link PokestopSettings#isConfigurator()} es {@code true}.
     */
    public List<LootTier> load() {
        Path path = configPath();
        // A failed default write leaves no file, so the read throws and load returns an empty
        // list.
        if (!Files.exists(path)) escribirPorDefecto(path);
        return leerDesdeDisco(path);
    }

    // -----------------------------------------------------------------------

    private Path configPath() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("velriro-pokestops").resolve("tiers.yml");
    }

    private void escribirPorDefecto(Path path) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, DEFAULT_YAML);
            PokestopsModule.LOGGER.info("[PokeStops] tiers.yml creado con valores por defecto en {}.", path);
        } catch (IOException e) {
            PokestopsModule.LOGGER.error("[PokeStops] No se pudo escribir tiers.yml por defecto.", e);
        }
    }

    private List<LootTier> leerDesdeDisco(Path path) {
        try (InputStream is = Files.newInputStream(path)) {
            Map<String, Object> root = new Yaml().load(is);
            // An empty or comment-only file parses to null and means no tiers at all.
            if (root == null) return Collections.emptyList();

            if (!root.containsKey("tiers")) {
                PokestopsModule.LOGGER.warn("[PokeStops] tiers.yml no contiene la clave 'tiers'.");
                return Collections.emptyList();
            }

            // If tiers is a mapping or scalar, this cast fails and the catch returns an empty
            // list. A tiers key with no value gives null, which fails on size() in parsearTiers
            // and ends the same way.
            List<Map<String, Object>> rawTiers = (List<Map<String, Object>>) root.get("tiers");
            List<LootTier> tiers = parsearTiers(rawTiers);
            return tiers;

        } catch (Exception e) {
            PokestopsModule.LOGGER.error("[PokeStops] Error al leer tiers.yml.", e);
            return Collections.emptyList();
        }
    }

    private List<LootTier> parsearTiers(List<Map<String, Object>> rawTiers) {
        // Tiers keep their file order, and a tier that returns null is skipped without affecting
        // the others.
        List<LootTier> result = new ArrayList<>(rawTiers.size());
        for (Map<String, Object> entry : rawTiers) {
            LootTier tier = parsearTier(entry);
            if (tier != null) result.add(tier);
        }
        return result;
    }

    private LootTier parsearTier(Map<String, Object> entry) {
        String name = (String) entry.get("name");
        if (name == null || name.isBlank()) {
            PokestopsModule.LOGGER.warn("[PokeStops] Tier ignorado: 'name' es obligatorio.");
            return null;
        }
        // Tier numbers are taken as given, with no range check. Defaults are weight 100.0,
        // cooldown 1800 seconds and rolls 1, which is lower than the 2 written in the generated
        // file.
        double weight         = getDouble(entry, "weight",           100.0);
        long   cooldown       = getLong  (entry, "cooldown-seconds", 1800L);
        int    rolls          = getInt   (entry, "rolls",             1);

        List<Object> rawLoot = (List<Object>) entry.get("loot");
        if (rawLoot == null || rawLoot.isEmpty()) {
            PokestopsModule.LOGGER.warn("[PokeStops] Tier '{}' ignorado: 'loot' es obligatorio y no puede estar vacío.", name);
            return null;
        }

        List<LootEntry> entries = new ArrayList<>(rawLoot.size());
        for (Object rawEntry : rawLoot) {
            // Each loot element is cast to a mapping, so a bare string such as -
            // cobblemon:poke_ball throws and empties the whole result rather than skipping one
            // entry.
            LootEntry e = parsearLootEntry(name, (Map<String, Object>) rawEntry);
            if (e != null) entries.add(e);
        }

        // Reached when every listed entry was rejected, for instance when all have weight 0; a
        // tier with no usable loot is dropped.
        if (entries.isEmpty()) {
            PokestopsModule.LOGGER.warn("[PokeStops] Tier '{}' ignorado: ninguna entrada de loot válida.", name);
            return null;
        }

        return new LootTier(name, weight, rolls, cooldown, entries);
    }

    private LootEntry parsearLootEntry(String tierName, Map<String, Object> map) {
        // A non-string item, such as a number, fails this cast and aborts the whole file through
        // the caller's catch.
        String item = (String) map.get("item");
        if (item == null || item.isBlank()) {
            PokestopsModule.LOGGER.warn("[PokeStops] Entrada de loot en tier '{}' ignorada: 'item' es obligatorio.", tierName);
            return null;
        }
        int    minCount = getInt   (map, "min-count", 1);
        int    maxCount = getInt   (map, "max-count", 1);
        double weight   = getDouble(map, "weight",    1.0);
        double chance   = getDouble(map, "chance",    1.0);
        // Weight is the only numeric field that rejects the entry; bad counts and chance are
        // repaired instead.
        if (weight <= 0) {
            PokestopsModule.LOGGER.warn("[PokeStops] Entrada '{}' en tier '{}' ignorada: 'weight' debe ser > 0.", item, tierName);
            return null;
        }
        // Any invalid range resets both counts to one rather than clamping them: min 3, max 2
        // gives 1..1, and min 0, max 5 also gives 1..1.
        if (minCount < 1 || maxCount < minCount) { minCount = 1; maxCount = 1; }
        // Chance is clamped into 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        return new LootEntry(item, minCount, maxCount, weight, Math.min(1.0, Math.max(0.0, chance)));
    }

    // -----------------------------------------------------------------------

    private static int getInt(Map<String, Object> map, String key, int def) {
        if (map == null) return def;
        Object v = map.get(key);
        return v instanceof Number n ? n.intValue() : def;
    }

    private static long getLong(Map<String, Object> map, String key, long def) {
        if (map == null) return def;
        Object v = map.get(key);
        return v instanceof Number n ? n.longValue() : def;
    }

    private static double getDouble(Map<String, Object> map, String key, double def) {
        if (map == null) return def;
        Object v = map.get(key);
        return v instanceof Number n ? n.doubleValue() : def;
    }
}
