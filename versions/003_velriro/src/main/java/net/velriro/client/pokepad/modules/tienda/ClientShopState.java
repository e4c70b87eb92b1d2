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
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.client.VelriroClientMod;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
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
 * Cache cliente de la tienda, alimentado por los snapshots que manda el servidor.
 *
 * <p>Todos los snapshots viajan como JSON y se parsean con Gson.
 */
@Environment(EnvType.CLIENT)
public final class ClientShopState {

    /**
     * One Gson instance is reused for every snapshot parse.
     */
    private static final Gson GSON = new Gson();

    /** Una categoria real del snapshot. */
    @Environment(EnvType.CLIENT)
    public record CategoryEntry(String id, class_2561 name, class_1799 icon, boolean hasRefShop, String refShopId) {
    }

    /** Un item real del snapshot. */
    @Environment(EnvType.CLIENT)
    public record ItemEntry(String id, String itemId, class_2561 name, List<class_2561> lore,
            String price, long priceRaw, String currency, boolean canBuy, boolean canSell,
            String sellPrice, long sellPriceRaw, class_1799 stack) {

        /** Nombre a mostrar: {@code name} del server o, en su defecto, el default del item. */
        public class_2561 displayName() {
            // A missing or empty server name becomes an empty text in parseComponent, so the
            // stack's own default name is shown instead.
            return (name == null || name.getString().isEmpty()) ? stack.method_7964() : name;
        }
    }

    /** shopId -> categorias. */
    private static final Map<String, List<CategoryEntry>> CATEGORIES = new ConcurrentHashMap<>();
    /** shopId + '\0' + categoryId -> items. */
    private static final Map<String, List<ItemEntry>> ITEMS = new ConcurrentHashMap<>();
    /** shopId -> id de la categoria indicada por el server en {@code autoCategory}. */
    private static final Map<String, String> AUTO_CATEGORY = new ConcurrentHashMap<>();

    private ClientShopState() {
    }

    /**
     * The NUL separator keeps ("a","bc") and ("ab","c") as different keys, provided ids never
     * contain NUL.
     */
    private static String itemsKey(String shopId, String categoryId) {
        return shopId + '\0' + categoryId;
    }

