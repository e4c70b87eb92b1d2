// Stand-in for the maker's shop mod (diosesmonshop) net.velriro.shop.api.VelriRoShopAPI: the shop catalogue in memory,
// read from <config dir>/diosesmonshop/shops.yml (written with the defaults below when it is absent).
package net.velriro.shop.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

public final class VelriRoShopAPI {

    private static final Logger LOGGER = LoggerFactory.getLogger("diosesmonshop");
    private static final int PAGE_SIZE = 21;

    /**
     * Shops by id. A shop has a default currency, buy/sell switches and categories; a category has a menu slot
     * (negative = hidden) and either articles or {@code shop: <id>}, a link to another shop. An article has the
     * vanilla item it delivers or takes, buy and sell prices (0 = not allowed), a discount, and optionally
     * console commands to deliver instead ({@code {player}}, {@code {quantity}}).
     */
    private static final String DEFAULTS = """
            shops:
              principal:
                currency: pokedolares
                buy: true
                sell: true
                categories:
                  balls:
                    name: "<red>Poké Balls"
                    icon: "cobblemon:poke_ball"
                    slot: 10
                    items:
                      poke_ball: {item: "cobblemon:poke_ball", name: "<white>Poké Ball", buy: 200, sell: 50}
                      great_ball: {item: "cobblemon:great_ball", name: "<blue>Super Ball", buy: 600, sell: 150}
                      ultra_ball: {item: "cobblemon:ultra_ball", name: "<yellow>Ultra Ball", buy: 1200, sell: 300, discount: 10}
                  objetos:
                    name: "<gray>Objetos"
                    icon: "minecraft:ender_pearl"
                    slot: 12
                    items:
                      ender_pearl: {item: "minecraft:ender_pearl", name: "<dark_aqua>Perla de Ender", buy: 150, sell: 40}
                      book: {item: "minecraft:book", name: "<white>Libro", buy: 80}
                  modificadores:
                    name: "<light_purple>Modificadores"
                    icon: "velriro-client:nucleo_morado"
                    slot: 14
                    shop: modificadores
                  rangos:
                    name: "<gold>Rangos"
                    icon: "minecraft:player_head"
                    slot: 16
                    items:
                      rango_vip:
                        item: "minecraft:player_head"
                        name: "<gold>Rango VIP"
                        lore: ["<gray>Acceso a /pc."]
                        buy: 2500
                        currency: diosescoins
                        commands: ["lp user {player} permission set cobblemon.command.pc true"]
                  reservado:
                    name: "<dark_gray>Reservado"
                    icon: "minecraft:barrier"
                    slot: -1
                    items:
                      barrera: {item: "minecraft:barrier", name: "<dark_gray>Barrera", buy: 1}
              modificadores:
                currency: diosescoins
                buy: true
                sell: false
                skip-category-if-single: true
                categories:
                  nucleos:
                    name: "<light_purple>Núcleos"
                    icon: "velriro-client:nucleo_morado"
                    slot: 13
                    items:
                      nucleo_rojo: {item: "velriro-client:nucleo_rojo", name: "<red>Núcleo rojo", lore: ["<gray>Ataque."], buy: 300}
                      nucleo_azul: {item: "velriro-client:nucleo_azul", name: "<blue>Núcleo azul", lore: ["<gray>Defensa."], buy: 300}
                      nucleo_morado: {item: "velriro-client:nucleo_morado", name: "<light_purple>Núcleo morado", buy: 900, discount: 20, custom-model-data: 7}
            """;

    private static final Map<String, ShopView> SHOPS = new LinkedHashMap<>();

    static {
        for (Map.Entry<String, Map<String, Object>> shop : sections(load().get("shops")).entrySet()) {
            SHOPS.put(shop.getKey(), readShop(shop.getValue()));
        }
    }

    private VelriRoShopAPI() {}

    public static boolean isAvailable() {
        return !SHOPS.isEmpty();
    }

    public static Optional<ShopView> getShop(String shopId) {
        return Optional.ofNullable(shopId == null ? null : SHOPS.get(shopId));
    }

    public static Collection<String> getShopIds() {
        return SHOPS.keySet();
    }

    private static Map<String, Object> load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("diosesmonshop").resolve("shops.yml");
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, DEFAULTS, StandardCharsets.UTF_8);
            }
            Object root = new Yaml().load(Files.readString(file, StandardCharsets.UTF_8));
            if (root instanceof Map<?, ?> map) return cast(map);
            LOGGER.warn("[DiosesmonShop] {} está vacío; sin tiendas.", file);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("[DiosesmonShop] No se pudo leer {}; sin tiendas.", file, e);
        }
        return Map.of();
    }

    private static ShopView readShop(Map<String, Object> cfg) {
        String currency = String.valueOf(cfg.getOrDefault("currency", "pokedolares"));
        List<ShopCategoryView> categories = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> c : sections(cfg.get("categories")).entrySet()) {
            Map<String, Object> cat = c.getValue();
            List<ShopItemView> items = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> i : sections(cat.get("items")).entrySet()) {
                Map<String, Object> it = i.getValue();
                String base64 = it.get("base64") == null ? null : String.valueOf(it.get("base64"));
                items.add(new ShopItemView(i.getKey(), c.getKey(), str(it.get("item"), "minecraft:air"),
                        str(it.get("name"), i.getKey()), strings(it.get("lore")), num(it.get("buy")), num(it.get("sell")),
                        (int) num(it.get("discount")), str(it.get("currency"), currency), base64,
                        (int) num(it.get("custom-model-data")), strings(it.get("commands"))));
            }
            String texture = cat.get("texture") == null ? null : String.valueOf(cat.get("texture"));
            String refShop = cat.get("shop") == null ? null : String.valueOf(cat.get("shop"));
            categories.add(new ShopCategoryView(c.getKey(), str(cat.get("name"), c.getKey()),
                    str(cat.get("icon"), ""), texture, (int) num(cat.get("custom-model-data")),
                    (int) num(cat.get("slot")), refShop, PAGE_SIZE, items));
        }
        return new ShopView(!Boolean.FALSE.equals(cfg.get("buy")), !Boolean.FALSE.equals(cfg.get("sell")),
                Boolean.TRUE.equals(cfg.get("skip-category-if-single")), categories);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Map<?, ?> map) {
        return (Map<String, Object>) map;
    }

    private static Map<String, Map<String, Object>> sections(Object o) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        if (o instanceof Map<?, ?> m) {
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (e.getValue() instanceof Map<?, ?> v) out.put(String.valueOf(e.getKey()), cast(v));
            }
        }
        return out;
    }

    private static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof List<?> list) for (Object v : list) out.add(String.valueOf(v));
        return out;
    }

    private static String str(Object o, String fallback) {
        return o == null ? fallback : String.valueOf(o);
    }

    private static double num(Object o) {
        return o instanceof Number n ? n.doubleValue() : 0;
    }
}
