/*
 * Loads the security module's message templates from a bundled YAML resource into one shared
 * loader, then routes every send, lookup, success and failure call through it with placeholder
 * replacements. init has to run before messages can resolve from that YAML; a missing or
 * unreadable resource is only logged, so startup carries on.
 */
package net.velriro.main.security.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.velriro.main.VelriroMod;
import net.velriro.menuhelper.api.Replacement;
import net.velriro.menuhelper.config.MessageYamlLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Carga los mensajes editables del módulo de seguridad con su propia instancia de
 * {@link MessageYamlLoader}, a partir del recurso {@code /config/security/messages.yml}.
 */
public final class SecurityMessagesConfig {

    /**
     * Single static instance shared by every method here; init is what fills it with the
     * resource's text.
     */
    private static final MessageYamlLoader LOADER = new MessageYamlLoader("velriro-client");
    private static final String RESOURCE_PATH = "/config/security/messages.yml";

    private SecurityMessagesConfig() {}

    // ─── Init: carga el YAML de mensajes desde los recursos ──────

    public static void init() {
        // Try-with-resources closes the stream on both the early return and the normal path.
        try (InputStream is = SecurityMessagesConfig.class.getResourceAsStream(RESOURCE_PATH)) {
            if (is == null) {
                VelriroMod.LOGGER.error("[Security] No se encontr\u00f3 el recurso de mensajes {}",
                        RESOURCE_PATH);
                return;
            }
            // Decoded explicitly as UTF-8 so accented message text keeps its characters whatever
            // the platform default is.
            LOADER.loadFromString(new String(is.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            VelriroMod.LOGGER.error("[Security] Error leyendo el recurso de mensajes {}",
                    RESOURCE_PATH, e);
        }
    }

    // ─── API ───────────────────────────────────────────────────────────────

    public static void send(class_3222 player, String path, Replacement... placeholders) {
        LOADER.send(player, path, placeholders);
    }

    public static class_2561 get(String path, Replacement... placeholders) {
        return LOADER.get(path, placeholders);
    }

    public static int sendSuccess(class_2168 source, String path, Replacement... placeholders) {
        return LOADER.sendSuccess(source, path, placeholders);
    }

    /**
     * Returns the loader's int so command handlers, such as the player-only check, can return it
     * directly as their result.
     */
    public static int sendFailure(class_2168 source, String path, Replacement... placeholders) {
        return LOADER.sendFailure(source, path, placeholders);
    }
}
