package net.velriro.client.tiendas.screen;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Color de los tipos del catálogo, tomado del {@code hue} del {@code ElementalType}
 * de Cobblemon. Se resuelve por id de showdown ("water", "steel"...), así que
 * los tipos añadidos por otros mods también se resuelven.
 */
public final class TiendasTipos {
    /** Color por defecto cuando el tipo no se resuelve. */
    public static final int COLOR_POR_DEFECTO = 0xFFE0CFC6;

    /**
     * Unsynchronised. Misses are cached too, as the default colour, so a type registered after the
     * first lookup keeps the default.
     */
    private static final Map<String, Integer> CACHE = new HashMap<>();

    private TiendasTipos() {}

    /** Color ARGB para el id de tipo ("water"), o el color por defecto si no resuelve (case-insensitive). */
    public static int color(String id) {
        if (id == null || id.isEmpty()) return COLOR_POR_DEFECTO;
        // Locale.ROOT keeps lowercasing independent of the user's locale.
        String clave = id.toLowerCase(Locale.ROOT);
        Integer cacheado = CACHE.get(clave);
        if (cacheado != null) return cacheado;
        int color = resolver(clave);
        CACHE.put(clave, color);
        return color;
    }

    /** Busca el tipo por id y devuelve su {@code hue} (0xRRGGBB) como ARGB opaco. */
    private static int resolver(String clave) {
        if (!FabricLoader.getInstance().isModLoaded("cobblemon")) return COLOR_POR_DEFECTO;
        try {
            for (ElementalType t : ElementalTypes.all()) {
                if (clave.equals(t.getShowdownId().toLowerCase(Locale.ROOT))) {
                    // Example: hue 0x12345678 is masked to 0x345678 and given full alpha, giving
                    // 0xFF345678.
                    return 0xFF000000 | (t.getHue() & 0x00FFFFFF);
                }
            }
        } catch (Throwable ignorado) {
            return COLOR_POR_DEFECTO;
        }
        return COLOR_POR_DEFECTO;
    }
}
