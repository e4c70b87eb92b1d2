package net.velriro.client.pokepad.modules.gts;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Tipos elementales derivados de los campos de oferta: de
 * la especie + forma <b>correcta</b> y de los tipos mecánicos de cada movimiento.
 *
 * Las formas alternativas existen en {@code Species.getForms()}, pero NO tienen
 * un getter directo por aspecto: {@code FormData.getAspects() : List<String>} y
 * {@code Species.getStandardForm() : FormData} la base. Así que para una oferta
 * buscamos la {@code FormData} cuyos aspectos están TODOS presentes en los de la
 * oferta (se elige la de más aspectos por si hay varias), y pedimos
 * {@code getPrimaryType}/{@code getSecondaryType}; si ninguna encaja, cae a la
 * forma base.
 *
 * Caché por (especie|aspectos). Movimientos: {@code Moves.getByName(name)
 * .getElementalType().getName()}, también en caché.
 */
public final class GtsTypes {
    private GtsTypes() {}

    /**
     * Entries are never removed. Results stay for the life of the class, including empty results
     * from a failed lookup.
     */
    private static final Map<String, List<String>> CACHE = new HashMap<>();
    private static final Map<String, String> MOVE_TYPE_CACHE = new HashMap<>();

    /** Colores ARGB opacos por tipo. */
    private static final Map<String, Integer> COLOR = new HashMap<>();
    private static final Map<String, String> NAME_ES = new HashMap<>();
    static {
        COLOR.put("normal", 0xFFA8A878); COLOR.put("fire", 0xFFF08030);
        COLOR.put("water", 0xFF6890F0); COLOR.put("grass", 0xFF78C850);
        COLOR.put("electric", 0xFFF8D030); COLOR.put("ice", 0xFF98D8D8);
        COLOR.put("fighting", 0xFFC03128); COLOR.put("poison", 0xFFA040A0);
        COLOR.put("ground", 0xFFE0C068); COLOR.put("flying", 0xFFA890F0);
        COLOR.put("psychic", 0xFFF85888); COLOR.put("bug", 0xFFA8B820);
        COLOR.put("rock", 0xFFB8A038); COLOR.put("ghost", 0xFF705898);
        COLOR.put("dragon", 0xFF7038F8); COLOR.put("dark", 0xFF705848);
        COLOR.put("steel", 0xFFB8B8D0); COLOR.put("fairy", 0xFFEE99AC);
        NAME_ES.put("normal", "Normal"); NAME_ES.put("fire", "Fuego");
        NAME_ES.put("water", "Agua"); NAME_ES.put("grass", "Planta");
        NAME_ES.put("electric", "Eléctrico"); NAME_ES.put("ice", "Hielo");
        NAME_ES.put("fighting", "Lucha"); NAME_ES.put("poison", "Veneno");
        NAME_ES.put("ground", "Tierra"); NAME_ES.put("flying", "Volador");
        NAME_ES.put("psychic", "Psíquico"); NAME_ES.put("bug", "Bicho");
        NAME_ES.put("rock", "Roca"); NAME_ES.put("ghost", "Fantasma");
        NAME_ES.put("dragon", "Dragón"); NAME_ES.put("dark", "Siniestro");
        NAME_ES.put("steel", "Acero"); NAME_ES.put("fairy", "Hada");
    }

    /** Color del tipo (ARGB opaco), o gris neutro si no se conoce. */
    public static int color(String type) {
        if (type == null) return 0xFF888888;
        // Lower-cased so "Fire" and "fire" resolve to the same colour.
        return COLOR.getOrDefault(type.toLowerCase(), 0xFF888888);
    }

    /** Nombre del tipo en español ("Electric"→"Eléctrico"), sin importar la capitalización. */
    public static String displayName(String type) {
        if (type == null || type.isEmpty()) return "";
        String es = NAME_ES.get(type.toLowerCase());
        if (es != null) return es;
        // For unknown types only the first letter is capitalized, e.g. "shadow" → "Shadow".
        return Character.toUpperCase(type.charAt(0)) + type.substring(1);
    }

