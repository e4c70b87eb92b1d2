/*
 * Stores the anti-cheat signature lists and the challenge keypair in one MongoDB document, in the
 * same collection that ServerConfig uses but under its own _id. Every getter, and every write,
 * runs a fresh query against that document, so nothing is cached in memory. Writes use $set with
 * upsert, so the list fields and the two key fields can be updated independently without
 * overwriting each other. Key generation is gated on ServerConfig.isConfigurator(), so
 * ServerConfig.load() must run before ensureKeyPair() for it to do anything.
 */
package net.velriro.main.security.config;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.model.Updates;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.velriro.dbhelper.MongoManager;
import net.velriro.main.VelriroMod;
import net.velriro.main.security.crypto.KeyExchange;
import net.velriro.main.security.util.StringVault;

import org.bson.Document;
import org.bson.conversions.Bson;

/**
 * Mirrors the contents of the security files into MongoDB and holds the
 * challenge keypair in the same document.
 */
public final class SecuritySignatures {

    /**
     * The collection name, the document _id and every field name are obtained through
     * StringVault.reveal. The same names are used for reading and for writing, so any change here
     * must be applied to both sides consistently.
     */
    private static final String COLLECTION_NAME = StringVault.reveal("security_config");
    private static final String DOC_ID = StringVault.reveal("signatures");

    private static final String PROBE_CLASSES = StringVault.reveal("probe_classes");
    private static final String HASH_TARGETS = StringVault.reveal("hash_targets");
    private static final String FINGERPRINT_CLASSES = StringVault.reveal("fingerprint_classes");
    private static final String MIXIN_PATTERNS = StringVault.reveal("mixin_patterns");

    private static final String BANNED_CLASSES = StringVault.reveal("banned_classes");
    private static final String BANNED_HASHES = StringVault.reveal("banned_hashes");
    private static final String BANNED_FINGERPRINTS = StringVault.reveal("banned_fingerprints");
    private static final String BANNED_MIXIN_CONFIGS = StringVault.reveal("banned_mixin_configs");
    private static final String BANNED_JVM_ARGS = StringVault.reveal("banned_jvm_args");
    private static final String ALLOWED_JVM_ARGS = StringVault.reveal("allowed_jvm_args");
    private static final String ALLOWED_MODS = StringVault.reveal("allowed_mods");
    private static final String ALLOWED_PACKS = StringVault.reveal("allowed_packs");
    private static final String ALLOWED_CLASSES = StringVault.reveal("allowed_classes");

    private static final String CHALLENGE_PUBLIC_KEY = StringVault.reveal("challenge_public_key");
    private static final String CHALLENGE_PRIVATE_KEY = StringVault.reveal("challenge_private_key");

    private SecuritySignatures() {}

    /**
     * Each getter makes one database round trip and returns a new mutable list. If the document
     * does not exist yet, the getter creates it with defaults and returns an empty list.
     */
    public static List<String> getProbeClasses() { return readList(PROBE_CLASSES); }
    public static List<String> getHashTargets() { return readList(HASH_TARGETS); }
    public static List<String> getMethodFingerprintClasses() { return readList(FINGERPRINT_CLASSES); }
    public static List<String> getMixinPatterns() { return readList(MIXIN_PATTERNS); }
    public static List<String> getBannedClasses() { return readList(BANNED_CLASSES); }
    public static List<String> getBannedHashes() { return readList(BANNED_HASHES); }
    public static List<String> getBannedMethodFingerprints() { return readList(BANNED_FINGERPRINTS); }
    public static List<String> getBannedMixinConfigs() { return readList(BANNED_MIXIN_CONFIGS); }
    public static List<String> getBannedJvmArgs() { return readList(BANNED_JVM_ARGS); }
    public static List<String> getAllowedJvmArgs() { return readList(ALLOWED_JVM_ARGS); }
    public static List<String> getAllowedMods() { return readList(ALLOWED_MODS); }
    public static List<String> getAllowedPacks() { return readList(ALLOWED_PACKS); }
    public static List<String> getAllowedClasses() { return readList(ALLOWED_CLASSES); }

