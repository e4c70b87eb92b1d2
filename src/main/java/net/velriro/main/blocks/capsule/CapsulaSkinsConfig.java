package net.velriro.main.blocks.capsule;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.velriro.main.VelriroMod;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Lista de skins de kit que el bloque cápsula puede exhibir, leída de
 * {@code config/capsula/skins.json}.
 *
 * <p>Si el archivo no existe se crea con la lista por defecto.</p>
 */
public final class CapsulaSkinsConfig {

    /**
     * Pretty printing keeps the generated skins.json readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String DIRECTORIO = "capsula";
    private static final String ARCHIVO = "skins.json";

    /** Skins de kit por defecto (sin la rama {@link CapsuleArmorRegistry#KIT_PREFIX}). */
    private static final List<String> POR_DEFECTO = List.of(
            "absol",   "aggron",   "ampharos", "blaziken",  "caterpie",  "flygon",
            "gardevoir","gengar",  "geodude",  "groudon",   "haunter",   "houndoom",
            "latios",  "lucario",  "metagross","mudkip",    "ninetales", "pikachu",
            "rhydon",  "salamence","scizor",   "sharpedo",  "trapinch",  "tyranitar",
            "weedle",  "zubat");

    private CapsulaSkinsConfig() {}

    /** Las skins a registrar. Vacío si el archivo quedó ilegible. */
    public static List<String> leer() {
        Path directorio = FabricLoader.getInstance().getConfigDir().resolve(DIRECTORIO);
        Path archivo = directorio.resolve(ARCHIVO);
        try {
            Files.createDirectories(directorio);
            if (!Files.exists(archivo)) {
                Files.writeString(archivo, GSON.toJson(porDefecto()));
                VelriroMod.LOGGER.info(
                        "[CAPSULE] Creado {} con las {} skins de kit del ResourcePack. "
                        + "Editalo para anadir o quitar las que se puedan exhibir.",
                        archivo.toAbsolutePath(), POR_DEFECTO.size());
                // On first run the defaults are returned directly without re-reading the file. The
                // list is immutable.
                return POR_DEFECTO;
            }
            return leerLista(GSON.fromJson(Files.readString(archivo), JsonObject.class));
        } catch (Exception ex) {
            // Un JSON malformado no tumba la carga: el bloque queda sin armaduras de kit.
            VelriroMod.LOGGER.error("[CAPSULE] No se pudo leer {}: la capsula no podra exhibir skins de kit. "
                    + "Suele ser un error de sintaxis del JSON.", archivo.toAbsolutePath(), ex);
            // An empty result means no kit skins are registered. The custom sets in
            // CapsuleArmorRegistry still load.
            return List.of();
        }
    }

    private static List<String> leerLista(JsonObject raiz) {
        // Gson yields null for an empty file. That case, a missing "skins" key, or a non-array
        // value all give an empty list rather than an error.
        if (raiz == null) return List.of();
        JsonElement lista = raiz.get("skins");
        if (lista == null || !lista.isJsonArray()) return List.of();

        // Deduplicates after normalizing and keeps first-seen order, so " Pikachu" and "pikachu"
        // become a single "pikachu".
        Set<String> vistos = new LinkedHashSet<>();
        for (JsonElement elemento : lista.getAsJsonArray()) {
            try {
                // A nested array, object or JSON null throws and is skipped. A number or boolean
                // is kept as its text.
                String skin = elemento.getAsString().trim().toLowerCase(Locale.ROOT);
                if (!skin.isEmpty()) vistos.add(skin);
            } catch (Exception ignorado) {
                // Una entrada que no sea texto se descarta sola, no mata la lista.
                VelriroMod.LOGGER.warn(
                        "[CAPSULE] Una entrada de capsula/skins.json no es texto: se descarta.");
            }
        }
        return new ArrayList<>(vistos);
    }

    private static JsonObject porDefecto() {
        JsonArray skins = new JsonArray();
        POR_DEFECTO.forEach(skins::add);
        JsonObject raiz = new JsonObject();
        raiz.add("skins", skins);
        return raiz;
    }
}
