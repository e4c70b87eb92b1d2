package net.velriro.client.cosmetics.cosmetic;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.client.cosmetics.network.CosmeticApiClient;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Registro de cosméticos disponibles en el mod.
 *
 * Los cosméticos se cargan desde la API del servidor (via CosmeticApiClient.fetchRegistry()).
 */
@Environment(EnvType.CLIENT)
public class CosmeticRegistry {

    /** Registro en memoria: id → definición. Poblado por {@link #loadFromApi}. */
    private static final Map<String, CosmeticDefinition> REGISTRY = new ConcurrentHashMap<>();

    /**
     * Carga el registro de cosméticos desde la API del mod-server, reemplazando el anterior.
     * Las entradas con un tipo desconocido se ignoran.
     *
     * El cliente construye las ubicaciones en el namespace {@code velriro-client} según el campo {@code geckoLib}:
     * <ul>
     *   <li>GeckoLib: los paths sin prefijo reciben {@code geo/}, {@code animations/}, {@code models/}
     *       o {@code textures/} según su extensión</li>
     *   <li>Vanilla:  se quitan {@code models/}, {@code textures/}, {@code .json} y {@code .png}</li>
     * </ul>
     */
    public static void loadFromApi(List<CosmeticApiClient.RegistryEntry> entries) {
        // Cleared before refilling; readers between the clear and the last put see a partial
        // catalog. Duplicate ids keep the last entry.
        REGISTRY.clear();
        for (CosmeticApiClient.RegistryEntry entry : entries) {
            CosmeticRarity rarity = parseRarity(entry.rarity());
            CosmeticType   type   = parseType(entry.type());
            // Entries whose type is unknown or null are skipped entirely.
            if (type == null) continue;

            class_2960 modelLoc;
            class_2960 texLoc;
            class_2960 animLoc;

            // Manejo de paths polimórficos: si la ruta ya es completa (ej: "models/geckolib/exp87_bee_house.json"), no se re-prefija.
            if (entry.geckoLib()) {
                modelLoc = locOf(resolveSubPath(entry.modelPath()));
                texLoc   = locOf(resolveSubPath(entry.texturePath()));
                String animPath = entry.animationPath();
                animLoc = (animPath == null || animPath.isEmpty()) ? null : locOf(resolveSubPath(animPath));
            } else {
                // Vanilla: se quitan prefijos y extensiones
                String cleanModelPath = entry.modelPath().replace("models/", "").replace(".json", "");
                // Example: "models/item/hat.json" becomes "item/hat", and "textures/item/hat.png"
                // becomes "item/hat".
                String cleanTexPath   = entry.texturePath().replace("textures/", "").replace(".png", "");
                
                modelLoc = locOf(cleanModelPath);
                texLoc   = locOf(cleanTexPath);
                animLoc  = null;
            }

            CosmeticDefinition def = new CosmeticDefinition(
                entry.id(),
                entry.displayName(),
                rarity,
                type,
                modelLoc,
                texLoc,
                animLoc,
                entry.anchorToHeadBone(),
                entry.geckoLib(),
                entry.gridRotX(),
                entry.gridRotY(),
                entry.gridRotZ(),
                entry.price(),
                entry.hidden()
            );
            REGISTRY.put(entry.id(), def);
        }
    }

    private static class_2960 locOf(String path) {
        // Every location lands in the "velriro-client" namespace, whatever the API path says.
        return class_2960.method_60655("velriro-client", path);
    }

    /**
     * Resuelve un path de la API a una ruta completa dentro del jar si no tiene prefijo.
     */
    private static String resolveSubPath(String apiPath) {
        // Paths that already start with a known folder are returned as-is, so full paths are never
        // prefixed twice.
        if (apiPath.startsWith("geo/") || apiPath.startsWith("animations/") ||
            apiPath.startsWith("models/") || apiPath.startsWith("textures/")) {
            return apiPath;
        }

        String subDir;
        // The ".geo.json" and ".animation.json" checks must come before ".json", which both of
        // them also end with.
        if (apiPath.endsWith(".geo.json")) {
            subDir = "geo";
        } else if (apiPath.endsWith(".animation.json")) {
            subDir = "animations";
        } else if (apiPath.endsWith(".json")) {
            subDir = "models";
        } else {
            // Anything without a recognised JSON suffix goes to textures. Example: "hat.png"
            // becomes "textures/hat.png".
            subDir = "textures";
        }
        return subDir + "/" + apiPath;
    }

    private static CosmeticRarity parseRarity(String r) {
        // A null or unknown rarity falls back to COMMON instead of dropping the entry.
        try { return CosmeticRarity.valueOf(r.toUpperCase()); }
        catch (Exception e) { return CosmeticRarity.COMMON; }
    }

    @Nullable
    private static CosmeticType parseType(String t) {
        try { return CosmeticType.valueOf(t.toUpperCase()); }
        catch (Exception e) { return null; }
    }

    @Nullable
    public static CosmeticDefinition get(@Nullable String id) {
        if (id == null) return null;
        return REGISTRY.get(id);
    }

    public static Collection<CosmeticDefinition> getAll() {
        // This is a live view of the map, so it reflects later loads without copying.
        return REGISTRY.values();
    }
}
