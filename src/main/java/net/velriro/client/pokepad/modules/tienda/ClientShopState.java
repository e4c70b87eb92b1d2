package net.velriro.client.pokepad.modules.tienda;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.client.VelriroClientMod;
import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9296;
import net.minecraft.class_9334;

/**
 * Snapshot del cliente de la tienda (categorías e ítems). Parsea los JSON que
 * sincroniza el servidor en la caché y los expone como objetos directamente
 * renderizables, con el {@link class_1799} de cada ítem ya resuelto.
 * Se limpia a través de {@link PokePadStateRegistry}.
 */
public final class ClientShopState {

    /** Categoría de la tienda, con su ícono ya resuelto en {@link #icon}. */
    public record CategoryEntry(String id, class_2561 name, class_1799 icon,
                                boolean hasRefShop, String refShopId) {}

    /**
     * Ítem de la tienda ya resuelto. {@link #displayName} es el nombre del
     * componente del servidor o, si viene vacío, el nombre natural del
     * {@code stack}.
     */
    public record ItemEntry(String id, String itemId, class_2561 name, List<class_2561> lore,
                            String price, long priceRaw, String currency,
                            boolean canBuy, boolean canSell, String sellPrice, long sellPriceRaw,
                            class_1799 stack) {
        /** Nombre a mostrar: el del JSON si lo hay, si no el natural del ítem. */
        public class_2561 displayName() {
            // An empty server name (including an unparsed or absent one) falls back to the item's
            // natural name, so a row never shows blank.
            return (name != null && !name.getString().isEmpty()) ? name : stack.method_7964();
        }
    }

    private static final Gson GSON = new Gson();
    /** shopId -> categorías del último snapshot. */
    private static final Map<String, List<CategoryEntry>> CATEGORIES = new ConcurrentHashMap<>();
    /** shopId + '\0' + categoryId -> ítems del último snapshot. */
    private static final Map<String, List<ItemEntry>> ITEMS = new ConcurrentHashMap<>();
    /** shopId -> categoría automática indicada por el último snapshot. */
    private static final Map<String, String> AUTO_CATEGORY = new ConcurrentHashMap<>();

    private ClientShopState() {}

    static { PokePadStateRegistry.register(ClientShopState::clear); }

    /**
     * The NUL separator keeps keys distinct where a plain join would not: shop "a:b" with category
     * "c" and shop "a" with category "b:c" both give "a:b:c" with ':' but differ with '\0'.
     */
    private static String itemsKey(String shopId, String categoryId) {
        return shopId + '\0' + categoryId;
    }

