// Stand-in for the maker's shop mod (diosesmonshop) net.velriro.shop.api.VelriRoShopAPI: the shop catalogue in memory.
package net.velriro.shop.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class VelriRoShopAPI {

    private static final int PAGE_SIZE = 21;
    private static final Map<String, ShopView> SHOPS = new LinkedHashMap<>();

    static {
        String pd = "pokedolares";
        add("pokemart", new ShopView(true, true, false, List.of(
                category("balls", "&cPoké Balls", "cobblemon:poke_ball", 10, null, List.of(
                        item("poke_ball", "balls", "cobblemon:poke_ball", "&fPoké Ball", 200, 50, 0, pd),
                        item("great_ball", "balls", "cobblemon:great_ball", "&9Super Ball", 600, 150, 0, pd),
                        item("ultra_ball", "balls", "cobblemon:ultra_ball", "&eUltra Ball", 1200, 300, 10, pd))),
                category("medicinas", "&dMedicinas", "cobblemon:potion", 12, null, List.of(
                        item("potion", "medicinas", "cobblemon:potion", "&fPoción", 300, 75, 0, pd),
                        item("super_potion", "medicinas", "cobblemon:super_potion", "&fSuperpoción", 700, 175, 0, pd))),
                category("materiales", "&7Materiales", "minecraft:iron_ingot", 14, null, List.of(
                        item("iron_ingot", "materiales", "minecraft:iron_ingot", "&fLingote de hierro", 100, 25, 0, pd),
                        item("diamond", "materiales", "minecraft:diamond", "&bDiamante", 1000, 250, 0, pd))),
                category("premium", "&6Tienda premium", "minecraft:gold_ingot", 16, "premium", List.of()),
                category("reservado", "&8Reservado", "minecraft:barrier", -1, null, List.of(
                        item("master_ball", "reservado", "cobblemon:master_ball", "&5Master Ball", 0, 0, 0, pd))))));
        add("premium", new ShopView(true, false, true, List.of(
                category("rangos", "&6Rangos", "minecraft:nether_star", 13, null, List.of(
                        new ShopItemView("rango_vip", "rangos", "minecraft:nether_star", "&6Rango VIP",
                                List.of("&7Acceso a los kits VIP."), 2500, 0, 0, "diosescoins", null, 0,
                                List.of("lp user {player} parent add vip")),
                        new ShopItemView("llave_tesoro", "rangos", "minecraft:tripwire_hook", "&eLlave de tesoro",
                                List.of("&7Abre un cofre de tesoros."), 300, 0, 0, "diosescoins", null, 0,
                                List.of("tesoros give {player} comun {quantity}")))))));
    }

    private VelriRoShopAPI() {}

    private static void add(String id, ShopView shop) {
        SHOPS.put(id, shop);
    }

    private static ShopCategoryView category(String id, String name, String icon, int slot, String refShop,
                                             List<ShopItemView> items) {
        return new ShopCategoryView(id, name, icon, null, 0, slot, refShop, PAGE_SIZE, items);
    }

    private static ShopItemView item(String id, String categoryId, String itemId, String name, double buy, double sell,
                                     int discount, String currency) {
        return new ShopItemView(id, categoryId, itemId, name, new ArrayList<>(), buy, sell, discount, currency, null, 0,
                List.of());
    }

    public static boolean isAvailable() {
        return !SHOPS.isEmpty();
    }

    public static Optional<ShopView> getShop(String shopId) {
        return Optional.ofNullable(shopId == null ? null : SHOPS.get(shopId));
    }

    public static Collection<String> getShopIds() {
        return SHOPS.keySet();
    }
}
