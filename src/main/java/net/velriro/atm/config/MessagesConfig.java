package net.velriro.atm.config;

import net.velriro.atm.AtmModule;
import net.velriro.menuhelper.api.Replacement;
import net.velriro.menuhelper.config.MessageYamlLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Textos del modulo. Usa el loader compartido MessageYamlLoader.
 *
 * Se inicializa en AtmModule.initializeServer()
 */
public final class MessagesConfig {

    private static final MessageYamlLoader LOADER = new MessageYamlLoader(AtmModule.NAMESPACE);

    /** Contenido por defecto de messages.yml. */
    static final String DEFAULT_YAML = """
            # =====================================================================
            # VelriRo-ATM - messages.yml
            # Soporta: MiniMessage (<red>, <gradient:...>), legacy &X, &#RRGGBB
            #          Placeholders {clave}
            # =====================================================================

            interaccion:
              debug: "&e[ATM] Has abierto el cajero en (&6{x}&e, &6{y}&e, &6{z}&e). Pantalla pendiente de implementar."

            comando:
              solo-jugador: "&cEste comando solo puede ejecutarlo un jugador."
              sin-objetivo: "&cDebes mirar al bloque del cajero para usar este comando."
              add:
                ya-existe: "&cYa hay un cajero registrado en ese bloque."
                exito: "&a[ATM] Cajero registrado en (&e{x}&a, &e{y}&a, &e{z}&a)."
              remove:
                no-existe: "&cEse bloque no es un cajero registrado."
                exito: "&a[ATM] Cajero eliminado en (&e{x}&a, &e{y}&a, &e{z}&a)."
            """;

    private MessagesConfig() {}

    /** Crea messages.yml por defecto y carga el lenguaje. */
    public static void init() {
        // This must run before any send, get, sendSuccess or sendFailure. AtmModule calls it
        // before the listener and the commands are registered.
        LOADER.load(DEFAULT_YAML);
    }

    public static void reload() {
        LOADER.reload();
    }

    /** Envia un mensaje del YAML a un jugador. */
    public static void send(class_3222 player, String key, Replacement... replacements) {
        LOADER.send(player, key, replacements);
    }

    /**
     * Respuesta de exito: al jugador por chat; si la fuente no es un jugador,
     * como feedback del comando.
     */
    public static int sendSuccess(class_2168 source, String key,
                                  Replacement... replacements) {
        // The text is built once so that both branches send the same message.
        class_2561 msg = LOADER.get(key, replacements);
        // Player sources get the text in chat through method_43496. Any other source gets it
        // through method_9226, with a supplier that returns the prebuilt text.
        if (source.method_9228() instanceof class_3222 player) {
            player.method_43496(msg);
        } else {
            source.method_9226(() -> msg, false);
        }
        // Always 1, so a command that reaches this point counts as executed.
        return 1;
    }

    /** Respuesta de fallo, delegada al loader. */
    public static int sendFailure(class_2168 source, String key,
                                  Replacement... replacements) {
        // The loader's return value is passed through unchanged as the command result.
        return LOADER.sendFailure(source, key, replacements);
    }

    /** Texto por clave, para otros usos directos. */
    public static class_2561 get(String key, Replacement... replacements) {
        return LOADER.get(key, replacements);
    }
}
