package net.velriro.main.security.detection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Compara lo que informa el cliente con las listas baneadas. Las comparaciones no
 * distinguen mayúsculas; las entradas vacías de una lista baneada se ignoran y lo que
 * está en la lista de permitidos nunca cuenta como detección.
 */
public final class ServerJudge {

    /** Resultado de una comprobación: si hubo detección y qué elemento la causó. */
    public record Result(boolean detected, String name) {
        public static final Result NONE = new Result(false, "");
    }

    private ServerJudge() {}

    /** Detecta un elemento informado que CONTIENE alguna entrada baneada. */
    public static Result checkContains(List<String> reported, List<String> banned) {
        return checkContains(reported, banned, List.of());
    }

    /**
     * Detecta un elemento informado que CONTIENE alguna entrada baneada, salvo que el
     * elemento esté tal cual en {@code allowed}.
     */
    public static Result checkContains(List<String> reported, List<String> banned, List<String> allowed) {
        List<String> bannedNorm = normalize(banned);
        List<String> allowedNorm = normalize(allowed);
        if (reported == null || bannedNorm.isEmpty()) {
            return Result.NONE;
        }
        for (String item : reported) {
            String value = norm(item);
            if (value.isEmpty() || allowedNorm.contains(value)) {
                continue;
            }
            for (String bad : bannedNorm) {
                if (value.contains(bad)) {
                    return new Result(true, item.trim());
                }
            }
        }
        return Result.NONE;
    }

    /** Detecta un elemento informado IGUAL a una entrada baneada. */
    public static Result checkExact(List<String> reported, List<String> banned) {
        return checkExact(reported, banned, List.of());
    }

    /** Detecta un elemento informado IGUAL a una entrada baneada y que no esté permitido. */
    public static Result checkExact(List<String> reported, List<String> banned, List<String> allowed) {
        List<String> bannedNorm = normalize(banned);
        List<String> allowedNorm = normalize(allowed);
        if (reported == null || bannedNorm.isEmpty()) {
            return Result.NONE;
        }
        for (String item : reported) {
            String value = norm(item);
            if (value.isEmpty() || allowedNorm.contains(value)) {
                continue;
            }
            if (bannedNorm.contains(value)) {
                return new Result(true, item.trim());
            }
        }
        return Result.NONE;
    }

    /**
     * Argumentos de la JVM: un argumento se detecta si contiene una entrada baneada
     * (por ejemplo {@code -javaagent}), salvo que empiece por una entrada permitida
     * (por ejemplo {@code -javaagent:/opt/perfilador.jar}).
     */
    public static Result checkJvmArgs(List<String> args, List<String> banned, List<String> allowed) {
        List<String> bannedNorm = normalize(banned);
        List<String> allowedNorm = normalize(allowed);
        if (args == null || bannedNorm.isEmpty()) {
            return Result.NONE;
        }
        for (String arg : args) {
            String value = norm(arg);
            if (value.isEmpty() || startsWithAny(value, allowedNorm)) {
                continue;
            }
            for (String bad : bannedNorm) {
                if (value.contains(bad)) {
                    return new Result(true, arg.trim());
                }
            }
        }
        return Result.NONE;
    }

    private static boolean startsWithAny(String value, List<String> prefixes) {
        for (String prefix : prefixes) {
            if (value.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> normalize(List<String> values) {
        List<String> out = new ArrayList<>();
        if (values == null) {
            return out;
        }
        for (String value : values) {
            String n = norm(value);
            if (!n.isEmpty()) {
                out.add(n);
            }
        }
        return out;
    }

    private static String norm(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }
}
