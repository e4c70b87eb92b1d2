package net.velriro.main.security.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.velriro.autoregister.DCmd;
import net.velriro.main.VelriroMod;
import net.velriro.main.security.SecurityModule;
import net.velriro.main.security.audit.SecurityAudit;
import net.velriro.main.security.config.SecurityMessagesConfig;
import net.velriro.main.security.config.SecuritySignatures;
import net.velriro.main.security.config.ServerConfig;
import net.velriro.main.security.detection.DetectionRegistry;
import net.velriro.main.security.menu.SecurityDetectionsMenu;
import net.velriro.menuhelper.api.Replacement;
import net.velriro.threads.ModThreadPoolExecutor;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

public class SecurityCommands {

    // ── COMANDO DE SEGURIDAD (/diosescheatdetector) ――――――――――――┐
    //
    // Comando raíz del módulo de seguridad: abre el menú de detecciones y
    // ofrece sub-comandos de administración.

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Inicializa el menú una sola vez con su YAML por defecto.
        if (securityMenu == null) {
            securityMenu = new SecurityDetectionsMenu();
            securityMenu.init(SecurityDetectionsMenu.getDefaultYaml());
        }

        dispatcher.register(
                DCmd.of("diosescheatdetector")
                        .requires(source -> source.method_9259(2))              // operador (op)

                        // -> /diosescheatdetector: abre el menú de detecciones
                        .executes(SecurityCommands::openSecurityMenu)

                        .then(class_2170.method_9247("limpiar")
                                // -> /diosescheatdetector limpiar todo: vacía el registro ENTERO.
                                .then(class_2170.method_9247("todo")
                                        .executes(SecurityCommands::clearAllDetections))
                                // -> /diosescheatdetector limpiar antiguos <días>: borra las
                                // detecciones de más de N días.
                                .then(class_2170.method_9247("antiguos")
                                        .then(class_2170.method_9244("dias",
                                                        IntegerArgumentType.integer(1))
                                                .executes(SecurityCommands::clearOldDetections))))

                        // -> /diosescheatdetector audit: activa / desactiva EN VIVO el volcado
                        // de diagnóstico de los reportes del cliente; sin sub-comando informa el estado.
                        .then(class_2170.method_9247("audit")
                                .then(class_2170.method_9247("on").executes(
                                        context -> setAudit(context, true)))
                                .then(class_2170.method_9247("off").executes(
                                        context -> setAudit(context, false)))
                                .executes(SecurityCommands::auditStatus))

                        // -> /diosescheatdetector reload: vuelve a leer la configuración de
                        // seguridad sin reiniciar.
                        .then(class_2170.method_9247("reload")
                                .executes(SecurityCommands::reloadConfig))

                        // -> /diosescheatdetector genkeys: regenera el par de claves del reto.
                        .then(class_2170.method_9247("genkeys")
                                .executes(SecurityCommands::regenerateKeys))
        );
    }

    /** Regenera el par de claves off-thread y avisa el resultado por chat. */
    private static int regenerateKeys(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        ModThreadPoolExecutor.virtualForMod("velriro-security").execute(() -> {
            try {
                SecuritySignatures.regenerateKeyPair();
                SecurityModule.reloadKeyPair();
                source.method_9211().execute(() ->
                        feedback(source, "security.claves.generadas"));
            } catch (Exception e) {
                VelriroMod.LOGGER.error(
                        "[Security] Error generando el par de claves del reto", e);
                source.method_9211().execute(() ->
                        feedback(source, "security.claves.error"));
            }
        });
        return 1;
    }

    /** Recarga la configuración en un hilo VIRTUAL y avisa por chat.
     *  Mensaje COMPLETO si es configurador; si no, el aviso de lector. */
    private static int reloadConfig(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        // aviso INMEDIATO, antes de que empiece la recarga.
        feedback(source, "security.reload.iniciando");
        ModThreadPoolExecutor.virtualForMod("velriro-security").execute(() -> {
            try {
                ServerConfig.load();
                SecurityModule.reloadSilenceSettings();
                // el configurador recibe el mensaje completo; el resto, el aviso de lector.
                String key = ServerConfig.isConfigurator()
                        ? "security.reload.completado"
                        : "security.reload.lector";
                source.method_9211().execute(() ->
                        feedback(source, key));
            } catch (Exception e) {
                VelriroMod.LOGGER.error(
                        "[Security] Error recargando la configuraci\u00f3n de seguridad", e);
                source.method_9211().execute(() ->
                        feedback(source, "security.reload.error"));
            }
        });
        return 1;
    }

    /** Conmuta en vivo los volcados de diagnóstico y avisa por chat. */
    private static int setAudit(CommandContext<class_2168> context, boolean enable) {
        SecurityAudit.setEnabled(enable);
        class_2168 source = context.getSource();
        feedback(source, enable ? "security.audit.activado" : "security.audit.desactivado");
        return 1;
    }

    /** Informa el estado actual de la auditoría. */
    private static int auditStatus(CommandContext<class_2168> context) {
        feedback(context.getSource(), "security.audit.estado",
                Replacement.of("estado", SecurityAudit.isEnabled() ? "ACTIVADO" : "desactivado"));
        return 1;
    }

    private static void feedback(class_2168 source, String path, Replacement... placeholders) {
        if (source.method_9228() instanceof class_3222 player) {
            SecurityMessagesConfig.send(player, path, placeholders);
        } else {
            SecurityMessagesConfig.sendSuccess(source, path, placeholders);
        }
    }

    // ----------------------------------------------------------------
    // Sub-comandos de administración de los registros de detecciones.
    // Corren FUERA del hilo principal y mandan el resultado al terminar.
    // ----------------------------------------------------------------

    /** {@code /diosescheatdetector limpiar todo} — vacía el registro de detecciones completo. */
    private static int clearAllDetections(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        ModThreadPoolExecutor.virtualForMod("velriro-security").execute(() -> {
            DetectionRegistry.clearDetections();
            SecurityMessagesConfig.sendSuccess(source, "security.comando.limpiar.todo");
        });
        return 1;
    }

    /** {@code /diosescheatdetector limpiar antiguos <días>} — borra las detecciones más
     *  viejas que N días. */
    private static int clearOldDetections(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        int days = IntegerArgumentType.getInteger(context, "dias");
        ModThreadPoolExecutor.virtualForMod("velriro-security").execute(() -> {
            long deleted = DetectionRegistry.deleteOldDetections(days);
            SecurityMessagesConfig.sendSuccess(source, "security.comando.limpiar.antiguos",
                    Replacement.of("cantidad", String.valueOf(deleted)),
                    Replacement.of("dias", String.valueOf(days)));
        });

        return 1;
    }

    private static SecurityDetectionsMenu securityMenu;

    /** Abre el menú de detecciones; solo para jugadores. */
    private static int openSecurityMenu(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        if (!(source.method_9228() instanceof class_3222 player)) {
            return SecurityMessagesConfig.sendFailure(source, "security.comando.solo_jugador");
        }
        securityMenu.open(player);
        SecurityMessagesConfig.send(player, "security.comando.abriendo_menu");
        return 1;
    }

}
