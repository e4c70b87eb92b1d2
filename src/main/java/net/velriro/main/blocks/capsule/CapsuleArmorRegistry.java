package net.velriro.main.blocks.capsule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;

/**
 * Mapa de armadura → {geo, texture, animation} para el render GeckoLib de la cápsula.
 *
 * <p><b>Convenciones de nombre</b> (namespace {@code velriro-client}):
 * <ul>
 *   <li><b>Sets custom</b> ({@code <id>_<pieza>}, carpeta = el ID): eevee, rayquaza,
 *       greninja, darkrai, mewtwo, riley, steven, helio, entrenador.</li>
 *   <li><b>Skins de kit</b>, con rama propia {@code kits.<id>} para no chocar con un set custom
 *       del mismo nombre: archivos {@code <pieza>} bajo la carpeta {@code kits/<id>}.</li>
 * </ul>
 * Las piezas estándar son boots, legs, body y head.</p>
 *
 * <p>Registra aquí cualquier set nuevo con {@link #registerStandardSet(String)} (custom) o
 * {@link #registerKitSkin(String)} (skin de kit).</p>
 */
public final class CapsuleArmorRegistry {

    /** Pieza del set: los 3 paths GeckoLib. */
    public record Piece(class_2960 geo, class_2960 texture, class_2960 animation) {}

    /** Conjunto completo de piezas para una armadura. */
    public record Entry(String id, List<Piece> pieces) {}

    /**
     * The static block must stay below STANDARD_PIECES and ENTRIES. Static initializers run in
     * textual order, so both would still be null if it came first.
     */
    private static final String[] STANDARD_PIECES = {
            "boots", "legs", "body", "head"
    };

    /**
     * Synchronized because resolveParaRender can add entries after startup. Insertion order is
     * kept, so ids() lists entries in registration order.
     */
    private static final Map<String, Entry> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Sets custom (carpeta = id), registrados al arrancar. Las skins de kit se registran aparte
     * o bajo demanda por {@link #resolveParaRender(String)}.
     */
    static {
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
     * Registra un set con piezas estándar a partir de un nombre de carpeta: archivos
     * {@code <folder>/<folder>_<pieza>.*} bajo el id {@code folder}.
     */
    public static void registerStandardSet(String folder) {
        String[] bases = new String[STANDARD_PIECES.length];
        for (int i = 0; i < STANDARD_PIECES.length; i++) {
            // For "eevee" this gives eevee_boots, eevee_legs, eevee_body and eevee_head, all under
            // the folder eevee.
            bases[i] = folder + "_" + STANDARD_PIECES[i];
        }
        registerSet(folder, folder, bases);
    }

    /**
     * Registra una skin de kit bajo el id {@code kits.<skin>}, con las piezas estándar en la
     * carpeta {@code kits/<skin>}. La rama evita chocar con un set custom que comparta nombre.
     */
    public static void registerKitSkin(String skin) {
        // For "pikachu" the id is kits.pikachu and the files are boots, legs, body and head under
        // kits/pikachu, e.g. geo/kits/pikachu/boots.geo.json.
        registerSet(KIT_PREFIX + skin, "kits/" + skin, STANDARD_PIECES);
    }

    /** Rama de las skins de kit: {@code kits.<id>}. */
    public static final String KIT_PREFIX = "kits.";

    /**
     * ID de kit de un {@code armorId} de cápsula: quita la rama {@code kits.}. Los sets custom
     * (id plano) vuelven tal cual; {@code null} da cadena vacía.
     */
    public static String kitId(String armorId) {
        if (armorId == null) return "";
        // kitId("kits.gengar") gives "gengar", and kitId("eevee") gives "eevee" unchanged.
        return armorId.startsWith(KIT_PREFIX) ? armorId.substring(KIT_PREFIX.length()) : armorId;
    }

    /**
     * Resolutor bajo demanda:
     * <ol>
     *   <li>Si el id ya está registrado, úsalo.</li>
     *   <li><b>Skins de kit</b> (<code>kits.&lt;skin&gt;</code>): se registran al vuelo bajo ese id.</li>
     * </ol>
     * Cualquier otro id devuelve {@code null}.
     */
    public static Entry resolveParaRender(String armorId) {
        if (armorId == null || armorId.isEmpty()) return null;
        Entry e = ENTRIES.get(armorId);
        if (e != null) return e;
        // The length check rejects a bare "kits.", which would otherwise register a skin with an
        // empty name. Any other suffix is registered, whether or not it appears in skins.json.
        if (armorId.startsWith(KIT_PREFIX) && armorId.length() != KIT_PREFIX.length()) { // skin de kit
            registerKitSkin(armorId.substring(KIT_PREFIX.length()));
            return ENTRIES.get(armorId);
        }
        return null; // id desconocido: sin decoración
    }

    /**
     * Registra un set a partir de sus nombres base explícitos.
     *
     * @param armorId ID que usa la cápsula en runtime.
     * @param folder  carpeta de assets relativa a {@code geo/}, {@code textures/armor/} y
     *                {@code animations/}.
     * @param pieceBasenames nombres base de las piezas.
     */
    public static void registerSet(String armorId, String folder, String... pieceBasenames) {
        List<Piece> pieces = new ArrayList<>(pieceBasenames.length);
        for (String base : pieceBasenames) {
            pieces.add(new Piece(
                    rl("geo/" + folder + "/" + base + ".geo.json"),
                    rl("textures/armor/" + folder + "/" + base + ".png"),
                    rl("animations/" + folder + "/" + base + ".animation.json")));
        }
        // Replaces any entry with the same id. Pieces keep the order of the base names given.
        ENTRIES.put(armorId, new Entry(armorId, List.copyOf(pieces)));
    }

    private static class_2960 rl(String path) {
        // Anclado al namespace del ResourcePack del cliente, no a "minecraft".
        return class_2960.method_60655("velriro-client", path);
    }

    public static Entry get(String armorId) { return armorId == null ? null : ENTRIES.get(armorId); }

    public static boolean contains(String armorId) { return armorId != null && ENTRIES.containsKey(armorId); }

    public static Set<String> ids() {
        synchronized (ENTRIES) {
            // Iterating a synchronized map's key view requires holding its lock. Callers get a
            // snapshot that later registrations do not change.
            return Collections.unmodifiableSet(new LinkedHashSet<>(ENTRIES.keySet()));
        }
    }
}
