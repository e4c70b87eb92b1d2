package net.velriro.main.security;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;

import net.velriro.main.VelriroMod;
import net.velriro.main.security.audit.SecurityAudit;
import net.velriro.main.security.command.SecurityCommands;
import net.velriro.main.security.config.SecurityFileLoader;
import net.velriro.main.security.config.SecurityMessagesConfig;
import net.velriro.main.security.config.SecuritySignatures;
import net.velriro.main.security.config.ServerConfig;
import net.velriro.main.security.crypto.KeyExchange;
import net.velriro.main.security.crypto.PayloadCipher;
import net.velriro.main.security.detection.ServerJudge;
import net.velriro.main.security.detection.VerificationGate;
import net.velriro.main.security.network.HandshakeAckPayload;
import net.velriro.main.security.network.HandshakePayload;
import net.velriro.main.security.network.QueryPayload;
import net.velriro.main.security.network.ReportPayload;
import net.velriro.main.security.util.StringVault;
import net.velriro.menuhelper.api.Replacement;
import net.velriro.threads.ModThreadPoolExecutor;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Pieza central del sistema de seguridad (servidor): intercambio de la clave de sesión,
 * envío del reto cifrado, evaluación de los informes del cliente contra las listas
 * baneadas y política para los jugadores que no se verifican a tiempo.
 */
public class SecurityModule {

    private static final String SECURITY_NAMESPACE = "velriro-security";
    private static final int VERIFICATION_VERSION = 3;
    private static final int NONCE_LENGTH = 16;
    private static final long TICKS_PER_SECOND = 20L;
    /** Segundos por defecto para responder el reto. */
    private static final int DEFAULT_ATTESTATION_TIMEOUT_SECONDS = 8;

    private static final byte REPORT_BASELINE = 0x00;
    private static final byte REPORT_SEALED = 0x01;
    private static final byte REPORT_FAILURE = 0x02;

    private static final String LOG_REPORT_OUT_OF_CHALLENGE = "[Security] Informe sellado de {} fuera del reto vigente; se descarta.";
    private static final String LOG_REPORT_UNREADABLE = "[Security] No se pudo abrir el informe sellado de {}; se descarta.";
    private static final String LOG_UNVERIFIED = "[Security] {} no se verificó a tiempo (política {}).";
    private static final String LOG_LIMBO_DEGRADED = "[Security] La política LIMBO está obsoleta; se aplica ALERT_ONLY.";

    private static volatile KeyPair challengeKeyPair;
    private static final Map<UUID, SecretKey> sessionKeys = new ConcurrentHashMap<>();
    private static final Map<UUID, VerificationState> verifications = new ConcurrentHashMap<>();

    private static volatile long attestationWindowTicks = TICKS_PER_SECOND * 8L;
    private static volatile SilencePolicy silencePolicy = SilencePolicy.ALERT_ONLY;
    /** Cómo reaccionar al detectar una firma baneada en el cliente (vigilar o sacar). */
    private static volatile EnforcementMode signatureEnforcement = EnforcementMode.KICK;
    /** Aviso de degradación de una política obsoleta, para no repetirlo cada vez. */
    private static volatile boolean limboWarned = false;

    private static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(ReportPayload.TYPE,
                (payload, context) -> {
                    class_3222 player = context.player();
                    MinecraftServer server = context.server();
                    UUID uuidNick = player.method_5667();
                    CompletableFuture.runAsync(() ->
                                    handleReport(server, player, uuidNick, payload),
                            ModThreadPoolExecutor.virtualForMod(SECURITY_NAMESPACE));
                });