    /** Punto de entrada: parsea un snapshot (categorias o items) y actualiza el cache. */
    public static void updateFromJson(String json) {
        // A missing required field or a wrong JSON type throws and drops the whole snapshot. Lists
        // are stored only after their loop finishes, so the cache keeps the previous list rather
        // than a partial one.
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null || !root.has("kind")) {
                return;
            }
            // An unknown kind is ignored without logging.
            switch (root.get("kind").getAsString()) {
                case "categories" -> parseCategories(root);
                case "items" -> parseItems(root);
            }
        } catch (Exception e) {
            VelriroClientMod.LOGGER.warn("[Tienda] Snapshot de tienda malformado, se descarta.", e);
        }
    }

    private static void parseCategories(JsonObject root) {
        String shopId = root.get("shopId").getAsString();
        List<CategoryEntry> parsed = new ArrayList<>();
        if (root.has("categories")) {
            // Each category needs id and icon. The name, base64, customModelData and refShopId
            // fields default to empty or zero.
            for (JsonElement el : root.getAsJsonArray("categories")) {
                JsonObject obj = el.getAsJsonObject();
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
        // This replaces the shop's whole list. If the categories array is absent, an empty list is
        // stored and still counts as loaded.
        CATEGORIES.put(shopId, Collections.unmodifiableList(parsed));
        // A missing or null autoCategory removes any earlier value, so an auto-category from a
        // previous snapshot is not kept.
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
                // itemId is also the stack id and may carry the PLAYER_HEAD: prefix.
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
        // Only this category's list is replaced; other categories of the same shop keep theirs.
        ITEMS.put(itemsKey(shopId, categoryId), Collections.unmodifiableList(parsed));
    }

    public static List<CategoryEntry> getCategories(String shopId) {
        // The result is empty both before any snapshot arrives and when the server sent none;
        // categoriesLoaded tells these apart.
        return CATEGORIES.getOrDefault(shopId, Collections.emptyList());
    }

    public static List<ItemEntry> getItems(String shopId, String categoryId) {
        return ITEMS.getOrDefault(itemsKey(shopId, categoryId), Collections.emptyList());
    }

    /** True si ya llego el snapshot de categorias para esta shop. */
    public static boolean categoriesLoaded(String shopId) {
        return CATEGORIES.containsKey(shopId);
    }

    /** Id de la auto-categoria de la shop, o {@code null}. */
    public static String getAutoCategory(String shopId) {
        return AUTO_CATEGORY.get(shopId);
    }

    /** True si ya llegaron los items de esta categoria. */
    public static boolean itemsLoaded(String shopId, String categoryId) {
        return ITEMS.containsKey(itemsKey(shopId, categoryId));
    }

    /** Resetea el cache: categorias, items y auto-categorias. */
    public static void clear() {
        CATEGORIES.clear();
        ITEMS.clear();
        AUTO_CATEGORY.clear();
    }

    private static String optString(JsonObject obj, String key) {
        // Absent and JSON null both give "", which stackOf treats as no texture.
        return (obj.has(key) && !obj.get(key).isJsonNull()) ? obj.get(key).getAsString() : "";
    }

    /**
     * Construye un stack desde el {@code id} (con o sin namespace; sin namespace se asume
     * {@code minecraft}) y, si viene, el {@code base64} con la textura del server.
     *
     * <p>Un id {@code PLAYER_HEAD:<textura>} produce una cabeza con esa textura.
     *
     * <p>Si el id no resuelve a ningun item (o hay cualquier error), se usa un item placeholder.
     */
    private static class_1799 stackOf(String idStr, String base64, int customModelData) {
        class_1799 stack;
        String headTexture = null;
        String id = idStr != null ? idStr.trim() : "";
        // The prefix match ignores case, so player_head:abc also builds a head with texture "abc".
        if (id.regionMatches(true, 0, "PLAYER_HEAD:", 0, "PLAYER_HEAD:".length())) {
            stack = new class_1799(class_1802.field_8575);
            headTexture = id.substring("PLAYER_HEAD:".length());
        } else {
            try {
                // For example, " DIAMOND " becomes minecraft:diamond, while ids with their own
                // namespace keep it.
                String norm = id.toLowerCase(Locale.ROOT);
                if (!norm.contains(":")) {
                    norm = "minecraft:" + norm;
                }
                Optional<class_1792> resolved = class_7923.field_41178
                        .method_17966(class_2960.method_60654(norm));
                // An unknown id, or one the identifier parser rejects, falls back to the same
                // placeholder item.
                stack = resolved.map(class_1799::new)
                        .orElseGet(() -> new class_1799(class_1802.field_20391));
            } catch (Exception e) {
                stack = new class_1799(class_1802.field_20391);
            }
        }
        // A base64 value from the server takes precedence over the texture carried in a
        // PLAYER_HEAD: id.
        String texture = (base64 != null && !base64.isEmpty()) ? base64 : headTexture;
        if (texture != null && !texture.isEmpty()) {
            // Texture errors are swallowed, so the stack keeps its item but has no profile
            // attached.
            try {
                GameProfile gp = new GameProfile(class_156.field_25140, "shop");
                gp.getProperties().put("textures", new Property("textures", toSkinBase64(texture)));
                stack.method_57379(class_9334.field_49617, new class_9296(gp));
            } catch (Exception ignored) {}
        }
        // Zero or a negative value means no custom model data is set.
        if (customModelData > 0) {
            stack.method_57379(class_9334.field_49637, new class_9280(customModelData));
        }
        return stack;
    }

    // Si es un hash hex suelto (cabeza por hash, sin textura completa del server), lo arma
    // al base64 del profile que Minecraft espera. Si ya viene como base64 lo deja tal cual.
    private static String toSkinBase64(String textureValue) {
        // Only a value made entirely of hex digits counts as a bare hash. For example, "ab12"
        // becomes the profile JSON with url .../texture/ab12 and is then Base64-encoded. Anything
        // with other characters is passed through as already encoded.
        if (textureValue.matches("[0-9a-fA-F]+")) {
            String json = "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/" + textureValue + "\"}}}";
            return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        }
        return textureValue;
    }

    /**
     * Reconstruye un texto desde su forma JSON usando los registros del mundo cliente; si no hay
     * mundo o el parse falla cae a texto plano.
     */
    private static class_2561 parseComponent(String json) {
        if (json == null || json.isEmpty()) {
            return class_2561.method_43473();
        }
        try {
            // Parsing needs the world's registries. With no world loaded, names and lore show the
            // raw JSON string as literal text.
            class_638 level = class_310.method_1551().field_1687;
            if (level != null) {
                class_2561 strict = class_2561.class_2562.method_10877(json, level.method_30349());
                // A null parse result also falls through to literal text.
                if (strict != null) {
                    return strict;
                }
            }
        } catch (Exception ignored) {
            // tolera JSON invalido (texto plano o malformado)
        }
        return class_2561.method_43470(json);
    }
}
