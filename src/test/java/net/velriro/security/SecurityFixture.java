package net.velriro.security;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.Transport;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.velriro.TestHost;
import net.velriro.client.utils.security.UtilsModule;
import net.velriro.main.security.config.SecuritySignatures;
import net.velriro.main.security.crypto.KeyExchange;
import net.velriro.main.security.crypto.PayloadCipher;
import net.velriro.main.security.network.HandshakeAckPayload;

import javax.crypto.SecretKey;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the security tests share. The client refuses the server's key (the pin stays), so a test plays the part of a
 * client whose pin matched: it hands the client a session key and sends the ack wrapped with the server's key.
 */
final class SecurityFixture {

    @FunctionalInterface
    interface Body {
        void run() throws Exception;
    }

    private SecurityFixture() {}

    static Path configFile(String name) {
        return FabricLoader.getInstance().getConfigDir().resolve("velriro-security").resolve(name);
    }

    /** Writes security config files, runs `/diosescheatdetector reload`, runs the body, then puts the files back and reloads. */
    static void withConfig(Map<String, String> files, Body body) throws Exception {
        // Brings the host up before any config file is read or the reload command is run.
        TestHost.get();
        Map<String, String> saved = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : files.entrySet()) {
            // The old content is read before the file is overwritten. Files.readString throws on a
            // missing file, so only files that already exist can be swapped.
            saved.put(e.getKey(), Files.readString(configFile(e.getKey())));
            Files.writeString(configFile(e.getKey()), e.getValue());
        }
        TestHost.run("/diosescheatdetector reload");
        try {
            body.run();
        } finally {
            // This restores only what was saved, and reloads even when the body fails, so later
            // tests start from the original config.
            for (Map.Entry<String, String> e : saved.entrySet()) Files.writeString(configFile(e.getKey()), e.getValue());
            TestHost.run("/diosescheatdetector reload");
        }
    }

    /** The client's session key, as its handshake receiver sets it when the pin matches (null = no key). */
    static void setClientKey(SecretKey key) throws ReflectiveOperationException {
        // The null target works because localKey is static. Setting it changes the key for the
        // whole client, not for one connection.
        Field field = UtilsModule.class.getDeclaredField("localKey");
        field.setAccessible(true);
        field.set(null, key);
    }

    /** Sends the handshake ack from the client: a new session key wrapped with {@code serverKey}; returns the key. */
    static SecretKey sendAck(PublicKey serverKey, boolean clientHoldsKey) throws Exception {
        SecretKey key = PayloadCipher.newSessionKey();
        // With false, the server still gets a valid ack, but the client holds no key to open what
        // the server seals.
        setClientKey(clientHoldsKey ? key : null);
        ClientPlayNetworking.send(new HandshakeAckPayload(KeyExchange.wrap(key, serverKey)));
        return key;
    }

    static SecretKey sendAck(boolean clientHoldsKey) throws Exception {
        return sendAck(SecuritySignatures.getChallengeKeyPair().getPublic(), clientHoldsKey);
    }

    /** Runs the lines while the payloads of {@code id} reaching the client are also kept in {@code into}. */
    static List<String> tapping(String id, List<Object> into, String... lines) {
        return tapping(id, into, true, lines);
    }

    /** As above; when {@code deliver} is false the client never gets them (it does not answer). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> tapping(String id, List<Object> into, boolean deliver, String... lines) {
        class_2960 key = class_2960.method_60654(id);
        // This is the handler in place before the tap. The finally puts it back even if the lines
        // throw.
        ClientPlayNetworking.PlayPayloadHandler original = Transport.CLIENT_RECEIVERS.get(key);
        Transport.CLIENT_RECEIVERS.put(key, (ClientPlayNetworking.PlayPayloadHandler) (payload, context) -> {
            into.add(payload);
            if (deliver) original.receive(payload, context);
        });
        try {
            return TestHost.run(lines);
        } finally {
            Transport.CLIENT_RECEIVERS.put(key, original);
        }
    }

    static String settings(String policy, String enforcement, boolean configurator) {
        // Only the policy, the enforcement and the configurator flag vary. The timeout key is
        // always 8.
        return "{\"configurador\": " + configurator + ", \"timeout_atestacion_segundos\": 8, \"politica_silencio\": \""
                + policy + "\", \"exigencia_firmas\": \"" + enforcement + "\"}";
    }
}