    /** Abreviatura del tipo: sus 3 primeros caracteres en mayúsculas, o "?" si no hay tipo. */
    public static String abbr(String type) {
        if (type == null || type.isEmpty()) return "?";
        // E.g. "electric" → "ELE", "ice" → "ICE".
        return type.length() <= 3 ? type.toUpperCase() : type.substring(0, 3).toUpperCase();
    }

    /**
     * Tipos de la especie aplicando la variante de su forma. Devuelve la lista
     * 0..2 de nombres de tipo o vacía si no se resuelve.
     */
    public static List<String> of(String species, String[] aspects) {
        if (species == null || species.isEmpty()) return List.of();
        Set<String> aspectSet = new TreeSet<>();
        // The TreeSet sorts, deduplicates and holds lower-cased aspects, so the key ignores order
        // and case. For example, ("Vulpix", ["Shiny", "alola", "alola"]) gives
        // "vulpix|alola,shiny".
        if (aspects != null) for (String a : aspects) if (a != null && !a.isEmpty()) aspectSet.add(a.toLowerCase());

        String key = species.toLowerCase() + "|" + String.join(",", aspectSet);
        List<String> cached = CACHE.get(key);
        if (cached != null) return cached;

        List<String> result = new ArrayList<>();
        try {
            PokemonSpecies reg = PokemonSpecies.INSTANCE; // forzar carga de la estática
            Species sp = PokemonSpecies.getByName(species.toLowerCase());
            // If the lower-cased name is not found, the name is retried as given.
            if (sp == null) sp = PokemonSpecies.getByName(species);
            if (sp != null) {
                FormData form = formFor(sp, aspectSet);
                // When formFor gives null, the species' own types are used.
                ElementalType t1 = form != null ? form.getPrimaryType() : sp.getPrimaryType();
                if (t1 != null) result.add(t1.getName());
                ElementalType t2 = form != null ? form.getSecondaryType() : sp.getSecondaryType();
                if (t2 != null) result.add(t2.getName());
            }
        } catch (Exception e) {
            // Si la API falla, dejamos la lista vacía (sin tipos).
        }
        // Stored even when empty (unknown species or an exception), so the lookup is not retried.
        CACHE.put(key, result);
        return result;
    }

    /**
     * Forma a usar: la {@code FormData} con TODOS sus aspectos presentes en los de la
     * oferta (más aspectos gana). Si ninguna encaja, cae a la forma base; si
     * tampoco se obtiene la base → null.
     */
    private static FormData formFor(Species sp, Set<String> aspects) {
        FormData best = null;
        // Starting at -1 lets a form with no aspects (score 0) match any offer. A form with more
        // aspects replaces it, and on a tie the first one found is kept.
        int bestScore = -1;
        try {
            for (FormData form : sp.getForms()) {
                List<String> formAspects = form.getAspects();
                if (formAspects == null) continue;
                boolean matches = true;
                for (String a : formAspects) {
                    // One null aspect, or one absent from the offer, rules the form out.
                    // Lower-casing matches the set built in of().
                    if (a == null || !aspects.contains(a.toLowerCase())) { matches = false; break; }
                }
                if (matches && formAspects.size() > bestScore) { best = form; bestScore = formAspects.size(); }
            }
        } catch (Exception ignored) { /* sigue al fallback */ }
        if (best != null) return best;
        try {
            return sp.getStandardForm();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tipo mecánico de un movimiento por su nombre interno.
     * Null si no se resuelve (p. ej. un movimiento no registrado).
     */
    public static String moveType(String moveName) {
        if (moveName == null || moveName.isEmpty()) return null;
        String key = moveName.toLowerCase();
        // containsKey is used rather than a null check on get, so a cached null for an unresolved
        // move is not looked up again.
        if (MOVE_TYPE_CACHE.containsKey(key)) return MOVE_TYPE_CACHE.get(key);
        String type = null;
        try {
            MoveTemplate tpl = Moves.INSTANCE.getByName(key);
            if (tpl == null) tpl = Moves.INSTANCE.getByName(moveName);
            if (tpl != null && tpl.getElementalType() != null) type = tpl.getElementalType().getName();
        } catch (Exception e) {
            // Movimiento desconocido/no registrado → sin tipo (render neutro).
        }
        MOVE_TYPE_CACHE.put(key, type);
        return type;
    }
}
