/*
 * Runs the client side of a security exchange with the server. On joining a remote server it sends
 * an unencrypted baseline of mod and resource-pack names, and a resource reload resends that
 * baseline. A HandshakePayload is checked against the pinned SHA-256 of the server key; the client
 * then creates a session key, keeps it in localKey and returns it wrapped with the server's public
 * key. A QueryPayload is answered with scanner data sealed under that key, or with a failure
 * report. localKey is shared by these flows and cleared on disconnect, so a sealed answer needs a
 * handshake on the same connection first.
 */
package net.velriro.client.utils.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javax.crypto.SecretKey;

import net.velriro.main.security.crypto.KeyExchange;
import net.velriro.main.security.crypto.PayloadCipher;
import net.velriro.main.security.network.GatePingPayload;
import net.velriro.main.security.network.GatePongPayload;
import net.velriro.main.security.network.HandshakeAckPayload;
import net.velriro.main.security.network.HandshakePayload;
import net.velriro.main.security.network.QueryPayload;
import net.velriro.main.security.network.ReportPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

import org.slf4j.Logger;

/**
 * Módulo de seguridad del CLIENTE: handshake de clave de sesión con el servidor,
 * el baseline (nombres de mods + paquetes) al entrar y al recargar recursos, y la
 * respuesta bajo demanda a la consulta de auditoría.
 */
public class UtilsModule {

    // ── Pin SHA-256 de la clave PÚBLICA del servidor ──
    // Dejar vacío NO rompe el handshake: solo omite la comprobación.
    private static final String EXPECTED_SERVER_KEY_SHA256 = "320bee4e912e73ca56d836ed23cc0ed1c419bfd842bc153c86faf2dd236557e9";

    /** ID del mod cliente. Su versión se declara al servidor en configuración. */
    private static final String CLIENT_MOD_ID = "velriro-client";


    /** Clave de sesión local; se borra al desconectar. */
    private static volatile SecretKey localKey;
    /**
     * This is the minimum gap in milliseconds between two baseline resends triggered by resource
     * reloads.
     */
    private static final long RESEND_DEBOUNCE_MS = 5000;
    /**
     * It starts at 0, so the first reload always passes the debounce, because the current time is
     * far past 5000 ms. Only the reload path updates it; the join baseline leaves it unchanged.
     */
    private static volatile long lastResend = 0;

    public static void initialize(Logger logger) {
        setup(logger);
    }