    /**
     * Generate the challenge keypair if no private key is stored in MongoDB
     * yet. Does nothing on servers that are not the configurator.
     */
    public static void ensureKeyPair() throws GeneralSecurityException {
        // The configurator flag is false until ServerConfig.load() sets it, so a call made before
        // load returns without touching MongoDB.
        if (!ServerConfig.isConfigurator()) {
            return;
        }
        Document doc = getCollection().find(Filters.eq("_id", DOC_ID)).first();
        if (doc != null) {
            // Only the private-key field is checked. A stored private key with no public key still
            // counts as present, and no new pair is generated.
            String existing = doc.getString(CHALLENGE_PRIVATE_KEY);
            if (existing != null && !existing.isEmpty()) {
                return;
            }
        }
        generateAndStore();
        VelriroMod.LOGGER.info("[Security] Par de claves del reto generado y guardado en MongoDB.");
    }

    /**
     * Regenerate the challenge keypair unconditionally, replacing the stored one.
     */
    public static KeyPair regenerateKeyPair() throws GeneralSecurityException {
        // Unlike ensureKeyPair, this has no configurator check, so any server that calls it
        // overwrites the stored pair.
        return generateAndStore();
    }

    /**
     * Returns the stored challenge keypair, or null if it is missing or cannot be decoded.
     */
    public static KeyPair getChallengeKeyPair() {
        Document doc = getCollection().find(Filters.eq("_id", DOC_ID)).first();
        if (doc == null) return null;

        String publicB64 = doc.getString(CHALLENGE_PUBLIC_KEY);
        String privateB64 = doc.getString(CHALLENGE_PRIVATE_KEY);
        // A null or empty value in either field returns null without attempting to decode
        // anything.
        if (publicB64 == null || publicB64.isEmpty() || privateB64 == null || privateB64.isEmpty()) {
            return null;
        }

        try {
            // Both keys go through the same Base64 and KeyExchange encodings that generateAndStore
            // writes. Changing the format on one side without the other makes this decode step
            // fail and the method return null.
            PublicKey publicKey = KeyExchange.decodePublicKey(Base64.getDecoder().decode(publicB64));
            PrivateKey privateKey = KeyExchange.decodePrivateKey(Base64.getDecoder().decode(privateB64));
            return new KeyPair(publicKey, privateKey);
        } catch (GeneralSecurityException e) {
            VelriroMod.LOGGER.error("[Security] No se pudo decodificar el par de claves del reto guardado en MongoDB", e);
            return null;
        }
    }

    private static KeyPair generateAndStore() throws GeneralSecurityException {
        KeyPair kp = KeyExchange.generateKeyPair();
        String publicB64 = Base64.getEncoder().encodeToString(KeyExchange.encodePublicKey(kp.getPublic()));
        String privateB64 = Base64.getEncoder().encodeToString(KeyExchange.encodePrivateKey(kp.getPrivate()));

        // Only the two key fields are set. If the document did not exist, the upsert creates it
        // with no list fields; readList then returns empty lists for those fields, and
        // ensureMongoDefaults leaves the document alone because it already exists.
        getCollection().updateOne(
                Filters.eq("_id", DOC_ID),
                Updates.combine(new Bson[]{
                        Updates.set(CHALLENGE_PUBLIC_KEY, publicB64),
                        Updates.set(CHALLENGE_PRIVATE_KEY, privateB64)}),
                new UpdateOptions().upsert(true));

        return kp;
    }