        ServerPlayNetworking.registerGlobalReceiver(HandshakeAckPayload.TYPE,
                (payload, context) -> {
                    class_3222 player = context.player();
                    MinecraftServer server = context.server();
                    UUID uuidNick = player.method_5667();
                    byte[] wrapped = payload.blobB();
                    CompletableFuture.runAsync(() -> {
                        KeyPair keyPair = resolveKeyPair();
                        if (keyPair == null) {
                            return;
                        }
                        try {
                            sessionKeys.put(uuidNick, KeyExchange.unwrap(wrapped, keyPair.getPrivate()));
                        } catch (GeneralSecurityException ex) {
                            VelriroMod.LOGGER.error("[Security] No se pudo desenvolver la clave de sesión del cliente", ex);
                            return;
                        }
                        dispatchChallenge(server, player);
                    }, ModThreadPoolExecutor.virtualForMod(SECURITY_NAMESPACE));
                });
    }

    public static void initialize() {
        SecurityPayloads.registerTypes();
        registerReceivers();
    }

    /**
     * Registra los comandos, la carga de configuración al arrancar el servidor, la
     * vigilancia por tick y el seguimiento de las conexiones de los jugadores.
     */
    public static void initializeServer() {
        SecurityMessagesConfig.init();
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> SecurityCommands.register(dispatcher));

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            try {
                ServerConfig.load();
                SecuritySignatures.ensureMongoDefaults();
                SecuritySignatures.ensureKeyPair();
                challengeKeyPair = SecuritySignatures.getChallengeKeyPair();
                reloadSilenceSettings();
                VelriroMod.LOGGER.info("[Security] Sistema de seguridad inicializado con MongoDB.");
            } catch (Exception e) {
                VelriroMod.LOGGER.error("[Security] Fallo al inicializar MongoDB. Asegúrate de que velriro-db-helper está instalado.", e);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(SecurityModule::onServerTick);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            verifications.put(handler.field_14140.method_5667(),
                    new VerificationState(server.method_3780()));
            sendPublicKey(server, handler.field_14140);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID uuidNick = handler.field_14140.method_5667();
            sessionKeys.remove(uuidNick);
            verifications.remove(uuidNick);
        });
    }

    /** Lee y aplica los valores de timeout, política y severidad. */
    public static void reloadSilenceSettings() {
        int seconds = SecurityFileLoader.readAttestationTimeoutSeconds();
        attestationWindowTicks = Math.max(1L, seconds * TICKS_PER_SECOND);
        silencePolicy = SilencePolicy.parse(SecurityFileLoader.readSilencePolicy());
        signatureEnforcement = EnforcementMode.parse(SecurityFileLoader.readSignatureEnforcement(), EnforcementMode.KICK);
    }

    /** Recarga el par de claves del reto desde {@link SecuritySignatures}. */
    public static void reloadKeyPair() {
        challengeKeyPair = SecuritySignatures.getChallengeKeyPair();
    }

    /**
     * Devuelve el par de claves en caché. Si aún no está cargado, lo pide a
     * {@link SecuritySignatures} y lo guarda si lo obtiene.
     */
    private static KeyPair resolveKeyPair() {
        KeyPair cached = challengeKeyPair;
        if (cached != null) {
            return cached;
        }
        KeyPair loaded = SecuritySignatures.getChallengeKeyPair();
        if (loaded != null) {
            challengeKeyPair = loaded;
        }
        return loaded;
    }

    /**
     * Envía la clave pública para el intercambio de la clave de sesión. Si no está en
     * caché, la carga en un hilo virtual y la envía desde el hilo del servidor.
     */
    private static void sendPublicKey(MinecraftServer server, class_3222 player) {
        KeyPair cached = challengeKeyPair;
        if (cached != null) {
            dispatchPublicKey(player, cached);
            return;
        }
        CompletableFuture.runAsync(() -> {
            KeyPair loaded = resolveKeyPair();
            server.execute(() -> dispatchPublicKey(player, loaded));
        }, ModThreadPoolExecutor.virtualForMod(SECURITY_NAMESPACE));
    }

    private static void dispatchPublicKey(class_3222 player, KeyPair keyPair) {
        if (keyPair == null || player.method_14239()) {
            return;
        }
        if (!ServerPlayNetworking.canSend(player, HandshakePayload.TYPE)) {
            return;
        }
        ServerPlayNetworking.send(player,
                new HandshakePayload(KeyExchange.encodePublicKey(keyPair.getPublic())));
    }

    /**
     * Prepara el reto cifrado con la clave de sesión en un hilo virtual y lo envía desde
     * el hilo del servidor. Guarda el requestId y el nonce en {@link VerificationState}
     * (anti-replay).
     */
    private static void dispatchChallenge(MinecraftServer server, class_3222 player) {
        SecretKey sessionKey = sessionKeys.get(player.method_5667());
        if (sessionKey == null) {
            return;
        }
        CompletableFuture.runAsync(() -> {
            boolean fullAudit = SecurityAudit.isEnabled();
            List<String> probe = SecuritySignatures.getProbeClasses();
            List<String> hashTargets = SecuritySignatures.getHashTargets();
            List<String> fingerprint = SecuritySignatures.getMethodFingerprintClasses();
            List<String> mixinPatterns = SecuritySignatures.getMixinPatterns();
            long requestId = PayloadCipher.randomLong();
            byte[] nonce = PayloadCipher.randomBytes(NONCE_LENGTH);
            VerificationState pending = verifications.get(player.method_5667());
            if (pending != null) {
                pending.onChallengeSent(requestId, nonce, server.method_3780());
            }
            final QueryPayload finalChallenge;
            try {
                finalChallenge = QueryPayload.pack(VERIFICATION_VERSION,
                        requestId, nonce, probe, hashTargets, fingerprint, mixinPatterns, fullAudit, sessionKey);
            } catch (GeneralSecurityException ex) {
                throw new RuntimeException(ex);
            }
            final int probeCount = probe.size();
            final int hashCount = hashTargets.size();
            final int fingerprintCount = fingerprint.size();
            server.execute(() -> {
                if (player.method_14239()) {
                    return;
                }
                boolean canSend = ServerPlayNetworking.canSend(player, QueryPayload.TYPE);
                VelriroMod.LOGGER.info(StringVault.reveal("[Security] Reto para {} (enviado={}): {} clases a sondear, {} hashes, {} huellas."),
                        player.method_5477().getString(), canSend,
                        probeCount, hashCount, fingerprintCount);
                if (canSend) {
                    ServerPlayNetworking.send(player, finalChallenge);
                }
            });
        }, ModThreadPoolExecutor.virtualForMod(SECURITY_NAMESPACE))
                .whenComplete((ignored, error) -> {
                    if (error != null) {
                        VelriroMod.LOGGER.error("[Security] Error preparando el reto de verificación", error);
                    }
                });
    }

    /**
     * Procesa un informe del cliente. Los informes base y de fallo se evalúan tal cual;
     * los sellados se descifran con la clave de sesión y sólo se aceptan si consumen el
     * requestId del reto vigente, lo que marca al jugador como verificado.
     */
    private static void handleReport(MinecraftServer server, class_3222 player,
            UUID uuidNick, ReportPayload payload) {
        byte status = payload.status();
        if (status == REPORT_BASELINE) {
            // Informe base: sin cifrar, se evalúa directamente.
            int total = payload.listA().size() + payload.listB().size();
            evaluateAndEnforce(server, player, payload, total);
            return;
        }
        if (status == REPORT_FAILURE) {
            // El cliente no pudo completar la verificación: se marca el fallo y se evalúa
            // el informe igualmente.
            VerificationState failed = verifications.get(uuidNick);
            if (failed != null) {
                failed.markFailure();
            }
            int total = payload.listA().size() + payload.listB().size();
            evaluateAndEnforce(server, player, payload, total);
            return;
        }
        // Informe sellado: se descifra con la clave de sesión.
        VerificationState state = verifications.get(uuidNick);
        if (state == null) {
            VelriroMod.LOGGER.warn(StringVault.reveal(LOG_REPORT_OUT_OF_CHALLENGE),
                    player.method_5477().getString());
            return;
        }
        SecretKey sessionKey = sessionKeys.get(uuidNick);
        if (sessionKey == null) {
            return; // sin handshake previo, no hay clave de sesión desde la que descifrar
        }
        ReportPayload decoded;
        try {
            decoded = payload.open(sessionKey);
        } catch (GeneralSecurityException ex) {
            VelriroMod.LOGGER.warn(StringVault.reveal(LOG_REPORT_UNREADABLE),
                    player.method_5477().getString());
            return;
        }
        if (!state.tryConsume(payload.requestId())) {
            VelriroMod.LOGGER.warn(StringVault.reveal(LOG_REPORT_OUT_OF_CHALLENGE),
                    player.method_5477().getString());
            return;
        }
        state.markAttested();

        int total = decoded.listA().size() + decoded.listB().size();
        evaluateAndEnforce(server, player, decoded, total);
    }

    /**
     * Vigilancia por tick: {@link VerificationGate} decide para cada jugador si esperar,
     * reenviar el reto o aplicar la política de silencio.
     */
    private static void onServerTick(MinecraftServer server) {
        if (verifications.isEmpty()) {
            return;
        }
        long currentTick = server.method_3780();
        long window = attestationWindowTicks;
        for (Map.Entry<UUID, VerificationState> entry : verifications.entrySet()) {
            VerificationState state = entry.getValue();
            var action = VerificationGate.evaluate(
                    currentTick, state.joinTick(), window,
                    state.attested(), state.alerted(), state.failureMarker(), state.retryCount());
            if (action == VerificationGate.Action.WAIT) {
                continue;
            }
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null) {
                continue;
            }
            if (action == VerificationGate.Action.RETRY_CHALLENGE) {
                state.markRetry(currentTick);
                sendPublicKey(server, player);
            } else {
                state.markAlerted();
                enforceSilence(server, player);
            }
        }
    }

    /**
     * Aplica la política del operador al jugador que no llegó a verificarse. La política
     * obsoleta LIMBO se degrada a ALERT_ONLY y se avisa una sola vez.
     */
    private static void enforceSilence(MinecraftServer server, class_3222 player) {
        SilencePolicy policy = silencePolicy;
        if (policy == SilencePolicy.LIMBO) {
            if (!limboWarned) {
                limboWarned = true;
                VelriroMod.LOGGER.warn(StringVault.reveal(LOG_LIMBO_DEGRADED));
            }
            policy = SilencePolicy.ALERT_ONLY;
        }
        String playerName = player.method_5477().getString();
        VelriroMod.LOGGER.warn(StringVault.reveal(LOG_UNVERIFIED),
                playerName, policy);
        if (policy == SilencePolicy.KICK && !player.method_14239()) {
            player.field_13987.method_52396(SecurityMessagesConfig.get("security.kick.no_verificado"));
        }
        for (class_3222 admin : server.method_3760().method_14571()) {
            if (admin.method_5687(2)) {
                SecurityMessagesConfig.send(admin, "security.notificacion.no_verificado",
                        Replacement.of("jugador", playerName));
            }
        }
    }

    /**
     * Busca la primera detección del informe; si la hay, la registra, avisa a los ops y
     * expulsa al jugador según la severidad configurada. Con la auditoría activa sólo se
     * vuelca el informe.
     */
    private static void evaluateAndEnforce(MinecraftServer server, class_3222 player,
            ReportPayload payload, int totalReported) {
        if (SecurityAudit.isEnabled()) {
            SecurityAudit.writeDump(player, payload);
            return;
        }
        ServerJudge.Result result = firstDetection(payload);
        if (!result.detected()) {
            return;
        }
        String detectedName = result.name();

        // Se registra siempre, sea cual sea la severidad.
        net.velriro.main.security.detection.DetectionRegistry.addDetection(
                player.method_5477().getString(),
                player.method_5845(),
                detectedName,
                totalReported
        );

        VelriroMod.LOGGER.warn(StringVault.reveal("[Security] Detección en {}: {}"),
                player.method_5477().getString(), detectedName);

        final boolean kick = signatureEnforcement == EnforcementMode.KICK;
        server.execute(() -> {
            // Sólo se expulsa en modo KICK; los ops reciben el aviso siempre.
            if (kick && !player.method_14239()) {
                player.field_13987.method_52396(SecurityMessagesConfig.get("security.kick.deteccion",
                        Replacement.of("elemento", detectedName)));
            }
            for (class_3222 admin : server.method_3760().method_14571()) {
                if (admin.method_5687(2)) {
                    SecurityMessagesConfig.send(admin, "security.notificacion.deteccion",
                            Replacement.of("jugador", player.method_5477().getString()),
                            Replacement.of("elemento", detectedName));
                }
            }
        });
    }

    /** Devuelve la primera detección del informe, o {@link ServerJudge.Result#NONE}. */
    private static ServerJudge.Result firstDetection(ReportPayload payload) {
        List<String> allowedMods = SecuritySignatures.getAllowedMods();
        List<String> allowedPacks = SecuritySignatures.getAllowedPacks();
        List<String> allowedClasses = SecuritySignatures.getAllowedClasses();

        // Mods y packs baneados, salvo los permitidos.
        ServerJudge.Result r = ServerJudge.checkContains(payload.listA(),
                ServerConfig.getBannedMods(), allowedMods);
        if (r.detected()) return prefixed(StringVault.reveal("MOD"), r);

        r = ServerJudge.checkContains(payload.listB(),
                ServerConfig.getBannedPacks(), allowedPacks);
        if (r.detected()) return prefixed(StringVault.reveal("PACK"), r);

        // Configuraciones de mixins baneadas.
        r = ServerJudge.checkContains(payload.listF(),
                SecuritySignatures.getBannedMixinConfigs());
        if (r.detected()) return prefixed(StringVault.reveal("MIXIN"), r);

        // Argumentos de la JVM baneados, salvo los permitidos.
        r = ServerJudge.checkJvmArgs(payload.listG(),
                SecuritySignatures.getBannedJvmArgs(), SecuritySignatures.getAllowedJvmArgs());
        if (r.detected()) return prefixed(StringVault.reveal("JVM"), r);

        // Clases baneadas y hashes.
        r = ServerJudge.checkExact(payload.listC(),
                SecuritySignatures.getBannedClasses(), allowedClasses);
        if (r.detected()) return prefixed(StringVault.reveal("CLASE"), r);

        r = ServerJudge.checkExact(payload.listD(), SecuritySignatures.getBannedHashes());
        if (r.detected()) return prefixed(StringVault.reveal("HASH"), r);

        // Huellas de métodos baneadas.
        r = ServerJudge.checkExact(payload.listE(), SecuritySignatures.getBannedMethodFingerprints());
        if (r.detected()) return prefixed(StringVault.reveal("HUELLA"), r);

        return ServerJudge.Result.NONE;
    }

    /** Antepone el tipo de detección al nombre de un resultado ya detectado. */
    private static ServerJudge.Result prefixed(String type, ServerJudge.Result result) {
        return new ServerJudge.Result(true, type + ": " + result.name());
    }
}