    private static void setup(Logger logger) {
        logger.info("[UTILS] Inicializando modulo...");

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Con servidor integrado (un jugador) no se envía el baseline.
            if (client.method_1576() != null) return;
            sendBaseline(logger);
        });

        // Dropping the key means any later query gets a failure report until a new handshake sets
        // a fresh key.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            localKey = null;
        });

        // The receivers are registered once at startup and live for the whole session. They react
        // to whatever server sends these payload types.
        registerHandshakeReceiver(logger);
        registerQueryReceiver(logger);
        registerVersionResponder(logger);

        registerReloadListener();
        logger.info("[UTILS] Modulo listo.");
    }

    /** Responde al ping de la fase de configuración con la versión del mod cliente. */
    private static void registerVersionResponder(Logger logger) {
        ClientConfigurationNetworking.registerGlobalReceiver(GatePingPayload.TYPE, (payload, context) -> {
            // If no mod with this id is loaded, the Optional is empty and an empty version string
            // is sent.
            String versionReal = FabricLoader.getInstance().getModContainer(CLIENT_MOD_ID)
                    .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
                    .orElse("");
            context.responseSender().sendPacket(new GatePongPayload(versionReal));
            logger.info("[UTILS] Version declarada al servidor en configuracion.");
        });
    }


    private static void registerHandshakeReceiver(Logger logger) {
        ClientPlayNetworking.registerGlobalReceiver(HandshakePayload.TYPE, (payload, context) -> {
            // The raw key bytes are copied out of the payload before the async task runs, so the
            // lambda captures only this array.
            byte[] datosClaveServidor = payload.blobA();
            // The hashing, key decoding and wrapping run on the executor from
            // class_156.method_18349, not on the receiving thread.
            CompletableFuture.runAsync(() -> {
                try {
                    // La huella de la clave pública del servidor debe coincidir con el pin embebido.
                    if (!verifyServerKeyPin(datosClaveServidor, logger)) return;
                    PublicKey clavePublicaServidor = KeyExchange.decodePublicKey(datosClaveServidor);
                    SecretKey claveSesionLocal = PayloadCipher.newSessionKey();
                    // The key is stored before the ack is sent, so a query arriving right after
                    // the ack already finds it.
                    localKey = claveSesionLocal;
                    byte[] blobRemoto = KeyExchange.wrap(claveSesionLocal, clavePublicaServidor);
                    // The send is handed back to the client thread. The log line below can print
                    // before the packet actually leaves.
                    context.client().execute(() ->
                            ClientPlayNetworking.send(new HandshakeAckPayload(blobRemoto)));
                    logger.info("[VelriRoClient] handshake completado.");
                } catch (Throwable throwable) {
                    logger.error("[VelriRoClient] fallo en el handshake", throwable);
                }
            }, class_156.method_18349());
        });
    }

    /**
     * Compara el fingerprint de la clave pública del servidor con el EMBEBIDO. Con pin vacío admite
     * pero lo IMPRIME para poder capturarlo. Un pin presente y distinto → rechaza.
     */
    private static boolean verifyServerKeyPin(byte[] encodedPublicKey, Logger logger) {
        // HexFormat.of() yields lowercase hex, which is why the expected pin is lowercased before
        // comparing.
        String observed = sha256Hex(encodedPublicKey);
        // A blank pin accepts any key and logs the observed hash so it can be copied into the
        // constant.
        if (EXPECTED_SERVER_KEY_SHA256.isBlank()) {
            logger.warn("[VelriRoClient] pin de clave del servidor sin configurar; pin observado: {}", observed);
            return true;
        }
        if (!EXPECTED_SERVER_KEY_SHA256.toLowerCase(Locale.ROOT).equals(observed)) {
            logger.error("[VelriRoClient] pin de clave del servidor NO coincide (esperado {}, recibido {}); handshake rechazado.",
                    EXPECTED_SERVER_KEY_SHA256, observed);
            return false;
        }
        return true;
    }

    private static String sha256Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this is not expected. In the
            // handshake it would land in the Throwable catch and abort.
            throw new IllegalStateException("SHA-256 no disponible", e);
        }
    }

    /**
     * Emite el reporte base (solo nombres, sin hashes) al entrar.
     */
    private static void sendBaseline(Logger logger) {
        // The baseline carries only names, so it can be sent without the session key.
        List<String> mods = ClientScanner.getInstalledMods();
        List<String> paquetes = ClientScanner.getAllResourcePacks();
        // Baseline sin cifrar.
        ClientPlayNetworking.send(ReportPayload.baseline(mods, paquetes));
        logger.info("[VelriRoClient] base enviado: {}, {}.", mods.size(), paquetes.size());
    }

    private static void registerQueryReceiver(Logger logger) {
        ClientPlayNetworking.registerGlobalReceiver(QueryPayload.TYPE, (payload, context) -> {
            logger.info("[VelriRoClient] query recibida (full={}).", payload.flag());
            // Descifrado/recolección/cifrado fuera del hilo de red.
            CompletableFuture.runAsync(() -> {
                // These four lists are gathered before the key check, so even a failure report
                // includes the mod and pack names.
                List<String> mods = ClientScanner.getInstalledMods();
                List<String> paquetes = ClientScanner.getAllResourcePacks();
                List<String> mixinsConfig = ClientScanner.getActiveMixinConfigs();
                List<String> jvmArgs = ClientScanner.collectJvmArguments();

                // Sin clave de sesión o sin poder abrir la consulta se envía un reporte de fallo.
                SecretKey clave = localKey;
                if (clave == null) {
                    logger.warn("[VelriRoClient] query sin clave; fallo.");
                    context.client().execute(() ->
                            ClientPlayNetworking.send(ReportPayload.failure(0L, mods, paquetes)));
                    return;
                }
                QueryPayload.Bundle q;
                try {
                    q = payload.unpack(clave);
                } catch (Throwable t) {
                    logger.error("[VelriRoClient] fallo al abrir; fallo.", t);
                    context.client().execute(() ->
                            ClientPlayNetworking.send(ReportPayload.failure(0L, mods, paquetes)));
                    return;
                }
                // This id comes from the decrypted bundle and is echoed in the sealed report or in
                // the later failure report.
                final long requestId = q.requestId();

                List<String> nombresProb;
                List<String> hashesClases;
                List<String> huellasMetodos;
                // flag true makes the client choose the targets itself; false uses the three lists
                // sent by the server.
                if (payload.flag()) {
                    // Barrido completo: todas las clases auditables y los entrypoints.
                    ClientScanner.AuditTargets targets = ClientScanner.discoverAuditTargets();
                    nombresProb = targets.allClasses();
                    hashesClases = ClientScanner.hashClasses(targets.allClasses());
                    huellasMetodos = ClientScanner.collectMethodFingerprints(targets.entrypointClasses());
                } else {
                    // Consulta parcial: listas indicadas por el servidor.
                    nombresProb = ClientScanner.probeSuspiciousClasses(q.listA());
                    hashesClases = ClientScanner.hashClasses(q.listB());
                    huellasMetodos = ClientScanner.collectMethodFingerprints(q.listC());
                }
                ReportPayload reporte;
                try {
                    // A sealing error still answers with a failure report that carries the known
                    // requestId.
                    reporte = ReportPayload.sealed(requestId, mods, paquetes, nombresProb,
                            hashesClases, huellasMetodos, mixinsConfig, jvmArgs, clave);
                } catch (Throwable t) {
                    logger.error("[VelriRoClient] fallo al sellar; fallo.", t);
                    context.client().execute(() ->
                            ClientPlayNetworking.send(ReportPayload.failure(requestId, mods, paquetes)));
                    return;
                }
                context.client().execute(() ->
                        ClientPlayNetworking.send(reporte));
                logger.info("[VelriRoClient] respuesta enviada (full={}): C={} D={} E={} F={} G={}.",
                        payload.flag(), nombresProb.size(), hashesClases.size(), huellasMetodos.size(),
                        mixinsConfig.size(), jvmArgs.size());
            }, class_156.method_18349()).whenComplete((ok, error) -> {
                // This only fires for exceptions not caught inside the task, for example a scanner
                // throwing. In that case no report is sent for the query.
                if (error != null) logger.error("[VelriRoClient] error generando respuesta", error);
            });
        });
    }

    private static void registerReloadListener() {
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return class_2960.method_60655("velriro", "resource_reload");
            }

            @Override
            public void method_14491(class_3300 manager) {
                class_310 client = class_310.method_1551();
                if (client == null || client.method_1558() == null) return; // No conectado, ignorar

                // Sin conexión de juego activa.
                if (client.method_1562() == null) return;

                // Evita reenvíos seguidos del baseline.
                long ahora = System.currentTimeMillis();
                // For example, with lastResend at 7000 a reload at 10000 gives a gap of 3000,
                // which is below 5000, so it is skipped. A reload at 12500 gives 5500, so it sends
                // and sets lastResend to 12500.
                if (ahora - lastResend < RESEND_DEBOUNCE_MS) return;
                lastResend = ahora;

                List<String> mods = ClientScanner.getInstalledMods();
                List<String> paquetes = ClientScanner.getAllResourcePacks();
                // This sends the same unencrypted baseline as sendBaseline, but without logging
                // the counts.
                ClientPlayNetworking.send(ReportPayload.baseline(mods, paquetes));
            }
        });
    }

}
