package net.velriro.quests.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.velriro.quests.QuestsConstants;
import net.velriro.quests.quest.Quest;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Acceso al directorio de definiciones de misión en formato archivo
 * {@code config/pokepad/misiones/*.json} (un JSON por misión). Solo escribe para sembrar una plantilla
 * de ejemplo cuando el directorio está vacío.
 */
public final class QuestFileStorage {

    private static final Gson GSON = new GsonBuilder().create();
    private static final String DIR_NAME = "misiones";

    private final Path dir;

    public QuestFileStorage(Path configDir) {
        this.dir = configDir.resolve(DIR_NAME);
    }

    /** Storage sobre el directorio de config {@code config/pokepad}. */
    public static QuestFileStorage standard() {
        return new QuestFileStorage(FabricLoader.getInstance().getConfigDir().resolve("pokepad"));
    }

    public Path directory() {
        return dir;
    }

    /**
     * Resultado de leer el directorio: las misiones válidas más un mapa de errores por archivo
     * ({@code nombre del .json → motivo}).
     */
    public record LoadResult(List<Quest> quests, Map<String, String> errores) {
        public boolean hasErrors() {
            return !errores.isEmpty();
        }
    }

    /**
     * Lee todas las definiciones. Un archivo corrupto se registra en {@code errores} y NO descarta el resto;
     * un directorio inexistente devuelve una lista vacía sin error.
     */
    public LoadResult loadAll() {
        List<Quest> quests = new ArrayList<>();
        Map<String, String> errores = new LinkedHashMap<>();
        Map<String, String> idToFile = new LinkedHashMap<>();
        // A missing directory is not an error: both the quest list and the error map come back
        // empty.
        if (!Files.isDirectory(dir)) return new LoadResult(quests, errores);

        try (Stream<Path> stream = Files.list(dir)) {
            // Extension matching ignores case, so "A.JSON" counts. Sorting by path fixes the load
            // order, so when two files share an id, the one whose name sorts first is kept.
            List<Path> archivos = stream.filter(p -> p.getFileName().toString().toLowerCase().endsWith(".json"))
                    .sorted().toList();
            for (Path archivo : archivos) {
                String nombre = archivo.getFileName().toString();
                try {
                    String contenido = Files.readString(archivo, StandardCharsets.UTF_8);
                    JsonObject json = GSON.fromJson(contenido, JsonObject.class);
                    // A blank id is rejected here, before Quest.fromJson runs. An id that cannot
                    // be read as a string throws and lands in the catch below.
                    if (json == null || !json.has("id") || json.get("id").getAsString().isBlank()) {
                        errores.put(nombre, "falta el campo 'id' o el JSON está vacío");
                        continue;
                    }
                    Quest quest = Quest.fromJson(json);
                    String id = quest.getId();
                    // Duplicates are checked on the id that Quest.fromJson returns. If a.json and
                    // b.json both declare "x", only a.json's quest is kept, and b.json gets an
                    // error naming a.json.
                    String previo = idToFile.put(id, nombre);
                    if (previo != null) {
                        errores.put(nombre, "id duplicado '" + id + "' (ya definido en " + previo + ")");
                        continue;
                    }
                    quests.add(quest);
                } catch (Exception ex) {
                    // Any failure, including malformed JSON, only skips this file. The message is
                    // keyed by file name.
                    errores.put(nombre, ex.getClass().getSimpleName() + ": " + ex.getMessage());
                    QuestsConstants.LOGGER.error("[Quests] Error al leer el archivo de misión '{}'", nombre, ex);
                }
            }
        } catch (IOException ex) {
            // A listing failure is only logged. The error map holds only what was collected so
            // far, so hasErrors() can be false even though no quest was loaded.
            QuestsConstants.LOGGER.error("[Quests] No se pudo listar el directorio de misiones '{}'", dir, ex);
        }
        return new LoadResult(quests, errores);
    }

    /**
     * Si el directorio de misiones no existe o no contiene ningún {@code .json}, lo crea y escribe una
     * plantilla de ejemplo. Si ya hay algún {@code .json}, no toca el directorio.
     * @return true si el directorio estaba vacío y quedó sembrado
     */
    public boolean ensureExampleIfEmpty() {
        try {
            // The directory is listed only when it exists, because || short-circuits.
            boolean vacio = !Files.isDirectory(dir) || !contieneAlgunJson();
            if (!vacio) return false;
            Files.createDirectories(dir);
            Path ejemplo = dir.resolve("example.json");
            // An existing example.json is never overwritten, and true is still returned.
            if (!Files.exists(ejemplo)) {
                Files.writeString(ejemplo, EXAMPLE_JSON, StandardCharsets.UTF_8);
                QuestsConstants.LOGGER.info("[Quests] No había misiones; creada plantilla {}.", ejemplo);
            }
            return true;
        } catch (IOException ex) {
            QuestsConstants.LOGGER.error("[Quests] No se pudo crear el directorio/plantilla de misiones en '{}'", dir, ex);
            return false;
        }
    }

    private boolean contieneAlgunJson() throws IOException {
        try (Stream<Path> stream = Files.list(dir)) {
            return stream.anyMatch(p -> p.getFileName().toString().toLowerCase().endsWith(".json"));
        }
    }

    /**
     * Its id is "example". A copy that keeps that id makes loadAll reject one of the two files as
     * a duplicate.
     */
    private static final String EXAMPLE_JSON = """
            {
              "_comment": "Plantilla de misión. Copia este archivo, renómbralo y edítalo; luego ejecuta /questadmin migrar.",
              "id": "example",
              "title": "Misión de ejemplo",
              "description": "Captura un Pikachu para completar esta misión.",
              "type": "BASICAS",
              "active": true,
              "_comment_dependencias": "ids de otras misiones que condicionan el desbloqueo. Lista vacía o ausente = sin prerrequisitos.",
              "dependencies": [],
              "_comment_minRequiredDependencies": "cuántas de 'dependencies' deben completarse: 0 o ausente = todas (AND); un valor menor que el total = N-de-M (OR).",
              "minRequiredDependencies": 0,
              "x": 0.0,
              "y": 0.0,
              "icon": "minecraft:paper",
              "tasks": [
                { "type": "COBBLEMON_CATCH", "required": 1, "species": "pikachu", "taskDesc": "Captura 1 Pikachu" }
              ],
              "rewards": [
                { "type": "ITEM", "value": "minecraft:diamond", "amount": 3, "commandSource": "" }
              ]
            }
            """;
}
