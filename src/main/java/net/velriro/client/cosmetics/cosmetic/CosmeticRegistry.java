/*
 * Global lookup from cosmetic id to definition, rebuilt as a whole from API registry entries. Each
 * entry's rarity and type strings are parsed, and its asset paths are turned into resource
 * locations in the velriro-client namespace in one of two ways, depending on the GeckoLib flag.
 */
package net.velriro.client.cosmetics.cosmetic;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.client.cosmetics.network.CosmeticApiClient;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public class CosmeticRegistry {

    private static final Map<String, CosmeticDefinition> REGISTRY = new ConcurrentHashMap<>();

    public static void loadFromApi(List<CosmeticApiClient.RegistryEntry> entries) {
        // The whole registry is replaced, so any id missing from the new list disappears. Readers
        // running during the load can see a partial registry.
        REGISTRY.clear();

        for (var entry : entries) {
            // An unknown rarity falls back to COMMON, while an unknown type makes the loop skip
            // the entry.
            var rarity = parseRarity(entry.rarity());
            var type   = parseType(entry.type());
            if (type == null) continue;

            class_2960 modelLoc, texLoc, animLoc;

            // GeckoLib paths keep their file extension and gain a sub-directory prefix.
            if (entry.geckoLib()) {
                modelLoc = locOf(resolveSubPath(entry.modelPath()));
                texLoc   = locOf(resolveSubPath(entry.texturePath()));
                String ap = entry.animationPath();
                // A null or empty animation path means the cosmetic has no animation.
                animLoc = (ap != null && !ap.isEmpty()) ? locOf(resolveSubPath(ap)) : null;
            } else {
                // Each replace strips every occurrence of its text, not just a leading or trailing
                // one. For example, "models/hat/crown.json" becomes "hat/crown".
                String cleanModelPath = entry.modelPath().replace("models/", "").replace(".json", "");
                String cleanTexPath   = entry.texturePath().replace("textures/", "").replace(".png", "");
                modelLoc = locOf(cleanModelPath);
                texLoc   = locOf(cleanTexPath);
                animLoc  = null;
            }

            var def = new CosmeticDefinition(
                    entry.id(), entry.displayName(), rarity, type,
                    modelLoc, texLoc, animLoc,
                    entry.anchorToHeadBone(), entry.geckoLib(),
                    entry.gridRotX(), entry.gridRotY(), entry.gridRotZ(),
                    entry.price(), entry.hidden()
            );
            // If two entries share an id, the later one wins.
            REGISTRY.put(entry.id(), def);
        }
    }

    private static class_2960 locOf(String path) {
        return class_2960.method_60655("velriro-client", path);
    }

    // Prefixes a bare file name with the asset sub-directory implied by its extension
    private static String resolveSubPath(String apiPath) {
        // The .geo.json and .animation.json checks must come before .json, because those names
        // also end in .json. For example, "crown.geo.json" becomes "geo/crown.geo.json" and
        // "crown.png" becomes "textures/crown.png".
        if (apiPath.startsWith("geo/") || apiPath.startsWith("animations/")
                || apiPath.startsWith("models/") || apiPath.startsWith("textures/")) {
            return apiPath;
        }
        String subDir;
        if (apiPath.endsWith(".geo.json")) subDir = "geo";
        else if (apiPath.endsWith(".animation.json")) subDir = "animations";
        else if (apiPath.endsWith(".json")) subDir = "models";
        else subDir = "textures";
        return subDir + "/" + apiPath;
    }

    private static CosmeticRarity parseRarity(String r) {
        // Catching Exception covers a null string as well as an unknown name.
        try { return CosmeticRarity.valueOf(r.toUpperCase()); } catch (Exception e) { return CosmeticRarity.COMMON; }
    }
    private static @Nullable CosmeticType parseType(String t) {
        try { return CosmeticType.valueOf(t.toUpperCase()); } catch (Exception e) { return null; }
    }

    public static @Nullable CosmeticDefinition get(@Nullable String id) {
        if (id == null) return null;
        return REGISTRY.get(id);
    }

    public static Collection<CosmeticDefinition> getAll() {
        // Returns the map's live view, which reflects later loads.
        return REGISTRY.values();
    }
}
