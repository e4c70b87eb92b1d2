/*
 * Loads and stores this server's quest settings as a single shared instance backed by a JSON file.
 * init must be called first. It records the file path and creates the directory. It then either
 * writes defaults for a missing file or parses the existing one, falling back to false and null on
 * I/O or parse errors. getInstance throws until init has run, and setPinnedQuestId updates memory
 * and then rewrites the file.
 */
package net.velriro.quests.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.velriro.quests.QuestsConstants;

/**
 * Ajustes de misiones de este servidor ({@code configurador} y
 * {@code pinnedQuestId}), guardados en {@code settings.json} dentro del
 * directorio de configuración indicado en {@link #init(Path)}.
 */
public final class MisionesSettings {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "settings.json";

    /**
     * Set only by init and null until then, which is what getInstance checks.
     */
    private static MisionesSettings INSTANCE;
    /**
     * Also set by init; save returns without writing while this is still null.
     */
    private static Path configFilePath;

    private boolean configurador;
    private String  pinnedQuestId; // nullable

    private MisionesSettings(boolean configurador, String pinnedQuestId) {
        this.configurador  = configurador;
        this.pinnedQuestId = pinnedQuestId;
    }

    public static void init(Path configDir) {
        configFilePath = configDir.resolve(FILE_NAME);
        try {
            Files.createDirectories(configDir);
            // A missing file gets the defaults and an early return, so the read path below runs
            // only for a file that already exists.
            if (!Files.exists(configFilePath)) {
                JsonObject defaults = new JsonObject();
                defaults.addProperty("configurador", false);
                defaults.add("pinnedQuestId", JsonNull.INSTANCE);
                Files.writeString(configFilePath, GSON.toJson(defaults));
                QuestsConstants.LOGGER.info("[Quests] settings.json creado.");
                INSTANCE = new MisionesSettings(false, null);
                return;
            }
            String json   = Files.readString(configFilePath);
            JsonObject obj = GSON.fromJson(json, JsonObject.class);
            // Gson yields null for an empty file; an empty object then falls through to the
            // defaults.
            if (obj == null) obj = new JsonObject();
            // An absent key means false; for example {"pinnedQuestId":"q1"} gives configurador
            // false and pinned "q1".
            boolean cfg    = obj.has("configurador") && obj.get("configurador").getAsBoolean();
            String pinned  = null;
            // Both an absent key and an explicit JSON null leave pinned as null.
            if (obj.has("pinnedQuestId") && !obj.get("pinnedQuestId").isJsonNull())
                pinned = obj.get("pinnedQuestId").getAsString();
            INSTANCE = new MisionesSettings(cfg, pinned);
        } catch (IOException | JsonParseException ex) {
            QuestsConstants.LOGGER.error("[Quests] Error al cargar settings.json", ex);
            // Even after a failure an instance is set, so getInstance will not throw once init has
            // run.
            INSTANCE = new MisionesSettings(false, null);
        }
    }

    public static MisionesSettings getInstance() {
        if (INSTANCE == null) throw new IllegalStateException(
                "[Quests] MisionesSettings.init() no fue llamado.");
        return INSTANCE;
    }

    public boolean isConfigurador()           { return configurador; }
    public String  getPinnedQuestId()         { return pinnedQuestId; }

    public void setPinnedQuestId(String pinnedQuestId) {
        // Memory changes before the write; a failed write is only logged, so the in-memory value
        // and the file can then differ.
        this.pinnedQuestId = pinnedQuestId;
        save();
    }

    private void save() {
        if (configFilePath == null) return;
        try {
            // settings.json es compartido con PokePadSettings: se conservan sus claves.
            JsonObject obj = Files.exists(configFilePath)
                    ? GSON.fromJson(Files.readString(configFilePath), JsonObject.class) : null;
            // Starts from an empty object when the file is missing or empty; otherwise every other
            // key in the file is kept and only these two are overwritten.
            if (obj == null) obj = new JsonObject();
            obj.addProperty("configurador", configurador);
            // A null id is written as an explicit JSON null rather than removing the key, matching
            // the defaults init writes.
            if (pinnedQuestId != null) obj.addProperty("pinnedQuestId", pinnedQuestId);
            else obj.add("pinnedQuestId", JsonNull.INSTANCE);
            Files.writeString(configFilePath, GSON.toJson(obj));
        } catch (IOException ex) {
            QuestsConstants.LOGGER.error("[Quests] Error guardando settings.json", ex);
        }
    }
}
