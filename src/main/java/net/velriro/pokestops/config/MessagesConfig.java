package net.velriro.pokestops.config;

import net.velriro.menuhelper.api.Replacement;
import net.velriro.menuhelper.config.MessageYamlLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Acceso tipado a {@code messages.yml}.
 * Delegado a {@link MessageYamlLoader} — el mod solo define su YAML
 * default y su namespace.
 *
 * <p>Formato soportado en el YAML:</p>
 * <ul>
 *   <li>MiniMessage: {@code "<red>Error</red>"}, {@code "<gradient:#ff0000:#00ff00>texto</gradient>"}</li>
 *   <li>Legacy &amp;: {@code "&cError &l&aOK"}, {@code "&#FF5500Naranja"}</li>
 *   <li>Placeholders: {@code "{cantidad} de {nombre}"}</li>
 * </ul>
 */
public final class MessagesConfig {

    /**
     * One loader per namespace. This name selects this mod's messages file.
     */
    private static final MessageYamlLoader LOADER =
        new MessageYamlLoader("velriro-pokestops");

    /** YAML default — package-private. */
    static final String DEFAULT_YAML = """
        # =====================================================================
        # VelriRoPokeStops - messages.yml
        # Soporta: MiniMessage (<red>, <gradient:...>), legacy &X, &#RRGGBB
        #          Placeholders {clave}
        # =====================================================================

        cooldown:
          activo: "&cYa recogiste esta poképarada. Tiempo restante: &e{tiempo}"

        # plantillas de formato de duracion del cooldown; {valor} = cantidad de la unidad
        formato:
          tiempo:
            hora: "{valor}h"
            minuto: "{valor}min"
            segundo: "{valor}s"
            separador: " "

        recompensa:
          recibida: "&a¡Has recibido recompensas de la poképarada &e{tier}&a!"

        reload:
          enviado: "&6[PokeStops] &ePetición de recarga enviada a la red."
          completado: "&6[PokeStops] &aConfiguración recargada desde la base de datos."

        commands:
          solo-jugador: "&cEste comando solo puede ejecutarlo un jugador."
          tier-no-existe: "&cEl tier '&6{tier}&c' no existe en la configuración."
          add:
            ya-existe: "&cYa existe una poképarada en esta posición."
            exito: "&a[PokeStops] Poképarada '&e{tier}&a' registrada en (&e{x}&a, &e{y}&a, &e{z}&a)."
          remove:
            no-existe: "&cNo hay ninguna poképarada registrada en tu posición."
            exito: "&a[PokeStops] Poképarada eliminada en (&e{x}&a, &e{y}&a, &e{z}&a)."

        error:
          no-configurador: "&cEste servidor no es el configurador. No puedes modificar los tiers."
          bd-no-disponible: "&cLa base de datos no está disponible. Inténtalo de nuevo."
        """;

    private MessagesConfig() {}

    /** Carga el YAML con {@link #DEFAULT_YAML} como contenido por defecto. */
    public static void init() {
        // Must run before any send or get call, so that keys resolve against the loaded YAML.
        LOADER.load(DEFAULT_YAML);
    }

    /** Recarga el YAML. */
    public static void reload() {
        LOADER.reload();
    }

    // =========================================================================
    //  ENVÍO
    // =========================================================================

    /** Resuelve la clave y envía el mensaje al jugador. Sin retorno. */
    public static void send(class_3222 player, String key, Replacement... replacements) {
        LOADER.send(player, key, replacements);
    }

    /** Resuelve la clave y envía el mensaje como éxito a la fuente del comando. */
    public static int sendSuccess(class_2168 source, String key, Replacement... replacements) {
        // Returns the loader's int so the caller can use it directly as the command result.
        return LOADER.sendSuccess(source, key, replacements);
    }

    /** Resuelve la clave y envía el mensaje como error a la fuente del comando. */
    public static int sendFailure(class_2168 source, String key, Replacement... replacements) {
        // Same as sendSuccess; command handlers return this value straight away.
        return LOADER.sendFailure(source, key, replacements);
    }

    // =========================================================================
    //  RESOLUCIÓN
    // =========================================================================

    /** Resuelve la clave YAML a {@link class_2561}. */
    public static class_2561 get(String key, Replacement... replacements) {
        // The loader returns a generic object; it is cast to the game's text type here.
        return (class_2561) LOADER.get(key, replacements);
    }

    /** Cadena cruda del YAML sin pasar por el parser. */
    public static String getString(String key, String def) {
        // def is handed to the loader as the fallback value for this key.
        return LOADER.getString(key, def);
    }
}
