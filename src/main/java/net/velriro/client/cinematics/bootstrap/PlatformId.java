package net.velriro.client.cinematics.bootstrap;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Plataforma del cliente (sistema + arquitectura) con el clasificador de JavaCPP
 * que usan los natives de FFmpeg: linux-x86_64, linux-arm64, windows-x86_64,
 * macosx-x86_64, macosx-arm64.
 */
@Environment(EnvType.CLIENT)
public record PlatformId(String os, String arch) {

    /** Detecta la plataforma de la JVM actual, o {@code null} si el sistema o la arquitectura no están soportados. */
    public static PlatformId detect() {
        String osName = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        String os = osName.contains("win") ? "windows"
                : osName.contains("mac") || osName.contains("darwin") ? "macosx"
                : osName.contains("linux") ? "linux"
                : null;
        String archName = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
        String arch = switch (archName) {
            case "amd64", "x86_64", "x64" -> "x86_64";
            case "aarch64", "arm64" -> "arm64";
            default -> null;
        };
        return os == null || arch == null ? null : new PlatformId(os, arch);
    }

    /** Clasificador de JavaCPP, p. ej. "linux-x86_64". */
    public String classifier() {
        return os + "-" + arch;
    }
}
