/*
 * Holds the configurator flag and the banned mod and pack lists, which are stored in the same
 * MongoDB collection as SecuritySignatures under a separate document. load() sets the flag from a
 * file and then either publishes the files' contents to MongoDB or only ensures that both
 * documents exist. The getters read MongoDB on every call.
 */
package net.velriro.main.security.config;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.util.ArrayList;
import java.util.List;

import net.velriro.dbhelper.MongoManager;
import net.velriro.main.VelriroMod;
import net.velriro.main.security.util.StringVault;

import org.bson.Document;

/**
 * Server-level configuration (banned mods and packs) stored in MongoDB.
 */
public final class ServerConfig {

    private static final String COLLECTION_NAME = StringVault.reveal("security_config");
    private static final String CONFIG_DOC_ID = StringVault.reveal("server_config");
    private static final String FIELD_MODS = StringVault.reveal("banned_mods");
    private static final String FIELD_PACKS = StringVault.reveal("banned_packs");

    /**
     * Cached configurator flag, set by {@link #load()}.
     */
    private static volatile boolean configurator = false;

    private ServerConfig() {}

    public static boolean isConfigurator() {
        return configurator;
    }

    /**
     * Loads server config. The branch taken depends on the configurator flag:
     *
     * <ul>
     *   <li>Configurator: reads the banned mods and packs files, writes them
     *       into MongoDB and runs {@link SecuritySignatures#syncFromFiles()}.</li>
     *   <li>Otherwise: only ensures the MongoDB documents exist with empty defaults.</li>
     * </ul>
     */
    public static void load() {
        // The flag is set before any writes, so a SecuritySignatures.ensureKeyPair call made after
        // load sees the final value.
        configurator = SecurityFileLoader.readConfiguratorFlag();
        if (configurator) {
            List<String> mods = SecurityFileLoader.readBannedMods();
            List<String> packs = SecurityFileLoader.readBannedPacks();
            // The mods and packs document is written first, and the signature document is synced
            // after it.
            writeModsAndPacks(mods, packs);
            SecuritySignatures.syncFromFiles();
            VelriroMod.LOGGER.info(StringVault.reveal("[Security] Configurador: {} mods y {} packs baneados publicados en MongoDB."),
                    mods.size(), packs.size());
        } else {
            // A server that is not the configurator reads no list files. It only creates whichever
            // of the two documents is missing.
            ensureMongoDefaults();
            SecuritySignatures.ensureMongoDefaults();
            VelriroMod.LOGGER.info(StringVault.reveal("[Security] Servidor lector: las listas baneadas se leen de MongoDB."));
        }
    }

    public static List<String> getBannedMods() {
        return readField(FIELD_MODS);
    }

    public static List<String> getBannedPacks() {
        return readField(FIELD_PACKS);
    }

    public static void ensureMongoDefaults() {
        Document existing = getCollection().find(Filters.eq("_id", CONFIG_DOC_ID)).first();
        if (existing != null) return;

        writeModsAndPacks(new ArrayList<>(), new ArrayList<>());
        VelriroMod.LOGGER.info(StringVault.reveal("[Security] Documento de configuración creado en MongoDB con listas vacías."));
    }

    private static void writeModsAndPacks(List<String> mods, List<String> packs) {
        // replaceOne with upsert replaces the whole document, so any other field stored under this
        // _id is dropped. The lists are copied before being written.
        Document doc = new Document("_id", CONFIG_DOC_ID)
                .append(FIELD_MODS, new ArrayList<>(mods))
                .append(FIELD_PACKS, new ArrayList<>(packs));

        getCollection().replaceOne(
                Filters.eq("_id", CONFIG_DOC_ID),
                doc,
                new ReplaceOptions().upsert(true));
    }

    private static List<String> readField(String field) {
        Document doc = getCollection().find(Filters.eq("_id", CONFIG_DOC_ID)).first();
        if (doc == null) {
            // When the document is missing, it is created with empty lists and this call returns
            // an empty list.
            ensureMongoDefaults();
            return new ArrayList<>();
        }
        Object raw = doc.get(field);
        // A field that is absent or is not a list yields an empty list. Otherwise a new mutable
        // copy is returned.
        return raw instanceof List<?> list ? new ArrayList<>((List<String>) list) : new ArrayList<>();
    }

    private static MongoCollection<Document> getCollection() {
        return MongoManager.getDatabase().getCollection(COLLECTION_NAME);
    }
}
