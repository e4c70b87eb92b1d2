package net.velriro.main.security.util;

/**
 * Punto único por el que pasan los textos internos del módulo de seguridad (nombres de
 * colecciones y campos, archivos, mensajes de log). Los devuelve tal cual.
 */
public final class StringVault {

    private StringVault() {}

    public static String reveal(String value) {
        return value;
    }
}
