package net.velriro.main.security.audit;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.velriro.main.VelriroMod;
import net.velriro.main.security.network.ReportPayload;
import net.velriro.main.security.util.StringVault;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

/**
 * Auditoría de los datos que el cliente envía en su reporte.
 *
 * <p>Vuelca el reporte COMPLETO de un jugador, sea o no detección, para verificar
 * qué se está reportando y por qué se marcó (o no) a alguien.
 *
 * <p>Por defecto está APAGADO. Se activa / desactiva en tiempo real con el comando
 * {@code /diosescheatdetector audit}.
 */
public final class SecurityAudit {

    private static final DateTimeFormatter FILE_STAMP   = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");
    private static final DateTimeFormatter HUMAN_STAMP  = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /* Estado volátil: se conmuta desde el comando y se lee desde otros hilos. */
    private static volatile boolean enabled;

    private SecurityAudit() {}

    /** ¿Están activos los volcados de diagnóstico? (apagado por defecto). */
    public static boolean isEnabled() {
        return enabled;
    }

    /** Activa o desactiva los volcados de diagnóstico en tiempo real. */
    public static void setEnabled(boolean value) {
        enabled = value;
        VelriroMod.LOGGER.info(StringVault.reveal("[Security] Auditoría de informes {}."),
                value ? "ACTIVADA" : "desactivada");
    }

    /**
     * Registra un resumen en el log y escribe el reporte completo de un jugador a un archivo,
     * indicando si fue detección o no.
     */
    public static void writeDump(class_3222 player, ReportPayload payload) {
        String verdict = payload.listF().isEmpty()
                ? StringVault.reveal("SIN MIXINS")
                : StringVault.reveal("CON MIXINS");

        VelriroMod.LOGGER.warn(StringVault.reveal("[Security][Audit] {} ({}): mods={} packs={} clases={} hashes={} huellas={} mixins={}"),
                player.method_5477().getString(), verdict,
                payload.listA().size(), payload.listB().size(), payload.listC().size(),
                payload.listD().size(), payload.listE().size(), payload.listF().size());

        String content = render(player, payload, verdict);

        try {
            Path dir = FabricLoader.getInstance().getGameDir().resolve(StringVault.reveal("security-audit"));
            Files.createDirectories(dir);

            Path file = dir.resolve("audit-" + sanitize(player.method_5477().getString())
                    + "-" + LocalDateTime.now().format(FILE_STAMP)
                    + ".txt");
            Files.writeString(file, content);
            VelriroMod.LOGGER.warn(StringVault.reveal("[Security][Audit] Informe volcado en {}"),
                    file.toAbsolutePath());
        } catch (Exception e) {
            VelriroMod.LOGGER.error(StringVault.reveal("[Security][Audit] No se pudo escribir el volcado: {}"),
                    e.getMessage());
        }
    }

    private static String render(class_3222 player, ReportPayload payload, String verdict) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringVault.reveal("=== VelriRo Security - auditoría de informe ===\n"));
        sb.append("Jugador: ").append(player.method_5477().getString()).append('\n');
        sb.append("UUID: ").append(player.method_5845()).append('\n');
        sb.append("Veredicto: ").append(verdict).append('\n');
        sb.append("Fecha: ").append(LocalDateTime.now().format(HUMAN_STAMP)).append("\n\n");

        section(sb, StringVault.reveal("MODS"), StringVault.reveal("ids de los mods instalados"), payload.listA());
        section(sb, StringVault.reveal("PACKS"), StringVault.reveal("paquetes de recursos"), payload.listB());
        section(sb, StringVault.reveal("CLASES"), StringVault.reveal("clases sondeadas que cargan (en auditoría completa, todas las auditables)"), payload.listC());
        section(sb, StringVault.reveal("HASHES"), StringVault.reveal("SHA-256 de los bytes de las clases pedidas"), payload.listD());
        section(sb, StringVault.reveal("HUELLAS"), StringVault.reveal("huellas SHA-256 de los métodos declarados"), payload.listE());
        section(sb, StringVault.reveal("MIXINS"), StringVault.reveal("configuraciones de mixins activas"), payload.listF());
        section(sb, StringVault.reveal("JVM"), StringVault.reveal("argumentos de la JVM"), payload.listG());
        return sb.toString();
    }

    private static void section(StringBuilder sb, String title, String hint, List<String> values) {
        sb.append('[').append(title).append("] (").append(values.size())
          .append(") ").append(hint).append('\n');
        for (String value : values) {
            sb.append(value).append('\n');
        }
        sb.append('\n');
    }

    private static String sanitize(String name) {
        return name.replaceAll("[^A-Za-z0-9_.-]", "_");
    }
}
