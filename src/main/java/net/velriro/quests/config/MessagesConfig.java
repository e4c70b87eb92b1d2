/*
 * Holds the default player and console messages for quests and commands as YAML text and sends
 * them through one shared loader. init hands the defaults to the loader, reload asks it to reload,
 * and the send methods pass a message key and replacement values straight to it. Every method is
 * static and works on the same loader instance, so all callers share whatever the last load or
 * reload produced.
 */
package net.velriro.quests.config;

import net.velriro.menuhelper.api.Replacement;
import net.velriro.menuhelper.config.MessageYamlLoader;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

public final class MessagesConfig {

    /**
     * The private constructor keeps the class from being instantiated, because it only holds
     * static members.
     */
    private MessagesConfig() {}

    /**
     * A single loader shared by every method, built with the "pokepad" name, which also appears as
     * the directory in the migration message paths.
     */
    private static final MessageYamlLoader LOADER = new MessageYamlLoader("pokepad");

    /**
     * The YAML groups messages under comando and quest, with quest.admin holding the claim,
     * complete, show and hide results. Texts mix legacy ampersand colour codes with angle-bracket
     * tags, and braced names such as {id} or {jugador} are filled from the Replacement values. For
     * example, indice-invalido with a total of 3 tells the user that indices 0 to 2 are valid.
     */
    public static final String DEFAULT_YAML = """
            # ── Comandos ────────────────────────────────────────────────────────────
            comando:
              sin-permiso: "&cNo tienes permiso para ejecutar este comando."
              solo-jugador: "&cEste comando solo puede usarlo un jugador."
              solo-consola: "&cEste comando solo puede ejecutarse desde la consola."

            # ── Misiones ─────────────────────────────────────────────────────────────
            quest:
              admin:
                eliminada: "<green>La misión <white><id></white> ha sido eliminada permanentemente del sistema de red."
                uso: "&e[Misiones] Define las misiones como archivos JSON en &7config/pokepad/misiones/&e y ejecuta &b/questadmin migrar&e para subirlas a la red."
                claim:
                  exito: "<green>Recompensa de la misión <white>{id}</white> reclamada para <white>{jugador}</white>."
                  ya-reclamada: "<red><white>{jugador}</white> ya había reclamado la recompensa de la misión <white>{id}</white>."
                  no-completada: "<red><white>{jugador}</white> aún no ha completado la misión <white>{id}</white> (o no tiene progreso cargado)."
                  sin-espacio: "<red><white>{jugador}</white> no tiene espacio en el inventario para reclamar la misión <white>{id}</white>."
                  jugador-no-encontrado: "<red>No se encontró ningún jugador con ese nombre conectado al servidor."
                  quest-no-encontrada: "<red>No existe ninguna misión activa con el ID <white>{id}</white>."
                complete:
                  exito: "<green>Objetivo <white>{indice}</white> de la misión <white>{id}</white> completado para <white>{jugador}</white>."
                  jugador-no-encontrado: "<red>No se encontró ningún jugador con ese nombre conectado al servidor."
                  jugador-no-cargado: "<red>Los datos de <white>{jugador}</white> aún no se han cargado en memoria. Reintenta en unos segundos."
                  quest-no-encontrada: "<red>No existe ninguna misión activa con el ID <white>{id}</white>."
                  indice-invalido: "<red>El índice <white>{indice}</white> no es válido. La misión tiene <white>{total}</white> objetivo(s) (índices 0 a {total} excluido)."
                show:
                  exito: "<green>Objetivos de la misión <white>{id}</white> mostrados. Alcance: <white>{total}</white>."
                hide:
                  exito: "<green>Panel de objetivos ocultado. Alcance: <white>{total}</white>."
              no-encontrada: "&cNo se encontró la misión con ID: &e{id}&c."
              ya-reclamada: "&cYa has reclamado las recompensas de esta misión."
              no-completada: "&cAún no has completado todos los objetivos."
              no-espacio-inventario: "&cNo tienes espacio en el inventario para reclamar esta recompensa."
              migracion:
                exito: "&a[Misiones] Migración completada: &e{total}&a misión(es) añadidas/actualizadas, &e{borradas}&a eliminada(s)."
                error-archivo: "&c[Misiones] Error en &e{archivo}&c: {error}"
                sin-archivos: "&e[Misiones] No hay archivos de misión en config/pokepad/misiones/. Las misiones existentes se eliminarán de la red."
                fallo: "&c[Misiones] La migración falló: revisa la consola (conexión con la base de datos)."
              servidor-no-configurador: "<red>Este servidor está configurado como nodo pasivo. Edita las misiones en el servidor configurador."
              reward:
                reclamado: "&a[Misiones] ¡Recompensa reclamada exitosamente!"
                item-invalido: "&e[Misiones] Advertencia: el ítem de recompensa no existe: &7{item}&e."
            """;

    /**
     * Passes the built-in YAML to the loader, so it is the call that supplies these defaults.
     */
    public static void init() { LOADER.load(DEFAULT_YAML); }
    /**
     * Passes no YAML text and simply delegates to the loader's own reload.
     */
    public static void reload() { LOADER.reload(); }

    /**
     * Sends the message for the key to the given player, with each Replacement applied to its
     * placeholders.
     */
    public static void send(class_3222 player, String key, Replacement... r) { LOADER.send(player, key, r); }
    /**
     * Returns the loader's int result unchanged, so a command can return this call directly.
     */
    public static int sendSuccess(class_2168 source, String key, Replacement... r) { return LOADER.sendSuccess(source, key, r); }
    /**
     * Works like sendSuccess but uses the loader's failure path, again returning its int result.
     */
    public static int sendFailure(class_2168 source, String key, Replacement... r) { return LOADER.sendFailure(source, key, r); }
}
