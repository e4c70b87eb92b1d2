package net.velriro.main.blocks.capsule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;

/**
 * Registro cliente de las piezas del sistema cápsula: qué piezas GeckoLib
 * dibuja cada id de armadura.
 *
 * <h3>Agregar una pieza nueva</h3>
 * <pre>{@code
 * static {
 *     registerStandardSet("riley");     // las piezas vienen listas
 *     registerSet("eevee_capsule", "eevee",
 *         "eevee_helmet", "eevee_body", "eevee_legs", "eevee_boots");
 * }
 * }</pre>
 */
public final class CapsuleArmorRegistry {

    /** Una pieza: su geo, textura y animación. */
    public record Piece(class_2960 geo, class_2960 texture, class_2960 animation) {}

    /** Un set completo: id de la armadura + sus piezas. */
    public record Entry(String id, List<Piece> pieces) {}

    /**
     * Piece lists follow this order: boots, legs, body, head.
     */
    private static final String[] STANDARD_PIECES = { "boots", "legs", "body", "head" };

    /**
     * Insertion order is kept, so ids() iterates sets in registration order.
     */
    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();

    static {
        // Cada set lleva su nombre de carpeta como prefijo de sus piezas.
        registerStandardSet("eevee");
        registerStandardSet("rayquaza");
        registerStandardSet("greninja");
        registerStandardSet("darkrai");
        registerStandardSet("mewtwo");
        registerStandardSet("riley");
        registerStandardSet("steven");
        registerStandardSet("helio");
        registerStandardSet("entrenador");
    }

    private CapsuleArmorRegistry() {}

    /**
     * Registra un set con el layout estándar:
     * {@code assets/<mod>-client/geo/<folder>/<folder>_boots.geo.json},
     * {@code animations/<folder>/<folder>_boots.animation.json},
     * {@code textures/armor/<folder>/<folder>_boots.png}, etc.
     */
    public static void registerStandardSet(final String folder) {
        final String[] bases = new String[STANDARD_PIECES.length];
        for (int i = 0; i < STANDARD_PIECES.length; i++) {
            // "eevee" becomes eevee_boots, eevee_legs, eevee_body and eevee_head.
            bases[i] = folder + "_" + STANDARD_PIECES[i];
        }
        // In a standard set the armor id and the folder are the same string.
        registerSet(folder, folder, bases);
    }

    /** Registro libre para sets con layout raro: rutas = {@code <folder>/<base>.geo.json}, etc. */
    public static void registerSet(final String armorId, final String folder, final String... pieceBasenames) {
        final List<Piece> pieces = new ArrayList<>(pieceBasenames.length);
        for (final String base : pieceBasenames) {
            // For folder "eevee" and base "eevee_boots", the geo path is
            // velriro-client:geo/eevee/eevee_boots.geo.json.
            pieces.add(new Piece(
                rl("geo/" + folder + "/" + base + ".geo.json"),
                rl("textures/armor/" + folder + "/" + base + ".png"),
                rl("animations/" + folder + "/" + base + ".animation.json")
            ));
        }
        // Registering an existing id replaces its entry but keeps its original position. The
        // stored list is immutable.
        ENTRIES.put(armorId, new Entry(armorId, List.copyOf(pieces)));
    }

    private static class_2960 rl(final String path) {
        return class_2960.method_60655("velriro-client", path);
    }

    public static Entry get(final String armorId) {
        // A null id and an unknown id both return null, so callers must check.
        return armorId == null ? null : ENTRIES.get(armorId);
    }

    public static boolean contains(final String armorId) {
        return armorId != null && ENTRIES.containsKey(armorId);
    }

    public static Set<String> ids() {
        // This is a read-only view that stays live, so sets registered later show up in it.
        return Collections.unmodifiableSet(ENTRIES.keySet());
    }
}