    /**
     * Reloads the source-of-truth text files and updates the MongoDB
     * document. The stored challenge keypair fields are left untouched.
     */
    public static void syncFromFiles() {
        SecurityFileLoader.SignalLists classes = SecurityFileLoader.readClasses();
        SecurityFileLoader.SignalLists hashes = SecurityFileLoader.readHashes();
        SecurityFileLoader.SignalLists fingerprints = SecurityFileLoader.readFingerprints();
        SecurityFileLoader.SignalLists mixins = SecurityFileLoader.readMixins();
        SecurityFileLoader.JvmArgRules jvmArgs = SecurityFileLoader.readJvmArgs();
        SecurityFileLoader.Allowlist allowlist = SecurityFileLoader.readAllowlist();

        // Each challenge list maps to a probe or target field, and each blacklist maps to a banned
        // field. Every list field is replaced, while the key fields are not included in the update
        // and so keep their values. The lists are copied into ArrayLists before being written.
        getCollection().updateOne(
                Filters.eq("_id", DOC_ID),
                Updates.combine(new Bson[]{
                        Updates.set(PROBE_CLASSES, new ArrayList<>(classes.challenge())),
                        Updates.set(HASH_TARGETS, new ArrayList<>(hashes.challenge())),
                        Updates.set(FINGERPRINT_CLASSES, new ArrayList<>(fingerprints.challenge())),
                        Updates.set(MIXIN_PATTERNS, new ArrayList<>(mixins.challenge())),
                        Updates.set(BANNED_CLASSES, new ArrayList<>(classes.blacklist())),
                        Updates.set(BANNED_HASHES, new ArrayList<>(hashes.blacklist())),
                        Updates.set(BANNED_FINGERPRINTS, new ArrayList<>(fingerprints.blacklist())),
                        Updates.set(BANNED_MIXIN_CONFIGS, new ArrayList<>(mixins.blacklist())),
                        Updates.set(BANNED_JVM_ARGS, new ArrayList<>(jvmArgs.banned())),
                        Updates.set(ALLOWED_JVM_ARGS, new ArrayList<>(jvmArgs.allowed())),
                        Updates.set(ALLOWED_MODS, new ArrayList<>(allowlist.mods())),
                        Updates.set(ALLOWED_PACKS, new ArrayList<>(allowlist.packs())),
                        Updates.set(ALLOWED_CLASSES, new ArrayList<>(allowlist.classes()))}),
                new UpdateOptions().upsert(true));

        // The log reports only the four blacklist sizes. The challenge, JVM-argument and allowlist
        // counts are not logged.
        VelriroMod.LOGGER.info(StringVault.reveal("[Security] Firmas sincronizadas con MongoDB: {} clases, {} hashes, {} huellas y {} mixins baneados."),
                classes.blacklist().size(), hashes.blacklist().size(),
                fingerprints.blacklist().size(), mixins.blacklist().size());
    }

    public static void ensureMongoDefaults() {
        // An existing document is left exactly as it is, even if some of its list fields are
        // missing.
        Document existing = getCollection().find(Filters.eq("_id", DOC_ID)).first();
        if (existing != null) return;

        // All thirteen list fields are written as empty arrays. The key fields are left absent
        // until ensureKeyPair or regenerateKeyPair fills them in.
        Document doc = new Document("_id", DOC_ID)
                .append(PROBE_CLASSES, new ArrayList<>())
                .append(HASH_TARGETS, new ArrayList<>())
                .append(FINGERPRINT_CLASSES, new ArrayList<>())
                .append(MIXIN_PATTERNS, new ArrayList<>())
                .append(BANNED_CLASSES, new ArrayList<>())
                .append(BANNED_HASHES, new ArrayList<>())
                .append(BANNED_FINGERPRINTS, new ArrayList<>())
                .append(BANNED_MIXIN_CONFIGS, new ArrayList<>())
                .append(BANNED_JVM_ARGS, new ArrayList<>())
                .append(ALLOWED_JVM_ARGS, new ArrayList<>())
                .append(ALLOWED_MODS, new ArrayList<>())
                .append(ALLOWED_PACKS, new ArrayList<>())
                .append(ALLOWED_CLASSES, new ArrayList<>());

        getCollection().insertOne(doc);
        VelriroMod.LOGGER.info(StringVault.reveal("[Security] Documento de firmas creado en MongoDB con listas vacías."));
    }

    private static List<String> readList(String field) {
        Document doc = getCollection().find(Filters.eq("_id", DOC_ID)).first();
        // A missing document is created on demand, but this call still returns an empty list
        // rather than querying the document again.
        if (doc == null) {
            ensureMongoDefaults();
            return new ArrayList<>();
        }
        Object raw = doc.get(field);
        // A field that is absent or is not a list yields an empty list. Otherwise the list is
        // copied, so callers can modify the result without altering the fetched Document.
        return raw instanceof List<?> list ? new ArrayList<>((List<String>) list) : new ArrayList<>();
    }

    private static MongoCollection<Document> getCollection() {
        // The collection is looked up from MongoManager on every call instead of being held in a
        // field.
        return MongoManager.getDatabase().getCollection(COLLECTION_NAME);
    }
}