    /**
     * Aplica un snapshot crudo. Es defensivo: un JSON malformado se loguea y se
     * descarta. Toda la resolución de ítems ocurre acá, una vez por paquete.
     */
    public static void updateFromJson(String json) {
        // Any missing required field or wrong JSON type throws and lands in the catch. The maps
        // are written only after a whole list is parsed, so the previous snapshot for that shop
        // stays intact.
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null || !root.has("kind")) return;
            // Unknown kinds are ignored rather than treated as errors.
            switch (root.get("kind").getAsString()) {
                case "categories" -> parseCategories(root);
                case "items" -> parseItems(root);
                default -> {}
            }
        } catch (Exception e) {
            VelriroClientMod.LOGGER.warn("[Tienda] Snapshot de tienda malformado, se descarta.", e);
        }
    }

    private static void parseCategories(JsonObject root) {
        // "shopId" is required. Without it the whole packet is dropped.
        String shopId = root.get("shopId").getAsString();
        List<CategoryEntry> parsed = new ArrayList<>();
        if (root.has("categories")) {
            for (JsonElement el : root.getAsJsonArray("categories")) {
                JsonObject obj = el.getAsJsonObject();
                // "id" and "icon" are required per category. One bad entry discards the whole
                // list, not just that entry.
                parsed.add(new CategoryEntry(
                        obj.get("id").getAsString(),
                        parseComponent(obj.has("name") ? obj.get("name").getAsString() : ""),
                        stackOf(obj.get("icon").getAsString(),
                                optString(obj, "base64"),
                                obj.has("customModelData") ? obj.get("customModelData").getAsInt() : 0),
                        obj.has("hasRefShop") && obj.get("hasRefShop").getAsBoolean(),
                        optString(obj, "refShopId")));
            }
        }
        // Storing even an empty list marks the shop as loaded for categoriesLoaded.
        CATEGORIES.put(shopId, Collections.unmodifiableList(parsed));
        // "autoCategory" ausente o null borra la categoría automática anterior.
        if (root.has("autoCategory") && !root.get("autoCategory").isJsonNull()) {
            AUTO_CATEGORY.put(shopId, root.get("autoCategory").getAsString());
        } else {
            AUTO_CATEGORY.remove(shopId);
        }
    }

    private static void parseItems(JsonObject root) {
        String shopId = root.get("shopId").getAsString();
        String categoryId = root.get("categoryId").getAsString();
        List<ItemEntry> parsed = new ArrayList<>();
        if (root.has("items")) {
            for (JsonElement el : root.getAsJsonArray("items")) {
                JsonObject obj = el.getAsJsonObject();
                List<class_2561> lore = new ArrayList<>();
                if (obj.has("lore")) {
                    for (JsonElement line : obj.getAsJsonArray("lore")) {
                        lore.add(parseComponent(line.getAsString()));
                    }
                }
                // "itemId" is required and doubles as the icon source for stackOf.
                String itemId = obj.get("itemId").getAsString();
                parsed.add(new ItemEntry(
                        obj.get("id").getAsString(),
                        itemId,
                        parseComponent(obj.has("name") ? obj.get("name").getAsString() : ""),
                        Collections.unmodifiableList(lore),
                        obj.has("price") ? obj.get("price").getAsString() : "",
                        obj.has("priceRaw") ? obj.get("priceRaw").getAsLong() : 0L,
                        obj.has("currency") ? obj.get("currency").getAsString() : "",
                        obj.has("canBuy") && obj.get("canBuy").getAsBoolean(),
                        obj.has("canSell") && obj.get("canSell").getAsBoolean(),
                        obj.has("sellPrice") ? obj.get("sellPrice").getAsString() : "",
                        obj.has("sellPriceRaw") ? obj.get("sellPriceRaw").getAsLong() : 0L,
                        stackOf(itemId,
                                optString(obj, "base64"),
                                obj.has("customModelData") ? obj.get("customModelData").getAsInt() : 0)));
            }
        }
        // Replaces only this shop/category pair. Other categories of the same shop keep their
        // items.
        ITEMS.put(itemsKey(shopId, categoryId), Collections.unmodifiableList(parsed));
    }

    public static List<CategoryEntry> getCategories(String shopId) {
        // Returns an empty list both before any snapshot and for an empty shop. Use
        // categoriesLoaded to tell them apart.
        return CATEGORIES.getOrDefault(shopId, Collections.emptyList());
    }

    public static List<ItemEntry> getItems(String shopId, String categoryId) {
        return ITEMS.getOrDefault(itemsKey(shopId, categoryId), Collections.emptyList());
    }

    public static boolean categoriesLoaded(String shopId) {
        return CATEGORIES.containsKey(shopId);
    }

    /** Categoría automática de la tienda, o null si el snapshot no trae ninguna. */
    public static String getAutoCategory(String shopId) {
        return AUTO_CATEGORY.get(shopId);
    }

    public static boolean itemsLoaded(String shopId, String categoryId) {
        return ITEMS.containsKey(itemsKey(shopId, categoryId));
    }

    public static void clear() {
        CATEGORIES.clear();
        ITEMS.clear();
        AUTO_CATEGORY.clear();
    }

    private static String optString(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : "";
    }

    /** Resuelve el ítem ({@code PLAYER_HEAD:<textura>} u otro id), su
     *  textura opcional y el CustomModelData. */
    private static class_1799 stackOf(String idStr, String base64, int customModelData) {
        class_1799 stack;
        String headTexture = null;
        String id = idStr == null ? "" : idStr.trim();
        // The prefix match ignores case, so "player_head:<texture>" also yields a head.
        if (id.regionMatches(true, 0, "PLAYER_HEAD:", 0, "PLAYER_HEAD:".length())) {
            stack = new class_1799(class_1802.field_8575);
            headTexture = id.substring("PLAYER_HEAD:".length());
        } else {
            try {
                String norm = id.toLowerCase(Locale.ROOT);
                // Bare ids get the vanilla namespace, e.g. "DIAMOND" becomes "minecraft:diamond".
                if (!norm.contains(":")) norm = "minecraft:" + norm;
                class_1792 it = class_7923.field_41178.method_17966(class_2960.method_60654(norm)).orElse(null);
                // An unknown or unparsable id never fails the snapshot. It shows this fallback
                // item instead.
                stack = it != null ? new class_1799(it) : new class_1799(class_1802.field_20391);
            } catch (Exception ignored) {
                stack = new class_1799(class_1802.field_20391);
            }
        }
        // `base64` explícito gana; si no, la textura de la cabeza.
        String texture = (base64 != null && !base64.isEmpty()) ? base64 : headTexture;
        if (texture != null && !texture.isEmpty()) {
            // A texture that cannot be applied leaves the stack without a profile rather than
            // dropping the entry.
            try {
                GameProfile gp = new GameProfile(class_156.field_25140, "shop");
                gp.getProperties().put("textures", new Property("textures", toSkinBase64(texture)));
                stack.method_57379(class_9334.field_49617, new class_9296(gp));
            } catch (Exception ignored) {}
        }
        // Zero or negative means no CustomModelData. That is also the value used when the field is
        // absent.
        if (customModelData > 0) {
            stack.method_57379(class_9334.field_49637, new class_9280(customModelData));
        }
        return stack;
    }

    /** Un hash hexadecimal de textura se envuelve al JSON de textura; lo demás
     *  (ya un base64 de textura) pasa tal cual. */
    private static String toSkinBase64(String textureValue) {
        // Only all-hex strings are wrapped. For example, "abc" becomes the Base64 of
        // {"textures":{"SKIN":{"url":".../texture/abc"}}}.
        if (textureValue.matches("[0-9a-fA-F]+")) {
            String json = "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/"
                    + textureValue + "\"}}}";
            return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        }
        return textureValue;
    }

    private static class_2561 parseComponent(String json) {
        // An empty input gives an empty component, which lets ItemEntry.displayName fall back to
        // the stack name.
        if (json == null || json.isEmpty()) return class_2561.method_43473();
        try {
            // Component parsing needs the world's registry access. Before a world is loaded, or
            // when the JSON does not parse, the raw string is shown as literal text.
            class_638 level = class_310.method_1551().field_1687;
            if (level != null) {
                class_2561 parsed = class_2561.class_2562.method_10877(json, level.method_30349());
                if (parsed != null) return parsed;
            }
        } catch (Exception ignored) {}
        return class_2561.method_43470(json);
    }
}
