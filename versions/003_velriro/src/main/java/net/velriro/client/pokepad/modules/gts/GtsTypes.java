/*
 * Gives client-side display data for Pokémon types: fixed colour and Spanish label tables, a
 * three-letter abbreviation, and species or move type lookups through Cobblemon's PokemonSpecies
 * and Moves registries. Colour and label lookups are case-insensitive because keys are lowercased
 * before the map lookup. The lookups in of() and moveType() store every result, misses included,
 * in plain HashMaps keyed by the lowercased name, so each name queries the registry at most once.
 */
package net.velriro.client.pokepad.modules.gts;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Cache de tipos de especie + movimiento vía la API de Cobblemon. Sin llamadas de red. */
@Environment(EnvType.CLIENT)
public final class GtsTypes {
    private GtsTypes() {}

    /**
     * Maps a lowercased species name to its type names; unknown species are stored as empty lists.
     */
    private static final Map<String, List<String>> CACHE = new HashMap<>();
    /**
     * Maps a lowercased move name to its type name, or to null when the move or its type was not
     * found.
     */
    private static final Map<String, String> MOVE_TYPE_CACHE = new HashMap<>();

    /**
     * Type colours as ARGB, keyed by lowercase type name.
     */
    private static final Map<String, Integer> COLOR = new HashMap<>();
    static {
        COLOR.put("normal", 0xFFA8A878); COLOR.put("fire",     0xFFF08030);
        COLOR.put("water",  0xFF6890F0); COLOR.put("grass",    0xFF78C850);
        COLOR.put("electric", 0xFFF8D030); COLOR.put("ice",    0xFF98D8D8);
        COLOR.put("fighting", 0xFFC03028); COLOR.put("poison", 0xFFA040A0);
        COLOR.put("ground", 0xFFE0C068); COLOR.put("flying",   0xFFA890F0);
        COLOR.put("psychic", 0xFFF85888); COLOR.put("bug",     0xFFA8B820);
        COLOR.put("rock",  0xFFB8A038); COLOR.put("ghost",     0xFF705898);
        COLOR.put("dragon", 0xFF7038F8); COLOR.put("dark",     0xFF705848);
        COLOR.put("steel",  0xFFB8B8D0); COLOR.put("fairy",    0xFFEE99AC);
    }

    /** Etiqueta en español para un tipo. */
    private static final Map<String, String> NAME_ES = new HashMap<>();
    static {
        NAME_ES.put("normal", "Normal");      NAME_ES.put("fire", "Fuego");
        NAME_ES.put("water", "Agua");         NAME_ES.put("grass", "Planta");
        NAME_ES.put("electric", "Eléctrico"); NAME_ES.put("ice", "Hielo");
        NAME_ES.put("fighting", "Lucha");     NAME_ES.put("poison", "Veneno");
        NAME_ES.put("ground", "Tierra");      NAME_ES.put("flying", "Volador");
        NAME_ES.put("psychic", "Psíquico");   NAME_ES.put("bug", "Bicho");
        NAME_ES.put("rock", "Roca");          NAME_ES.put("ghost", "Fantasma");
        NAME_ES.put("dragon", "Dragón");      NAME_ES.put("dark", "Siniestro");
        NAME_ES.put("steel", "Acero");        NAME_ES.put("fairy", "Hada");
    }

    public static int color(String type) {
        if (type == null) return 0xFF888888;
        // Null and unknown types share the fallback 0xFF888888; "FIRE" and "fire" give the same
        // colour.
        return COLOR.getOrDefault(type.toLowerCase(), 0xFF888888);
    }

    public static String displayName(String type) {
        if (type == null || type.isEmpty()) return "";
        String es = NAME_ES.get(type.toLowerCase());
        if (es != null) return es;
        // Unlisted types keep their spelling and only capitalise the first character, e.g.
        // "shadow" becomes "Shadow".
        return Character.toUpperCase(type.charAt(0)) + type.substring(1);
    }

    /** Tipo abreviado a 3 letras. */
    public static String abbr(String type) {
        if (type == null || type.isEmpty()) return "?";
        // Works on the raw type name, not the Spanish label, e.g. "fire" gives "FIR" and "ice"
        // gives "ICE".
        return type.length() <= 3 ? type.toUpperCase() : type.substring(0, 3).toUpperCase();
    }

    /** Tipos de una especie: {tipo1, tipo2?}. Lista vacía si es desconocida. */
    public static List<String> of(String species) {
        if (species == null || species.isEmpty()) return List.of();
        String key = species.toLowerCase();
        List<String> cached = CACHE.get(key);
        // A hit may be an empty list from an earlier miss, which is still returned without
        // querying the registry again.
        if (cached != null) return cached;

        List<String> result = new ArrayList<>();
        try {
            Species sp = PokemonSpecies.INSTANCE.getByName(key);
            // Retries with the caller's original spelling when the lowercased name is not found.
            if (sp == null) sp = PokemonSpecies.INSTANCE.getByName(species);
            if (sp != null) {
                ElementalType t1 = sp.getPrimaryType();
                // Primary type comes first, then the secondary type if there is one, so the list
                // holds zero, one or two names.
                if (t1 != null) result.add(t1.getName());
                ElementalType t2 = sp.getSecondaryType();
                if (t2 != null) result.add(t2.getName());
            }
        } catch (Exception ignored) {}
        CACHE.put(key, result);
        return result;
    }

    /** Tipo elemental de un movimiento por nombre. Devuelve el nombre del tipo, o null. */
    public static String moveType(String moveName) {
        if (moveName == null || moveName.isEmpty()) return null;
        String key = moveName.toLowerCase();
        // Uses containsKey rather than a null check on get() because null is a cached value that
        // marks a known miss.
        if (MOVE_TYPE_CACHE.containsKey(key)) return MOVE_TYPE_CACHE.get(key);

        String type = null;
        try {
            MoveTemplate tpl = Moves.INSTANCE.getByName(key);
            if (tpl == null) tpl = Moves.INSTANCE.getByName(moveName);
            // Stays null when the move is missing or has no elemental type.
            if (tpl != null && tpl.getElementalType() != null) type = tpl.getElementalType().getName();
        } catch (Exception ignored) {}
        MOVE_TYPE_CACHE.put(key, type);
        return type;
    }
}
