// Stand-in for the maker's kits mod net.velriro.dioseskits.factory.KitBlueprintFactory: kits and menu entries
// read from config/dioseskits/kits.yml, or from the defaults below when that file is absent.
package net.velriro.dioseskits.factory;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.velriro.dioseskits.blueprint.KitDefinition;
import net.velriro.dioseskits.blueprint.KitItemDefinition;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

public final class KitBlueprintFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger("dioseskits");

    private static final String DEFAULTS = """
            kits:
              inicial:
                title: "<green>Kit Inicial"
                description: "<gray>Lo básico para empezar tu aventura."
                price: 0
                delay: 86400
                benefits:
                  - "<white>16 Poké Balls"
                  - "<white>4 Perlas de Ender"
                items:
                  - type: "cobblemon:poke_ball"
                    amount: 16
                  - type: "minecraft:ender_pearl"
                    amount: 4
              entrenador:
                title: "<aqua>Kit Entrenador"
                description: "<gray>Equipo de rango Entrenador."
                price: 1500
                delay: 604800
                benefits:
                  - "<white>Espada del Entrenador"
                  - "<white>8 Super Balls"
                  - "<white>Acceso a /pc"
                items:
                  - type: "velriro-client:tier1_sword"
                    amount: 1
                    name: "<aqua>Espada del Entrenador"
                    lore:
                      - "<gray>Forjada para los nuevos entrenadores."
                    enchants:
                      "minecraft:sharpness": 3
                    flags: []
                  - type: "cobblemon:great_ball"
                    amount: 8
                  - type: command
                    commands:
                      - "lp user {player} permission set cobblemon.command.pc true"
              lider:
                title: "<gold>Kit Líder"
                description: "<gray>Una sola vez por jugador."
                price: 5000
                delay: -1
                benefits:
                  - "<white>4 Ultra Balls"
                  - "<white>Peto del Líder"
                items:
                  - type: "cobblemon:ultra_ball"
                    amount: 4
                  - type: "velriro-client:entrenador_chestplate"
                    amount: 1
                    name: "<gold>Peto del Líder"
                    meta:
                      custom-model-data: 1001
            menu-items:
              inicial:
                category: rangos
                slot: 10
                kit:
                  id: inicial
              entrenador:
                category: rangos
                slot: 11
                kit:
                  id: entrenador
              lider:
                category: exclusivos
                slots: "13-14"
                kit:
                  id: lider
            """;

    private static KitBlueprintFactory instance;

    private final Map<String, KitDefinition> kits = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> menuItems = new LinkedHashMap<>();

    private KitBlueprintFactory(Map<String, Object> root) {
        for (Map.Entry<String, Object> e : section(root.get("kits")).entrySet()) {
            kits.put(e.getKey(), readKit(e.getKey(), section(e.getValue())));
        }
        for (Map.Entry<String, Object> e : section(root.get("menu-items")).entrySet()) {
            menuItems.put(e.getKey(), section(e.getValue()));
        }
    }

    public static synchronized KitBlueprintFactory getInstance() {
        if (instance == null) instance = new KitBlueprintFactory(load());
        return instance;
    }

    public Collection<KitDefinition> getAllKits() {
        return kits.values();
    }

    public Optional<KitDefinition> getKit(String id) {
        return Optional.ofNullable(id == null ? null : kits.get(id));
    }

    /** Menu entries by key; each may hold {@code kit: {id}}, {@code category}, {@code slot} or {@code slots}. */
    public Map<String, Map<String, Object>> getMenuItems() {
        return menuItems;
    }

    /** The inventory slots of a menu entry: {@code slot: 10}, {@code slots: [10, 11]} or ranges like {@code "10-12"}. */
    public static List<Integer> resolveSlots(Map<String, Object> config) {
        List<Integer> out = new ArrayList<>();
        Object single = config.get("slot");
        if (single != null) addSlots(out, single);
        Object many = config.get("slots");
        if (many instanceof List<?> list) {
            for (Object o : list) addSlots(out, o);
        } else if (many != null) {
            for (String part : String.valueOf(many).split(",")) addSlots(out, part.trim());
        }
        return out;
    }

    private static void addSlots(List<Integer> out, Object value) {
        if (value instanceof Number n) {
            out.add(n.intValue());
            return;
        }
        String s = String.valueOf(value).trim();
        try {
            int dash = s.indexOf('-', 1);
            if (dash > 0) {
                int from = Integer.parseInt(s.substring(0, dash).trim());
                int to = Integer.parseInt(s.substring(dash + 1).trim());
                for (int i = from; i <= to; i++) out.add(i);
            } else if (!s.isEmpty()) {
                out.add(Integer.parseInt(s));
            }
        } catch (NumberFormatException e) {
            LOGGER.warn("[DiosesKits] Slot inválido: {}", s);
        }
    }

    private static Map<String, Object> load() {
        Yaml yaml = new Yaml();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("dioseskits").resolve("kits.yml");
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                Object root = yaml.load(reader);
                if (root instanceof Map<?, ?>) return section(root);
                LOGGER.warn("[DiosesKits] {} está vacío; se usan los kits por defecto.", file);
            } catch (Exception e) {
                LOGGER.error("[DiosesKits] No se pudo leer {}; se usan los kits por defecto.", file, e);
            }
        }
        return section(yaml.load(DEFAULTS));
    }

    private static KitDefinition readKit(String id, Map<String, Object> cfg) {
        List<KitItemDefinition> items = new ArrayList<>();
        if (cfg.get("items") instanceof List<?> list) {
            for (Object o : list) items.add(readItem(section(o)));
        }
        return new KitDefinition(id, str(cfg.get("title"), id), str(cfg.get("description"), ""),
                num(cfg.get("price"), 0L), (int) num(cfg.get("delay"), 0L), strings(cfg.get("benefits")), items);
    }

    private static KitItemDefinition readItem(Map<String, Object> cfg) {
        Map<String, Integer> enchants = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : section(cfg.get("enchants")).entrySet()) {
            enchants.put(e.getKey(), (int) num(e.getValue(), 1L));
        }
        return new KitItemDefinition(str(cfg.get("type"), "minecraft:air"), (int) num(cfg.get("amount"), 1L),
                str(cfg.get("name"), ""), strings(cfg.get("lore")), enchants, strings(cfg.get("flags")),
                section(cfg.get("meta")), strings(cfg.get("commands")));
    }

    private static Map<String, Object> section(Object o) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (o instanceof Map<?, ?> m) {
            for (Map.Entry<?, ?> e : m.entrySet()) {
                Object v = e.getValue();
                out.put(String.valueOf(e.getKey()), v instanceof Map<?, ?> ? section(v) : v);
            }
        }
        return out;
    }

    private static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof List<?> list) {
            for (Object v : list) out.add(String.valueOf(v));
        } else if (o != null) {
            out.add(String.valueOf(o));
        }
        return out;
    }

    private static String str(Object o, String fallback) {
        return o == null ? fallback : String.valueOf(o);
    }

    private static long num(Object o, long fallback) {
        if (o instanceof Number n) return n.longValue();
        try {
            return o == null ? fallback : Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
